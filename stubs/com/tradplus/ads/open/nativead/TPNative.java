/*
 * Stand-in for the TradPlus SDK's native ad loader (com.tradplus.ads.open.nativead.TPNative): a load
 * answers on the main thread after the delay a run sets, filled with the run's ad source and eCPM
 * (a self-rendered ad: a title, subtitle and call to action from the unit, a plain coloured media
 * view) unless the run sets no fill.
 */
package com.tradplus.ads.open.nativead;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.mgr.nativead.TPCustomNativeAd;
import com.tradplus.ads.open.TradPlusSdk;

public class TPNative {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String unitId;
    private NativeAdListener listener;
    private TPCustomNativeAd nativeAd;
    private boolean destroyed;

    public TPNative(Context context, String unitId) {
        this.context = context;
        this.unitId = unitId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * No request is made: the answer is built from the run's TradPlusSdk.Unit settings after its
     * delay, while the TradPlus SDK fetches the ad from its ad sources.
     */
    public void loadAd() {
        final TradPlusSdk.Unit unit = TradPlusSdk.unit(unitId);
        final int number = ++unit.loads;
        handler.postDelayed(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (unit.noFill) {
                listener.onAdLoadFailed(new TPAdError(3001, "no fill"));
                return;
            }
            TPAdInfo info = unit.info(unit.adSourceName);
            ColorDrawable image = new ColorDrawable(Color.rgb(0x2E, 0x7D, 0x32));
            ImageView media = new ImageView(context);
            media.setImageDrawable(image);
            TPBaseAd ad = new TPBaseAd();
            nativeAd = new TPCustomNativeAd(info, ad, new TPNativeAdView("TradPlus ad " + number,
                    "A native ad of unit " + unitId, "Install", media, image), listener);
            listener.onAdLoaded(info, ad);
        }, unit.loadDelayMs);
    }

    public TPCustomNativeAd getNativeAd() {
        return destroyed ? null : nativeAd;
    }

    public void onDestroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        nativeAd = null;
    }
}
