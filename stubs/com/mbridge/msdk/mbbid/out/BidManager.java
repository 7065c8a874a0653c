// Stand-in for the Mintegral SDK's header bidding: a bid answers on the main thread with a new bid
// token and the price a run set for the unit (setPrice), or fails when it set none, the unit has no
// fill or the SDK is not initialised. The buyer id for server-side bids is made once per process.
package com.mbridge.msdk.mbbid.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.MBridgeSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BidManager {
    private static final Map<String, String> prices = new ConcurrentHashMap<>();
    private static final List<String> notices = new CopyOnWriteArrayList<>();
    private static String buyerUid;
    private static int tokens;

    private final String unitId;
    private BidListennning listener;

    /**
     * placementId is ignored in this stub; only the unit id decides a bid's answer.
     */
    public BidManager(String placementId, String unitId) {
        this.unitId = unitId;
    }

    /**
     * The banner's width and height are dropped here.
     */
    public BidManager(BannerBidRequestParams params) {
        this(params.placementId, params.unitId);
    }

    public void setBidListener(BidListennning listener) {
        this.listener = listener;
    }

    public void bid() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            String price = prices.get(unitId);
            if (price == null || !MBridgeSDK.hasFill(unitId)) {
                listener.onFailed("no bid for " + unitId);
                return;
            }
            listener.onSuccessed(new BidResponsed("mb-token-" + unitId + "-" + nextToken(), price));
        });
    }

    public static synchronized String getBuyerUid(Context context) {
        if (buyerUid == null) {
            buyerUid = UUID.randomUUID().toString();
        }
        return buyerUid;
    }

    /** A run's switch: the price (as the SDK answers it, text) a bid for this unit answers. */
    public static void setPrice(String unitId, String price) {
        prices.put(unitId, price);
    }

    /** The win and loss notices sent so far ("win token", "loss token code"), in order. */
    public static List<String> notices() {
        return new ArrayList<>(notices);
    }

    static void notice(String notice) {
        notices.add(notice);
    }

    private static synchronized int nextToken() {
        return ++tokens;
    }
}
