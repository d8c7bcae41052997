/*
 * Checks the notice polling service, the notice board and the boot receiver against the notices
 * records read through StandIn. A poll starts NoticeService once, waits until it schedules its
 * next alarm, then collects the posted notification titles. Comparing them, sorted, with the
 * records whose Id exceeds the saved last Id shows which notices counted as new, and the lastdata
 * preference ldata must end up holding the newest Id.
 */
package com.zentaren.pec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    /**
     * Titles of records with an Id above id, sorted so the order in which notifications were
     * posted does not matter.
     */
    static List<String> titlesAfter(int id) throws Exception {
        List<String> titles = new ArrayList<>();
        JSONArray notices = StandIn.list("notices");
        for (int i = 0; i < notices.length(); i++) {
            if (notices.getJSONObject(i).getInt("Id") > id) {
                titles.add(notices.getJSONObject(i).getString("Title"));
            }
        }
        Collections.sort(titles);
        return titles;
    }

    /* Starts the service once and returns the notifications it posted, once it has re-armed itself. */
    static List<String> poll(Context context) throws Exception {
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // Clears earlier notifications so each poll reports only its own.
        notifications.cancelAll();
        Robolectric.buildService(NoticeService.class).create().startCommand(0, 1);
        // peek leaves the alarm in place, while getNextScheduledAlarm below removes it, so the
        // next poll waits for a freshly armed alarm.
        StandIn.await(() -> alarms.peekNextScheduledAlarm() != null);
        assertEquals(NoticeService.class.getName(),
                shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
        List<String> titles = new ArrayList<>();
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            titles.add(notification.extras.getString(Notification.EXTRA_TITLE));
            // Every notification must open NoticePage when tapped.
            assertEquals(NoticePage.class.getName(),
                    shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        }
        Collections.sort(titles);
        return titles;
    }

    @Test
    public void pollingNotifiesNewNoticesOnlyKeepsTheLastIdAndReArms() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        JSONArray notices = StandIn.list("notices");
        // The test expects ldata to end as the last record's Id.
        String lastId = notices.getJSONObject(notices.length() - 1).getString("Id");

        // With no saved Id, every notice counts as new, the same as with an Id above 0.
        assertEquals(titlesAfter(0), poll(context));
        assertEquals(lastId, context.getSharedPreferences("lastdata", 0).getString("ldata", null));

        // The second poll starts from the saved Id and must post nothing.
        assertEquals(new ArrayList<String>(), poll(context));

        // Resetting ldata to 1 makes every notice with a larger Id new again; e.g. Ids 1, 2 and 3
        // would give the titles of 2 and 3.
        context.getSharedPreferences("lastdata", 0).edit().putString("ldata", "1").commit();
        assertEquals(titlesAfter(1), poll(context));
        assertEquals(lastId, context.getSharedPreferences("lastdata", 0).getString("ldata", null));
    }

    @Test
    public void pollingReArmsWithoutNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        EntryTest.offline(context);
        Robolectric.buildService(NoticeService.class).create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // This is checked without waiting, so the service must re-arm during startCommand when
        // offline.
        assertEquals(NoticeService.class.getName(),
                shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void noticeBoardListsEveryNotice() throws Exception {
        NoticePage page = Robolectric.buildActivity(NoticePage.class).setup().get();
        JSONArray notices = StandIn.list("notices");
        // The board fills asynchronously; a non-null adapter marks that the answer arrived.
        StandIn.await(() -> page.noticelist.getAdapter() != null);
        assertEquals(notices.length(), page.noticelist.getAdapter().getCount());
        for (int i = 0; i < notices.length(); i++) {
            View row = page.noticelist.getAdapter().getView(i, null, page.noticelist);
            assertEquals(notices.getJSONObject(i).getString("Title"), ((TextView) row.findViewById(android.R.id.text1)).getText());
            assertEquals(notices.getJSONObject(i).getString("Msg"), ((TextView) row.findViewById(android.R.id.text2)).getText());
        }
    }

    @Test
    public void bootStartsThePollingAndToasts() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Runs the queued broadcast delivery on the main looper before its effects are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NoticeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("Started My Receiver", ShadowToast.getTextOfLatestToast());
    }
}
