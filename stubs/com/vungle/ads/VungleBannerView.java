// Stand-in for the Vungle SDK's banner: a plain coloured view; a load answers as BaseAd does, and
// the impression is reported once the loaded view is on screen (attached to a window).
package com.vungle.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class VungleBannerView extends FrameLayout {
    private final BannerAd ad;
    private boolean impressed;

    public VungleBannerView(Context context, String placementId, VungleAdSize size) {
        super(context);
        ad = new BannerAd(context, placementId);
        setBackgroundColor(Color.rgb(0x2e, 0x7d, 0x32));
        float density = context.getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (size.width * density));
        setMinimumHeight((int) (size.height * density));
    }

    public void setAdListener(BannerAdListener listener) {
        ad.adListener = listener;
    }

    public void load(String adMarkup) {
        ad.load(adMarkup);
    }

    public void finishAd() {
        // Only the listener is dropped in this stub; the Vungle SDK's finishAd also ends the
        // banner and releases its resources.
        ad.adListener = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!impressed && ad.canPlayAd() && ad.adListener != null) {
            impressed = true;
            ad.adListener.onAdStart(ad);
            ad.adListener.onAdImpression(ad);
        }
    }

    static final class BannerAd extends BaseAd {
        BannerAd(Context context, String placementId) {
            super(context, placementId, new AdConfig());
        }
    }
}
