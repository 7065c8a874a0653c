/*
 * Adds two Play products in different currencies and marks both as already owned before any test.
 * The tests then check how GooglePayManager handles that in restorePurchases, in the owned check
 * before a purchase, and in product info loaded from the store. Every test starts the game and a
 * PayGame, which waits for the restore data before returning.
 */
package pay.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.common.ad.PayGoogleBean;
import com.common.game.GameStart;
import com.common.game.MainGameAct;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the account already owns at start: restore, the owned check before a purchase, and prices.
 */
@RunWith(RobolectricTestRunner.class)
public class GooglePayRestoreTest {

    private static final String REMOVE_ADS = "guesswords.brain.quiz.puzzle.removeads";
    private static final String COINS = "guesswords.brain.quiz.puzzle.coinb";

    @BeforeClass
    public static void ownedOnAnotherDevice() {
        // 1990000 and 2990000 are micro prices: 1.99 USD and 2.99 EUR.
        BillingClient.setProduct(REMOVE_ADS, "inapp", "Remove ads", "No more ads", 1990000, "USD");
        BillingClient.setProduct(COINS, "inapp", "Coins B", "More coins", 2990000, "EUR");
        BillingClient.own(REMOVE_ADS, "");
        BillingClient.own(COINS, "");
    }

    @Test
    public void restoreReturnsTheOwnedNonConsumable() {
        MainGameAct act = GameStart.start();
        PayGame game = PayGame.start(act);
        List<List<Map<String, String>>> restored = new ArrayList<>();

        // The callback is given one list per call, so the expected value is a single call holding
        // a single map.
        game.pay.restorePurchases(restored::add);

        Map<String, String> removeAds = new HashMap<>();
        removeAds.put("prodId", REMOVE_ADS);
        removeAds.put("isAcknowledged", "true");
        // Only the remove-ads item comes back, as prodId with isAcknowledged "true"; the owned
        // coins item is left out of the restore.
        assertEquals(Collections.singletonList(Collections.singletonList(removeAds)), restored);
        assertEquals(25, game.pay.restoreProduct(REMOVE_ADS).length());
        assertTrue(game.fails.isEmpty());
    }

    @Test
    public void anOwnedNonConsumableIsNotSoldAgainButAConsumableIs() {
        MainGameAct act = GameStart.start();
        PayGame game = PayGame.start(act);
        List<String> answers = new ArrayList<>();
        BuyCheckCallback check = new BuyCheckCallback() {
            @Override
            public void allowBuy() {
                answers.add("allow");
            }

            @Override
            public void isAlreadyBuy(PayGoogleBean bean) {
                answers.add("owned " + bean.getProId());
            }

            @Override
            public void onRetryPay() {
            }
        };

        // Both products are owned and only the type argument differs (2 here, 1 below), yet only
        // this call reports the item as owned.
        game.pay.checkIsAlreadyBuy(REMOVE_ADS, 2, check);
        game.pay.checkIsAlreadyBuy(COINS, 1, check);

        // Both answers are present without any wait, so checkIsAlreadyBuy answers within the call
        // here, in call order.
        assertEquals(List.of("owned " + REMOVE_ADS, "allow"), answers);
    }

    @Test
    public void pricesComeFromTheStoreWithoutTheCurrencySign() {
        MainGameAct act = GameStart.start();
        PayGame game = PayGame.start(act);

        // Product ids are requested as one string joined by ":".
        game.pay.loadProductInfo(REMOVE_ADS + ":" + COINS);

        // Polls on the coins entry, which stays empty until the store's answer arrives.
        assertTrue(GameStart.runUntil(() -> !game.pay.getProductInfo(COINS).isEmpty(), 15000));
        JsonObject coins = JsonParser.parseString(game.pay.getProductInfo(COINS)).getAsJsonObject();
        // The price comes from the micro value, 2990000 / 1,000,000 = 2.99, with no currency sign;
        // the currency itself goes to priceCountryCode.
        assertEquals("2.99", coins.get("price").getAsString());
        assertEquals("EUR", coins.get("priceCountryCode").getAsString());
        assertEquals("978", coins.get("priceCountryApiType").getAsString());
        assertFalse(game.pay.getProductInfo(REMOVE_ADS).isEmpty());
    }
}
