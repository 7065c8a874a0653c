// Stand-in for what the Mintegral SDK's full-screen handlers share: a load answers on the main
// thread, loaded unless the unit has no fill; a loaded ad shows once: shown, watched to the end,
// closed. Each handler hands these steps to its own listener.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mbridge.msdk.MBridgeSDK;

public abstract class FullScreenAd {
    private static int served;

    protected final MBridgeIds ids;
    private boolean ready;
    private String requestId = "";

    protected FullScreenAd(Context context, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    /** Loads the unit's ad; a bid load passes the bid token, which must not be empty. */
    protected void loadAd(boolean bid, String token) {
        post(() -> {
            if (bid && TextUtils.isEmpty(token)) {
                onLoadFailed("bid token is empty");
            } else if (!MBridgeSDK.hasFill(ids.getUnitId())) {
                onLoadFailed("no fill for " + ids.getUnitId());
            } else {
                ready = true;
                requestId = ids.getUnitId() + "-" + (++served);
                onLoaded();
            }
        });
    }

    protected boolean ready() {
        return ready;
    }

    protected void showAd() {
        post(() -> {
            if (!ready) {
                onShowFailed("ad not ready");
                return;
            }
            ready = false;
            // Shown, completed and closed fire at once here, with a full view reported; the real
            // ad plays its video first, and closing early gives a RewardInfo whose isCompleteView
            // is false.
            onShown();
            onCompleted();
            onClosed(new RewardInfo(true));
        });
    }

    public String getRequestId() {
        return requestId;
    }

    public String getCreativeIdWithUnitId() {
        return requestId.isEmpty() ? "" : ids.getUnitId() + "_" + requestId;
    }

    protected abstract void onLoaded();

    protected abstract void onLoadFailed(String message);

    protected abstract void onShown();

    protected abstract void onShowFailed(String message);

    protected abstract void onCompleted();

    protected abstract void onClosed(RewardInfo info);

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
