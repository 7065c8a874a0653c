// Stand-in for Amazon APS: an interstitial fetched with a won bid's info. The fetch answers on the
// main thread (loaded for bid info from SDKUtilities, else failed); a show reports open, impression,
// video completed, then closed. Its view is a plain View.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class DTBAdInterstitial {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final DTBAdInterstitialListener listener;
    private final View view;
    private boolean loaded;

    public DTBAdInterstitial(Context context, DTBAdInterstitialListener listener) {
        this.listener = listener;
        this.view = new View(context);
    }

    /**
     * Nothing is downloaded, unlike APS; the ad loads only when the bid info starts with "bid:".
     */
    public void fetchAd(final String bidInfo) {
        main.post(new Runnable() {
            @Override
            public void run() {
                loaded = bidInfo != null && bidInfo.startsWith("bid:");
                if (loaded) {
                    listener.onAdLoaded(view);
                } else {
                    listener.onAdFailed(view);
                }
            }
        });
    }

    /**
     * Unlike APS, nothing is displayed: the four callbacks fire in order, once per successful
     * fetch.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdOpen(view);
                listener.onImpressionFired(view);
                listener.onVideoCompleted(view);
                listener.onAdClosed(view);
            }
        });
    }
}
