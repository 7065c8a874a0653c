/*
 * Checks, on a Robolectric run of the game, what the pay server's order queries report after a
 * purchase the store paid. Each test starts the game and makes a paid order with paidOrder: a
 * pre-order, a store flow the test pays, then a wait until PayGame reports state 4. It then
 * queries through PayApiFactory.create(), and answer turns each callback into a value by running
 * the game until the reply arrives. The store's product is listed once for the class. The v3 test
 * flips the static enablePayApiV3 flag and always clears it afterwards, so the other tests keep
 * using the v2 calls.
 */
package pay.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import com.android.billingclient.api.BillingClient;
import com.common.game.GameStart;
import com.common.game.MainGameAct;
import com.common.pay.NetResultBean;
import com.common.pay.PayQryFixOrderOut;
import com.common.pay.PayQryStatusOut;
import com.common.pay.bean.PayOrderInfoListOutV3;
import com.common.pay.bean.PayQryPendingOrderOutV3;
import com.common.pay.response.PayQryRefundProductOut;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import app.helper.UserAppHelper;
import app.net.ResultCallback;
import app.payapi.PayApiFactory;
import server.PayService;

/**
 * The game's order queries and reports to the pay server after a purchase it paid (v2, and v3's pending list).
 */
@RunWith(RobolectricTestRunner.class)
public class PayOrderQueryTest {

    private static final String SKU = "guesswords.brain.quiz.puzzle.coinc";

    /**
     * The store's product list is static and kept across tests, so listing the product once serves
     * them all; 4990000 micros is 4.99 USD, the same price passed to preOrder and buy.
     */
    @BeforeClass
    public static void store() {
        BillingClient.setProduct(SKU, "inapp", "Coins C", "A chest of coins", 4990000, "USD");
    }

    @Test
    public void aPaidOrderIsReportedPaid() {
        MainGameAct act = GameStart.start();
        String orderNo = paidOrder(act);

        PayQryStatusOut status = (PayQryStatusOut) answer(callback -> PayApiFactory.create().queryPayStatus(orderNo, callback));

        // The query is asked about one order number, so exactly one entry comes back, and it must
        // carry that order and status 20.
        assertEquals(1, status.getData().size());
        assertEquals(orderNo, status.getData().get(0).getOrderNo());
        assertEquals(20, status.getData().get(0).getPayStatus());
    }

    @Test
    public void aPaidOrderIsAFixOrderUntilItsDeliveryIsReported() {
        MainGameAct act = GameStart.start();
        String orderNo = paidOrder(act);

        // Order matters: the first query runs before any delivery report, and the second runs
        // after upSendStatus has answered, because answer blocks until each reply arrives.
        PayQryFixOrderOut before = (PayQryFixOrderOut) answer(callback -> PayApiFactory.create().queryFixOrder(act, callback));
        NetResultBean sent = (NetResultBean) answer(callback -> PayApiFactory.create().upSendStatus(orderNo, "1", "", "", "", callback));
        PayQryFixOrderOut after = (PayQryFixOrderOut) answer(callback -> PayApiFactory.create().queryFixOrder(act, callback));

        assertTrue(orderNos(before.getData()).contains(orderNo));
        // The server accepts the report with code "0"; without it, the order's absence afterwards
        // would prove nothing.
        assertEquals("0", sent.getCode());
        assertFalse(orderNos(after.getData()).contains(orderNo));
    }

    @Test
    public void aPaidV3OrderIsPendingUntilItIsMarkedShipped() {
        // The flag is set before the game starts and before every create() call below. The finally
        // block clears it even when an assertion fails, because later tests share this static.
        PayApiFactory.enablePayApiV3 = true;
        try {
            MainGameAct act = GameStart.start();
            String orderNo = paidOrder(act);

            PayQryPendingOrderOutV3 before = (PayQryPendingOrderOutV3) answer(callback -> PayApiFactory.create().queryPendingOrder(act, callback));
            // The reply itself is ignored, but answer still waits for it, so the second query sees
            // the shipment.
            answer(callback -> PayApiFactory.create().markShipped(orderNo, SKU, "Coins C", callback));
            PayQryPendingOrderOutV3 after = (PayQryPendingOrderOutV3) answer(callback -> PayApiFactory.create().queryPendingOrder(act, callback));

            assertTrue(orderNos(before.getData()).contains(orderNo));
            assertFalse(orderNos(after.getData()).contains(orderNo));
        } finally {
            PayApiFactory.enablePayApiV3 = false;
        }
    }

    @Test
    public void aRefundIsListedUntilTheGameReportsItHandled() {
        MainGameAct act = GameStart.start();
        // v2's refund query names the device by its phone number alone
        shadowOf(act.getSystemService(TelephonyManager.class)).setLine1Number("+15550100");
        String orderNo = paidOrder(act);
        // The refund is made on the server side after the purchase is fully paid, so the game's
        // refund query has something to list.
        PayService.refund(orderNo);

        PayQryRefundProductOut before = (PayQryRefundProductOut) answer(callback -> PayApiFactory.create().queryRefundProduct(act, callback));
        answer(callback -> PayApiFactory.create().upyRefundProductResult(orderNo, callback));
        PayQryRefundProductOut after = (PayQryRefundProductOut) answer(callback -> PayApiFactory.create().queryRefundProduct(act, callback));

        // The list is compared as a whole, so it must hold this order and nothing else.
        assertEquals(List.of(orderNo), orderNos(before.getData()));
        assertTrue(after.getData().isEmpty());
    }

    @Test
    public void aVerifyWithAPurchaseTheStoreNeverMadeFails() {
        MainGameAct act = GameStart.start();
        // This order is pre-ordered but never bought, so the store has no purchase for it.
        String orderNo = PayGame.start(act).preOrder(act, SKU, 4.99f);
        // The random purchase token was never issued by BillingClient, so the server's check of it
        // against the store fails. The profile id carries the order number, as a real purchase
        // would.
        String receipt = "{\"productId\":\"" + SKU + "\",\"purchaseToken\":\"" + UUID.randomUUID() + "\",\"obfuscatedProfileId\":\"" + orderNo + "\"}";

        Object result = answer(callback -> PayApiFactory.create()
                .verifyOrder("google", orderNo, "GPA.1", SKU, 1, receipt, 1, UserAppHelper.getUserId(), callback));

        // A failure comes back from answer as "code message", so the prefix checks the failure
        // code, 1003.
        assertTrue(result.toString().startsWith("1003 "));
        // The order's payStatus stays 0, so a failed verify marks nothing paid.
        assertEquals(0, PayService.order(orderNo).get("payStatus").getAsInt());
    }

    /** The order of a purchase the player paid: verified by the server, then consumed. */
    private static String paidOrder(MainGameAct act) {
        PayGame game = PayGame.start(act);
        String orderNo = game.preOrder(act, SKU, 4.99f);
        // Without this, the purchase flow answers "user cancelled" and the order never reaches
        // state 4.
        BillingClient.payNextPurchase();
        game.pay.buy(act, SKU, "Coins C", 4.99f, orderNo, 1, currency -> { }, true);
        // The loop polls the game for up to 30 seconds; on a timeout the assertion fails the test
        // instead of returning an unpaid order.
        assertTrue(GameStart.runUntil(() -> game.state(orderNo) == 4, 30000));
        return orderNo;
    }

    /** What the server answers: the reply, or "code msg" when it fails. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static Object answer(Consumer<ResultCallback> call) {
        // The slot stays null until a callback fills it, and null is taken to mean "no answer
        // yet". A success whose data is null therefore looks unanswered, and the wait fails after
        // 15 seconds.
        AtomicReference<Object> result = new AtomicReference<>();
        call.accept(new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                result.set(data);
            }

            @Override
            public void onFailed(String code, String message) {
                result.set(code + " " + message);
            }
        });
        assertTrue(GameStart.runUntil(() -> result.get() != null, 15000));
        return result.get();
    }

    /**
     * Fix-order, pending and refund replies all hand over lists of the same DataDTO. This returns
     * their order numbers in list order, and an empty list gives an empty list.
     */
    private static List<String> orderNos(List<PayOrderInfoListOutV3.DataDTO> orders) {
        List<String> orderNos = new ArrayList<>();
        for (PayOrderInfoListOutV3.DataDTO order : orders) {
            orderNos.add(order.getOrderNo());
        }
        return orderNos;
    }
}
