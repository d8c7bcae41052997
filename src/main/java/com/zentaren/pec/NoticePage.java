/*
 * Shows the notice board: on create it checks for a network, fetches the notice list as a JSON
 * array on a background thread, and fills a two-line ListView with each notice's Title and Msg
 * once the answer reaches the main-thread handler. Without a network it only shows a toast, and
 * the list stays empty.
 */
package com.zentaren.pec;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

/* The notice board: every notice of the notice server. */
public class NoticePage extends AppCompatActivity {
    ListView noticelist;
    Handler handler;
    HttpSourceRequest httpSourceRequest;
    /**
     * One map per notice, keyed "Title" and "Msg"; these keys must match the from-array handed to
     * SimpleAdapter below.
     */
    ArrayList<HashMap<String, String>> list_data = new ArrayList<HashMap<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_page);
        noticelist = (ListView) findViewById(R.id.noticelist);

        if (isNetworkAvailable()) {
            // Built on the main thread, so handleMessage runs there and may touch the ListView
            // directly.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    try {
                        // A failed fetch arrives as "", which JSONArray rejects; the catch then
                        // leaves the list without an adapter.
                        JSONArray jsonArray = new JSONArray(msg.obj.toString());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            HashMap<String, String> recordData = new HashMap<String, String>();
                            recordData.put("Title", jsonArray.getJSONObject(i).getString("Title"));
                            recordData.put("Msg", jsonArray.getJSONObject(i).getString("Msg"));
                            list_data.add(recordData);
                        }
                        noticelist.setAdapter(new SimpleAdapter(NoticePage.this, list_data, android.R.layout.simple_list_item_2,
                                new String[]{"Title", "Msg"}, new int[]{android.R.id.text1, android.R.id.text2}));
                    } catch (Exception e) {

                    }
                }
            };
            httpSourceRequest = new HttpSourceRequest(handler, NoticeService.JSON_URL + "lastdataa=0");
        } else {
            Toast.makeText(this, "Please! Check Your Internet Connection.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Treats the device as online whenever an active network is reported at all.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }
}
