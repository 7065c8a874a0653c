/*
 * Stand-in for the Dravivan ad SDK's banner (com.dravivan.sdk.ad.banner.BannerAd), a plain view
 * (FrameLayout). A load answers on the main thread with the banner itself holding one solid
 * colour unless the run sets no fill for the placement or the SDK is not initialised; the show is
 * reported when the banner is attached to a window, a click on it reports clicked.
 */
package com.dravivan.sdk.ad.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.dravivan.sdk.ad.utils.error.Error;
import com.dravivan.sdk.core.DravivanAds;

import java.util.Map;

public class BannerAd extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BannerAdOptions options;
    private BannerAdListener listener;
    private Map<String, Object> localExtra;
    private String bidId;
    private boolean shown;
    private boolean destroyed;

    public BannerAd(Context context, BannerAdOptions options) {
        super(context);
        this.options = options;
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onBannerAdClicked(options.placementId);
            }
        });
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!shown && !destroyed && getChildCount() > 0 && listener != null) {
                    shown = true;
                    listener.onBannerAdShow(options.placementId);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void setAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public String getBidId() {
        return bidId;
    }

    public void loadAd() {
        loadAd(null);
    }

    public void loadAd(String bidId) {
        this.bidId = bidId;
        final String pid = options.placementId;
        handler.post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (!DravivanAds.isInit()) {
                listener.onBannerAdFailed(pid, new Error(2001, "sdk not initialised"));
                return;
            }
            if (DravivanAds.isNoFill(pid)) {
                listener.onBannerAdFailed(pid, new Error(2002, "no fill"));
                return;
            }
            removeAllViews();
            View creative = new View(getContext());
            creative.setBackgroundColor(Color.rgb(0x15, 0x65, 0xC0));
            addView(creative, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            listener.onBannerAdReady(pid, this);
        });
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}
