/*
 * Wraps one GooglePayManager and acts as its PayCallback, so the manager's failure, server-check
 * and event calls land in public lists. Tests read those lists after polling with
 * GameStart.runUntil. preOrder and the verify in doServerResult go through whichever pay API
 * PayApiFactory creates, and state looks orders up in the manager's pay cache. start must run
 * first, since it initialises the manager that the other methods use.
 */
package pay.google;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.common.ad.PayGoogleBean;
import com.common.game.GameStart;
import com.common.pay.PayNewOrderOut;
import com.common.pay.PayVerifyOrderNoResponse;
import com.common.pay.bean.PayNewOrderOutV3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.helper.UserAppHelper;
import app.net.ResultCallback;
import app.payapi.PayApiFactory;

/**
 * Test helper, the game's side of Google pay: it takes an order number from the pay server before a
 * purchase, has the server verify each paid order before it is delivered, and keeps what the SDK
 * tells it, with the order's state at each step.
 */
public class PayGame implements PayCallback {

    public final GooglePayManager pay = new GooglePayManager();
    /**
     * Each entry is "sku code", as given to onFail.
     */
    public final List<String> fails = new ArrayList<>();
    public final List<String> events = new ArrayList<>();
    /**
     * Filled in call order from three places: doServerResult before verification, the verify
     * success after the verified runnable, and doEvent; tests may add their own reads as well.
     */
    public final List<Integer> states = new ArrayList<>();
    public final List<String> verifyFailures = new ArrayList<>();

    /** Starts Google pay as the game does, with the app's Play key, and waits for the owned purchases. */
    public static PayGame start(Activity activity) {
        PayGame game = new PayGame();
        game.pay.init(activity, BillingClient.publicKey(), game);
        assertTrue(GameStart.runUntil(game.pay::isNeedRestore, 15000));
        return game;
    }

    public String preOrder(Activity activity, String sku, float price) {
        // Stays null until a callback fires. onFailed stores "", so the wait ends either way and
        // the caller gets an empty order number on failure.
        AtomicReference<String> orderNo = new AtomicReference<>();
        PayApiFactory.create().preOrder(activity, sku, sku, "", price, "google", "", "", new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                // The v3 API answers with PayNewOrderOutV3, whose order number sits one level down
                // in getData(); any other answer is cast to PayNewOrderOut.
                orderNo.set(data instanceof PayNewOrderOutV3 ? ((PayNewOrderOutV3) data).getData().getOrderNo()
                        : ((PayNewOrderOut) data).getOrderNo());
            }

            @Override
            public void onFailed(String code, String message) {
                orderNo.set("");
            }
        });
        // Waits for either callback; on timeout the assertion fails.
        assertTrue(GameStart.runUntil(() -> orderNo.get() != null, 15000));
        return orderNo.get();
    }

    /** The state of the cached order, or -99 when there is none. */
    public int state(String orderNo) {
        // Searches every cached list and returns the state of the first bean whose payOrderNo
        // equals the argument.
        for (List<PayGoogleBean> beans : pay.getPayCache().values()) {
            for (PayGoogleBean bean : beans) {
                if (bean.getPayOrderNo().equals(orderNo)) {
                    return bean.getStateMachine();
                }
            }
        }
        return -99;
    }

    @Override
    public void onFail(String sku, int code, String tips, String msg) {
        fails.add(sku + " " + code);
    }

    @Override
    public void doServerResult(boolean isSubscribe, HashMap<String, String> params, Runnable verifiedRunnable) {
        final String orderNo = params.get("payOrderNo");
        // Recorded before any verification, so it shows where the order stood when the server was
        // asked.
        states.add(state(orderNo));
        // A null runnable means there is nothing to deliver after verification, so no verify
        // request is sent.
        if (verifiedRunnable == null) {
            return;
        }
        // The map's "type" value must be numeric text, since it is parsed with Integer.parseInt
        // before the request is made.
        PayApiFactory.create().verifyOrder("google", orderNo, params.get("platOrderNo"), params.get("productId"),
                Integer.parseInt(params.get("type")), params.get("receipt"), 1, UserAppHelper.getUserId(),
                new ResultCallback<PayVerifyOrderNoResponse>() {
                    @Override
                    public void onSuccess(PayVerifyOrderNoResponse data) {
                        // The runnable runs first and the state is read after it, so the recorded
                        // value shows the order after delivery.
                        verifiedRunnable.run();
                        states.add(state(orderNo));
                    }

                    @Override
                    public void onFailed(String code, String message) {
                        // A failed verify never runs the runnable, so the order is left
                        // undelivered and only the code and message are kept.
                        verifyFailures.add(code + " " + message);
                    }
                });
    }

    @Override
    public void doEvent(HashMap<String, String> params) {
        // Keeps the delivered product id and, next, the order's state at that moment.
        events.add(params.get("productId"));
        states.add(state(params.get("payOrderNo")));
    }
}
