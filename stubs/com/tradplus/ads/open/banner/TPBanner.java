/*
 * Stand-in for the TradPlus SDK's banner (com.tradplus.ads.open.banner.TPBanner): a plain view
 * (FrameLayout). A load answers on the main thread, filled with the run's ad source and eCPM
 * (a plain coloured view inside) unless the run sets no fill; the impression is reported when the
 * banner is attached to a window. Auto refresh is off while the global autoload is closed.
 */
package com.tradplus.ads.open.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.network.TPSettingManager;
import com.tradplus.ads.open.TradPlusSdk;

public class TPBanner extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BannerAdListener listener;
    private TPAdInfo info;
    private boolean impressed;
    private boolean destroyed;

    public TPBanner(Context context) {
        super(context);
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (info != null && !impressed && !destroyed) {
                    impressed = true;
                    if (listener != null) {
                        listener.onAdImpression(info);
                    }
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

    public boolean isOpenAutoRefresh() {
        return !TPSettingManager.getInstance().isGlobalCloseAutoload();
    }

    public void loadAd(final String unitId) {
        final TradPlusSdk.Unit unit = TradPlusSdk.unit(unitId);
        handler.postDelayed(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (unit.noFill) {
                listener.onAdLoadFailed(new TPAdError(3001, "no fill"));
                return;
            }
            info = unit.info(unit.adSourceName);
            removeAllViews();
            View creative = new View(getContext());
            creative.setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32));
            addView(creative, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            listener.onAdLoaded(info);
        }, unit.loadDelayMs);
    }

    public void onDestroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}
