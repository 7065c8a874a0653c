// Stand-in for Unity LevelPlay's banner: a plain coloured view; loads answer as
// com.ironsource.mediationsdk.IronSource says for the ad unit, and the loaded banner reports
// displayed and its impression once it is on screen (attached to a window).
package com.unity3d.mediation.banner;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.IronSource;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayAdSize;

public class LevelPlayBannerAdView extends FrameLayout {
    private final String adUnitId;
    private LevelPlayBannerAdViewListener listener;
    private LevelPlayAdInfo loadedAd;
    private boolean displayed;

    public LevelPlayBannerAdView(Context context, String adUnitId) {
        super(context);
        this.adUnitId = adUnitId;
        setBackgroundColor(Color.rgb(0xef, 0x6c, 0x00));
    }

    public void setAdSize(LevelPlayAdSize size) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (size.getWidth() * density));
        setMinimumHeight((int) (size.getHeight() * density));
    }

    public void setBannerListener(LevelPlayBannerAdViewListener listener) {
        this.listener = listener;
    }

    /**
     * One call gives one banner and no reload is scheduled, while LevelPlay banners reload on the
     * ad unit's refresh interval.
     */
    public void loadAd() {
        IronSource.answerLoad(adUnitId, () -> {
            if (listener == null) {
                return;
            }
            if (IronSource.hasFill(adUnitId)) {
                loadedAd = new LevelPlayAdInfo(adUnitId, "BANNER", IronSource.network(adUnitId), IronSource.revenue(adUnitId));
                listener.onAdLoaded(loadedAd);
            } else {
                listener.onAdLoadFailed(new LevelPlayAdError(adUnitId, 509, "No fill"));
            }
        });
    }

    public void destroy() {
        listener = null;
        loadedAd = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loadedAd != null && !displayed && listener != null) {
            displayed = true;
            listener.onAdDisplayed(loadedAd);
            IronSource.reportImpression(adUnitId, loadedAd.getAdFormat(), loadedAd.getAdNetwork(), loadedAd.getRevenue());
        }
    }
}
