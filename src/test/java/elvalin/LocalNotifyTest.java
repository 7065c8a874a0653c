/*
 * Schedules a delayed notification through NotificationBridge with a JSON request and follows it
 * through WorkManager under Robolectric. The unique work named by notifyId is enqueued, then
 * started by hand in place of the job scheduler. The work posts through the shadowed
 * NotificationManager, and the posted tap intent is replayed into MainGameAct. The second test
 * checks that a request without a start time enqueues nothing.
 */
package elvalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.common.game.GameStart;
import com.common.game.MainGameAct;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.bridge.NotificationBridge;
import engine.GameEngine;
import server.EventService;

/**
 * The game's delayed notification is scheduled through WorkManager and posted when its work runs; a tap
 * on it opens the game with its params.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalNotifyTest {

    @Test
    public void delayedNotificationIsPostedWhenItsWorkRunsAndItsTapReachesTheGame() throws Exception {
        GameStart.start();
        Context app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager shadow = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The start time is three minutes ahead at minute precision, so the work stays enqueued
        // and cannot come due during the one-second run below.
        String start = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(System.currentTimeMillis() + 3 * 60000L));

        NotificationBridge.showDelayNotify("{\"notifyId\":\"energy\",\"title\":\"Energy full\",\"content\":\"Come back and play\","
                + "\"params\":\"from=energy\",\"startTimeStr\":\"" + start + "\",\"repeatType\":0}");
        // The unique work is named after notifyId, so "energy" finds exactly this request.
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("energy").get();
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
        // Runs the main loop for one second with a condition that never holds, giving any early
        // posting a chance to happen before checking that none did.
        GameStart.runUntil(() -> false, 1000);
        assertEquals(0, shadow.size());

        // The start time has come: the system's job scheduler starts the work, as it would on a device.
        WorkManagerImpl.getInstance(app).startWork(work.get(0).getId().toString());
        assertTrue(GameStart.runUntil(() -> shadow.size() == 1, 20000));
        Notification posted = shadow.getAllNotifications().get(0);
        assertEquals("Energy full", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back and play", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("notify_channel", posted.getChannelId());
        // The saved intent of the PendingIntent carries the params string under the
        // "LocalNotificationHelper" extra, and this intent is what the tap replays.
        Intent tapped = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals("from=energy", tapped.getStringExtra("LocalNotificationHelper"));

        // The player taps it: the game opens with its intent, hears the params, and the click is reported.
        Robolectric.buildActivity(MainGameAct.class, tapped).setup();
        GameEngine.Call told = GameEngine.await("cmMessageCallback", 10000);
        assertNotNull(told);
        // The callback payload is JSON whose "message" field is itself a JSON string, so it is
        // parsed twice to reach CM_DATAFIELD.
        JSONObject message = new JSONObject(new JSONObject(told.payload).getString("message"));
        assertEquals("from=energy", message.getString("CM_DATAFIELD"));
        // The statistics send their queued events every 30 s (ndstatistics_send_interval's default).
        assertTrue(GameStart.runUntil(() -> EventService.events(EventService.EVENT_PATH).stream().anyMatch(e ->
                "lm_message".equals(e.get("_event_id").getAsString()) && e.toString().contains("\"msg_id\":\"energy\"")), 40000));
    }

    @Test
    public void notificationWithoutStartTimeIsNotScheduled() throws Exception {
        GameStart.start();
        Context app = RuntimeEnvironment.getApplication();

        NotificationBridge.showDelayNotify("{\"notifyId\":\"nostart\",\"title\":\"Energy full\",\"content\":\"Come back and play\",\"repeatType\":0}");
        // Without startTimeStr, no unique work named "nostart" exists at all.
        assertTrue(WorkManager.getInstance(app).getWorkInfosForUniqueWork("nostart").get().isEmpty());
    }
}
