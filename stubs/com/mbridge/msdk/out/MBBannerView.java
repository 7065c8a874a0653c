// Stand-in for the Mintegral SDK's banner: a plain coloured view of the size it is given; a load
// (or a load from a bid token) answers on the main thread, loaded unless the unit has no fill; the
// impression is reported once the loaded view is on screen (attached to a window), a tap reports
// the click and leaving the app.
package com.mbridge.msdk.out;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.mbridge.msdk.MBridgeSDK;

public class MBBannerView extends FrameLayout {
    private static int served;

    private MBridgeIds ids = new MBridgeIds("", "");
    private BannerAdListener listener;
    private String requestId = "";
    private boolean loaded;
    private boolean impressed;

    public MBBannerView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0x15, 0x65, 0xc0));
        setOnClickListener(v -> {
            if (loaded && listener != null) {
                listener.onClick(ids);
                listener.onLeaveApp(ids);
            }
        });
    }

    public void init(BannerSize size, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
        float scale = size.type == BannerSize.DEV_SET_TYPE ? 1 : getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (size.width * scale));
        setMinimumHeight((int) (size.height * scale));
    }

    public void setAllowShowCloseBtn(boolean allow) {
    }

    /**
     * Empty here, so the banner never reloads by itself; the real banner refreshes at the given
     * interval.
     */
    public void setRefreshTime(int seconds) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        load(null);
    }

    public void loadFromBid(String token) {
        load(TextUtils.isEmpty(token) ? "" : token);
    }

    private void load(String token) {
        FullScreenAd.post(() -> {
            if (listener == null) {
                return;
            }
            if ("".equals(token)) {
                listener.onLoadFailed(ids, "bid token is empty");
            } else if (!MBridgeSDK.hasFill(ids.getUnitId())) {
                listener.onLoadFailed(ids, "no fill for " + ids.getUnitId());
            } else {
                loaded = true;
                requestId = ids.getUnitId() + "-banner-" + (++served);
                listener.onLoadSuccessed(ids);
                if (isAttachedToWindow()) {
                    impression();
                }
            }
        });
    }

    public String getRequestId() {
        return requestId;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void release() {
        listener = null;
        loaded = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        impression();
    }

    private void impression() {
        if (!impressed && loaded && listener != null) {
            impressed = true;
            listener.onLogImpression(ids);
        }
    }
}
