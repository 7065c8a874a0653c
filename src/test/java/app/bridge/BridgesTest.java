package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.common.game.GameStart;
import com.common.game.MainGameAct;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The game's calls into the bridges whose providers the start registers.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgesTest {

    @Test
    public void notificationSwitchIsReadAndShownNotificationsAreCancelled() {
        GameStart.start();
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager shadow = shadowOf(manager);
        manager.notify(7, new Notification.Builder(app, "game").setContentTitle("energy full").build());

        NotificationBridge.cancelNotify(app.getPackageName());
        assertEquals(0, shadow.size());

        assertTrue(NotificationBridge.isNotifyEnabled());
        shadow.setNotificationsEnabled(false);
        assertFalse(NotificationBridge.isNotifyEnabled());
    }

    @Test
    public void adRevenueReachesFirebaseAsAdRevenueEvent() {
        GameStart.start();
        ReportPurchaseHelper.getInstance().reportAdsRevenue(0.05f, 3, "rewarded", "h11_source", 2);

        FirebaseAnalytics.LoggedEvent found = null;
        for (FirebaseAnalytics.LoggedEvent event : FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).getLoggedEvents()) {
            if ("ad_revenue".equals(event.name) && "h11_source".equals(event.params.getString("ad_source"))) {
                found = event;
            }
        }
        assertNotNull(found);
        assertEquals(0.05, found.params.getDouble("value"), 1e-6);
        assertEquals("3", found.params.getString("ad_platform"));
    }

    @Test
    public void giftQueryAnswersAndFeedbackIsNotOfferedWithoutItsPage() {
        MainGameAct act = GameStart.start();
        AtomicReference<List<Map<String, String>>> gifts = new AtomicReference<>();
        GivenGiftHelper.queryGivenGift(gifts::set);
        assertNotNull(gifts.get());
        assertTrue(gifts.get().isEmpty());

        assertFalse(FeedBackBridge.isShowFeedback2());
        FeedBackBridge.showFeedback2(act);
        assertNull(shadowOf(act).getNextStartedActivity());
    }
}
