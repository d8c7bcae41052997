/*
 * Polls a notice feed from a background service and turns each returned item into a system
 * notification. onStartCommand checks for a network, reads the last seen notice id from the
 * "lastdata" preferences, and starts either a request carrying that id or a full request with 0.
 * With no network it only schedules itself to run again. Each request hands a Handler and a URL to
 * HttpSourceRequest. The handler parses msg.obj as a JSON array of objects with Id, Msg and Title,
 * posts notifications, writes the latest id back under "ldata", and sets an alarm to restart the
 * service about 10 seconds later, forming a repeating loop.
 */
package com.zentaren.pec;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import java.util.GregorianCalendar;
import java.util.Random;

import org.json.JSONArray;

public class NoticeService extends Service {
    HttpSourceRequest httpSourceRequest;
    Handler handler;
    public static final String JSON_URL = "http://www.notice-backend.example/PECLIB/reciverrequest.php?";
    /**
     * Id of the notice being processed; the handlers copy each item's Id here before storing it
     * under "ldata".
     */
    String lastData="0";
    public SharedPreferences lastDataPreferences;
    private SharedPreferences.Editor lastDataEditor;
    String sem="Second";
    /**
     * lastId is the stored id read by getLastData, or null when nothing has been stored yet; it
     * decides which of the two requests runs.
     */
    String lastId,user1;

    public NoticeService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding throws, so the service only does work when it is started, as the alarms below
        // do.
        throw new UnsupportedOperationException("Not yet implemented");
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The editor must exist before either request's handler runs, because both handlers write
        // the last id through it.
        lastDataPreferences = getSharedPreferences("lastdata",MODE_PRIVATE);
        lastDataEditor = lastDataPreferences.edit();

        // Any exception in this block is swallowed; if one occurs before an alarm is set, this
        // call schedules no further run.
        try {
            if(isNetworkAvailable())
            {
                getLastData();
                // A null lastId means no notice has been stored yet, so the full request is made;
                // otherwise the stored id is sent in the query.
                if (lastId!=null ) {
                    requestNewNotices();
                }
                else {
                    requestAllNotices();
                }
            }
            else
            {
                AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
                // Retry 10000 ms from now. Request code 1003 with FLAG_UPDATE_CURRENT matches the
                // alarms set in the handlers, so setting it again replaces any pending alarm
                // rather than adding another.
                long timetoRefresh=new GregorianCalendar().getTimeInMillis()+10000;
                PendingIntent alarmIntent = PendingIntent.getService(NoticeService.this, 1003, new Intent(NoticeService.this, NoticeService.class),PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.set(AlarmManager.RTC_WAKEUP,timetoRefresh,alarmIntent);
            }

        } catch (Exception e) {

        }

        return super.onStartCommand(intent, flags, startId);

    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Any non-null active network counts, whether or not it reports being connected.
        return activeNetworkInfo != null;
    }

    public String getLastData() {
        SharedPreferences preferences = getSharedPreferences("lastdata", MODE_PRIVATE);
        // The value is kept in the lastId field as well as returned; onStartCommand reads the
        // field, not the return value.
        lastId = preferences.getString("ldata", null);
        return lastId;
    }

    public void requestNewNotices() {
        // A Handler built with no arguments uses the looper of the creating thread, here the one
        // running onStartCommand, so handleMessage runs on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // msg.obj must hold the response text; this line sits outside both try blocks, so
                // a null obj ends the handler before the alarm below is set.
                String source = msg.obj.toString();
                try {
                    JSONArray jsonArray = new JSONArray(source);
                    for (int i=0; i<jsonArray.length(); i++) {
                        // random four-digit notification id
                        Random r = new Random() ;
                        // d1 comes from 0..7 with 0 raised to 1, so it is 1..7 and the number
                        // keeps four digits; d2..d4 are 0..8. For d1=0, d2=5, d3=0, d4=8 the
                        // string is "1508", giving id 1508; every id falls in 1000..7888.
                        int d1=    r.nextInt(8) ;
                        if(d1==0){
                            d1=d1+1;
                        }
                        int d2 = r.nextInt(9) ;
                        int d3 = r.nextInt(9) ;
                        int d4 = r.nextInt(9) ;
                        int keydata=Integer.parseInt(d1+""+d2+""+d3+""+d4);

                        final String id= jsonArray.getJSONObject(i).getString("Id");
                        final String msgdata= jsonArray.getJSONObject(i).getString("Msg");
                        final String title= jsonArray.getJSONObject(i).getString("Title");
                        lastData=id;
                        // Items whose Id equals the id stored before this run are skipped; every
                        // other item is stored, so after the loop "ldata" holds the Id of the last
                        // non-skipped item in array order.
                        if(!id.equals(lastId)){
                            lastDataEditor.putString("ldata",lastData);
                            lastDataEditor.commit();
                            Intent intent = new Intent(NoticeService.this, NoticePage.class);
                            // Request code 0 and no flags, so every notice gets an equal
                            // PendingIntent that opens NoticePage.
                            PendingIntent pendingIntent = PendingIntent.getActivity(NoticeService.this, 0, intent, 0);
                            NotificationCompat.Builder builder=new NotificationCompat.Builder(NoticeService.this);
                            builder.setSmallIcon(R.drawable.thebros);
                            builder.setAutoCancel(true);
                            builder.setDefaults(Notification.DEFAULT_ALL);
                            builder.setContentTitle(""+title);
                            builder.setContentText(""+msgdata);
                            builder.setContentIntent(pendingIntent);
                            builder.setSubText("For More Details Click Here");
                            NotificationManager notificationManager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
                            // keydata is the notification id; a fresh random id per item keeps
                            // earlier notices on screen unless two ids happen to match.
                            notificationManager.notify(keydata,builder.build());
                        }
                    }

                } catch (Exception e) {


                }
                // This runs whether or not parsing succeeded, so polling repeats about every 10
                // seconds even after a bad response.
                try {
                    AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
                    long timetoRefresh=new GregorianCalendar().getTimeInMillis()+10000;
                    Intent intent = new Intent(NoticeService.this, NoticeService.class);
                    PendingIntent alarmIntent = PendingIntent.getService(NoticeService.this, 1003, intent,PendingIntent.FLAG_UPDATE_CURRENT);
                    alarmManager.set(AlarmManager.RTC_WAKEUP,timetoRefresh,alarmIntent);

                } catch (Exception e) {
                    Log.e("Error", e.toString());
                }
            }
        };

        // The stored id is sent as the lastdataa parameter; the handler set above receives the
        // response.
        httpSourceRequest = new HttpSourceRequest(handler, JSON_URL+"lastdataa="+lastId);
    }
    /**
     * Follows the same flow as requestNewNotices, but it asks with lastdataa=0 and posts every
     * returned item.
     */
    public void requestAllNotices() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String source = msg.obj.toString();
                try {
                    JSONArray jsonArray = new JSONArray(source);
                    for (int i=0; i<jsonArray.length(); i++) {
                        // random four-digit notification id
                        Random r = new Random() ;
                        int d1=    r.nextInt(8) ;
                        if(d1==0){
                            d1=d1+1;
                        }
                        int d2 = r.nextInt(9) ;
                        int d3 = r.nextInt(9) ;
                        int d4 = r.nextInt(9) ;
                        int keydata=Integer.parseInt(d1+""+d2+""+d3+""+d4);
                        final String id= jsonArray.getJSONObject(i).getString("Id");
                        final String msgdata= jsonArray.getJSONObject(i).getString("Msg");
                        final String title= jsonArray.getJSONObject(i).getString("Title");
                        lastData=id;

                        // There is no comparison with lastId here; each Id overwrites the previous
                        // one, so the last array element's Id is what remains stored.
                        lastDataEditor.putString("ldata",lastData);
                        lastDataEditor.commit();
                        Intent intent = new Intent(NoticeService.this, NoticePage.class);
                        PendingIntent pendingIntent = PendingIntent.getActivity(NoticeService.this, 0, intent, 0);
                        NotificationCompat.Builder builder=new NotificationCompat.Builder(NoticeService.this);
                        builder.setSmallIcon(R.drawable.thebros);
                        builder.setAutoCancel(true);
                        builder.setDefaults(Notification.DEFAULT_ALL);
                        builder.setContentTitle(""+title);
                        builder.setContentText(""+msgdata);
                        builder.setContentIntent(pendingIntent);
                        builder.setSubText("For More Details Click Here");
                        NotificationManager notificationManager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
                        notificationManager.notify(keydata,builder.build());
                    }

                } catch (Exception e) {


                }

                try {
                    AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
                    long timetoRefresh=new GregorianCalendar().getTimeInMillis()+10000;
                    Intent intent = new Intent(NoticeService.this, NoticeService.class);
                    PendingIntent alarmIntent = PendingIntent.getService(NoticeService.this, 1003, intent,PendingIntent.FLAG_UPDATE_CURRENT);
                    alarmManager.set(AlarmManager.RTC_WAKEUP,timetoRefresh,alarmIntent);
                } catch (Exception e) {
                    Log.e("Error", e.toString());
                }

            }
        };

        httpSourceRequest = new HttpSourceRequest(handler, JSON_URL+"lastdataa=0");
    }
}
