// Stand-in for the Bigo Ads SDK's loaded banner: a plain coloured view that reports its impression
// once on screen and a click when tapped.
package sg.bigo.ads.api;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import sg.bigo.ads.BigoAdSdk;

public class BannerAd {
    private final BannerAdRequest request;
    private final AdBid bid;
    private AdInteractionListener listener;
    private final View view;
    private boolean impressed;

    BannerAd(BannerAdRequest request, AdBid bid) {
        this.request = request;
        this.bid = bid;
        Context context = BigoAdSdk.context();
        float density = context.getResources().getDisplayMetrics().density;
        view = new FrameLayout(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (!impressed && listener != null) {
                    impressed = true;
                    listener.onAdImpression();
                }
            }
        };
        view.setBackgroundColor(Color.rgb(0x6a, 0x1b, 0x9a));
        view.setMinimumWidth((int) (request.sizes[0].width * density));
        view.setMinimumHeight((int) (request.sizes[0].height * density));
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked();
            }
        });
    }

    public View adView() {
        return view;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public AdBid getBid() {
        return bid;
    }

    public String getCreativeId() {
        return "bigo-" + request.slotId;
    }

    /**
     * Only the listener is dropped here, while the Bigo SDK's destroy also releases the ad and its
     * view.
     */
    public void destroy() {
        listener = null;
    }
}
