/*
 * Buys a monthly subscription through PayGame with the fake billing client and pay server. It then
 * asks GooglePayManager for the subscription's status three times: twice while the server's expiry
 * is a month ahead, and once after that expiry is moved into the past. The callback flattens each
 * result into "sku orderNo status expiry" for comparison.
 */
package pay.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.game.GameStart;
import com.common.game.MainGameAct;
import com.common.route.pay.callback.SubscriptionResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.helper.UserAppHelper;
import server.MakerServer;
import server.PayService;

/**
 * A subscription bought through GooglePayManager, its status read from the pay server (legacy API).
 */
@RunWith(RobolectricTestRunner.class)
public class GooglePaySubscriptionTest {

    private static final String SKU = "guesswords.brain.quiz.puzzle.vip";

    @Test
    public void aSubscriptionIsActiveUntilItsPeriodEndsThenExpired() throws Exception {
        // 30 days is 2,592,000,000 ms, above the int maximum of 2,147,483,647, so the L keeps the
        // product in long arithmetic instead of overflowing.
        String nextMonth = time(30L * 24 * 3600 * 1000);
        BillingClient.setProduct(SKU, "subs", "VIP", "Monthly VIP", 4990000, "USD");
        // The server's expiry is set before the start, in the same text form that the first two
        // results must echo back.
        PayService.setSubscriptionExpiry(SKU, nextMonth);
        MainGameAct act = GameStart.start();
        PayGame game = PayGame.start(act);
        String orderNo = game.preOrder(act, SKU, 4.99f);
        BillingClient.payNextPurchase();
        game.pay.buy(act, SKU, "VIP", 4.99f, orderNo, 3, currency -> { }, true);
        assertTrue(GameStart.runUntil(() -> game.state(orderNo) == 4, 30000));
        List<String> results = new ArrayList<>();
        SubscriptionResultCallback callback = (sku, no, status, expiry) -> results.add(sku + " " + no + " " + status + " " + expiry);

        game.pay.getSubscriptionResult(SKU, callback, false);
        assertTrue(GameStart.runUntil(() -> results.size() == 1, 15000));
        // a second query within the same period is no renewal
        Thread.sleep(2100);
        game.pay.getSubscriptionResult(SKU, callback, false);
        assertTrue(GameStart.runUntil(() -> results.size() == 2, 15000));
        // An expiry one second in the past makes the next query report the subscription as ended.
        PayService.setSubscriptionExpiry(SKU, time(-1000));
        Thread.sleep(2100);
        game.pay.getSubscriptionResult(SKU, callback, false);
        assertTrue(GameStart.runUntil(() -> results.size() == 3, 15000));

        assertEquals(SKU + " " + orderNo + " 1 " + nextMonth, results.get(0));
        assertEquals(SKU + " " + orderNo + " 1 " + nextMonth, results.get(1));
        // Only the prefix is checked here, since the test does not fix the expiry reported for the
        // ended subscription.
        assertTrue(results.get(2).startsWith(SKU + " " + orderNo + " 2 "));
        // The renewal counter stays 0 across the repeated queries.
        assertEquals(0, SharedPreferencesUtil.getInstance().getInt(UserAppHelper.getApplication(), "google_subs_renew_count", 0));
        // At least three requests, one per query, reached the legacy subscription endpoint.
        assertTrue(MakerServer.received(PayService.SUBS_LEGACY).size() >= 3);
    }

    /**
     * Formats an instant offset from now, in milliseconds, as "yyyy-MM-dd HH:mm:ss" text; a
     * negative offset gives a past time.
     */
    private static String time(long fromNow) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() + fromNow));
    }
}
