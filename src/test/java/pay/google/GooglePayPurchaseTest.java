/*
 * Turns on the v3 pay API and adds one fake Play product once for the class, then runs two
 * single-item purchases through PayGame. In the first the fake billing client never pays; in the
 * second it pays, and the fake pay server fails the first verify request. Each test compares the
 * order's cached state, the owned-item count and the server's records.
 */
package pay.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.common.game.GameStart;
import com.common.game.MainGameAct;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.pay2.OrderPayManager;
import app.payapi.PayApiFactory;
import server.ConfigService;
import server.MakerServer;
import server.PayService;

/**
 * Buying a consumable through GooglePayManager, with the orders on the pay server's v3 API.
 */
@RunWith(RobolectricTestRunner.class)
public class GooglePayPurchaseTest {

    private static final String SKU = "guesswords.brain.quiz.puzzle.coina";

    @BeforeClass
    public static void storeAndServer() {
        ConfigService.put("enable_pay_api_v3", "1");
        // Play prices are in micros, so 990000 is 0.99 USD, matching the 0.99f passed to preOrder
        // and buy.
        BillingClient.setProduct(SKU, "inapp", "Coins A", "A bag of coins", 990000, "USD");
    }

    @Test
    public void aPurchaseTheUserDoesNotPayFailsToTheGame() {
        MainGameAct act = GameStart.start();
        PayGame game = PayGame.start(act);
        String orderNo = game.preOrder(act, SKU, 0.99f);
        List<String> currency = new ArrayList<>();
        // Taken before buying, so the end check can show the purchase left nothing new owned.
        int owned = BillingClient.owned().size();

        // Without payNextPurchase the fake client leaves this purchase unpaid, and the failure
        // reaches PayGame.onFail.
        game.pay.buy(act, SKU, "Coins A", 0.99f, orderNo, 1, currency::add, true);

        assertTrue(GameStart.runUntil(() -> !game.fails.isEmpty(), 15000));
        assertEquals(SKU + " 30003", game.fails.get(0));
        // The currency callback still receives the product's currency even though the purchase
        // fails.
        assertEquals(Arrays.asList("USD"), currency);
        assertEquals(0, game.state(orderNo));
        assertEquals(owned, BillingClient.owned().size());
        assertTrue(game.events.isEmpty());
    }

    @Test
    public void aPaidPurchaseIsVerifiedByTheServerOnItsSecondTryThenConsumed() {
        MainGameAct act = GameStart.start();
        // With the v3 switch on, the factory's pay API is OrderPayManager, so orders go through
        // the v3 endpoints.
        assertTrue(PayApiFactory.create() instanceof OrderPayManager);
        PayGame game = PayGame.start(act);
        String orderNo = game.preOrder(act, SKU, 0.99f);
        int verifies = MakerServer.received(PayService.V3_VERIFY).size();
        int owned = BillingClient.owned().size();
        BillingClient.payNextPurchase();
        PayService.failNextVerify();

        game.pay.buy(act, SKU, "Coins A", 0.99f, orderNo, 1, currency -> { }, true);
        // Records the state right after buy returns, before any asynchronous step has run.
        game.states.add(game.state(orderNo));

        assertTrue(GameStart.runUntil(() -> game.state(orderNo) == 4, 30000));
        game.states.add(game.state(orderNo));
        // INIT, PAY_SUCCESS when the server is asked, SERVER_SUCCESS at the event, EVENT_SUCCESS, CONSUME
        assertEquals(Arrays.asList(0, 1, 2, 3, 4), game.states);
        assertEquals(Arrays.asList(SKU), game.events);
        assertTrue(game.fails.isEmpty());
        assertTrue(game.verifyFailures.isEmpty());
        // Two verify requests reach the server while verifyFailures stays empty, so the failed
        // first try is retried before PayGame's verify callback sees any result.
        assertEquals(verifies + 2, MakerServer.received(PayService.V3_VERIFY).size());
        JsonObject order = PayService.order(orderNo);
        assertEquals(20, order.get("payStatus").getAsInt());
        assertEquals(SKU, order.get("prodId").getAsString());
        // The consumed item no longer counts as owned.
        assertEquals(owned, BillingClient.owned().size());
    }
}
