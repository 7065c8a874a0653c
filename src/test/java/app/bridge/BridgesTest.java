/*
 * Drives several bridges after GameStart.start() and checks each against what Robolectric or the
 * library records. Notification cancel and the enabled switch are read from the shadow
 * NotificationManager. Ad revenue is read from Firebase's logged events, and given gifts go both
 * ways through GivenGiftService. The feedback test follows the started activity to its WebView's
 * URL. The sensitive-word test checks the result JSON for a matching and a passing text.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.common.game.GameStart;
import com.common.game.MainGameAct;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.wedobest.feedback.FeedBackAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import server.GivenGiftService;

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
        // A notification is posted (id 7, channel "game") so that the cancel below has something
        // to clear.
        manager.notify(7, new Notification.Builder(app, "game").setContentTitle("energy full").build());

        // Cancelling by the app's package name leaves no notifications at all.
        NotificationBridge.cancelNotify(app.getPackageName());
        assertEquals(0, shadow.size());

        assertTrue(NotificationBridge.isNotifyEnabled());
        shadow.setNotificationsEnabled(false);
        // The bridge reflects the manager's switch: true by default, then false after the shadow
        // turns it off.
        assertFalse(NotificationBridge.isNotifyEnabled());
    }

    @Test
    public void adRevenueReachesFirebaseAsAdRevenueEvent() {
        GameStart.start();
        // The float 0.05f widens to about 0.0500000007 as a double, hence the 1e-6 tolerance
        // below; the platform int 3 is logged as the string "3".
        ReportPurchaseHelper.getInstance().reportAdsRevenue(0.05f, 3, "rewarded", "h11_source", 2);

        FirebaseAnalytics.LoggedEvent found = null;
        // The last matching event is kept if there are several.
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
    public void givenGiftsFromTheServerReachTheGameAndItsSendingResultReachesTheServer() {
        Map<String, String> gift = new HashMap<>();
        gift.put("giftId", "g7");
        gift.put("gold", "500");
        // The gift list must be set before start so that the query below gets it back.
        GivenGiftService.set(Collections.singletonList(gift));
        GameStart.start();
        AtomicReference<List<Map<String, String>>> gifts = new AtomicReference<>();
        GivenGiftHelper.queryGivenGift(gifts::set);
        assertTrue(GameStart.runUntil(() -> gifts.get() != null, 15000));
        assertEquals(Collections.singletonList(gift), gifts.get());

        GivenGiftHelper.reportGivenGiftResult("{\"giftId\":\"g7\",\"state\":1}");
        assertTrue(GameStart.runUntil(() -> !GivenGiftService.results().isEmpty(), 15000));
        // The result JSON reaches the server unchanged.
        assertEquals("{\"giftId\":\"g7\",\"state\":1}", GivenGiftService.results().get(0));
    }

    @Test
    public void feedbackPageOpensWithTheGameInfo() {
        MainGameAct act = GameStart.start();
        assertTrue(FeedBackBridge.isShowFeedback2());
        FeedBackBridge.setGameInfo("level=12&mode=hard");
        FeedBackBridge.showFeedback2(act);

        Intent page = shadowOf(act).getNextStartedActivity();
        assertEquals(FeedBackAct.class.getName(), page.getComponent().getClassName());
        FeedBackAct feedback = Robolectric.buildActivity(FeedBackAct.class, page).setup().get();
        WebView web = (WebView) ((ViewGroup) feedback.findViewById(android.R.id.content)).getChildAt(0);
        // gameInfo is URL-encoded into the query: "=" becomes %3D and "&" becomes %26.
        assertEquals("file:///android_asset/feedback.html?gameInfo=level%3D12%26mode%3Dhard", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void textWithAListedWordFailsTheCheckAndACleanOnePasses() {
        GameStart.start();
        AtomicReference<String> result = new AtomicReference<>();
        SensitiveWordHelper.checkSensitiveInfo(1, "Join my FUCK club", "nickname", result::set);
        // The index in the result echoes the first argument, so each answer can be matched to its
        // request.
        assertEquals("{\"index\":1,\"pass\":false}", result.get());
        SensitiveWordHelper.checkSensitiveInfo(2, "Lucky Panda", "nickname", result::set);
        assertEquals("{\"index\":2,\"pass\":true}", result.get());
    }
}
