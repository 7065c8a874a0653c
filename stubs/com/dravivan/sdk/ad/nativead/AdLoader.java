/*
 * Stand-in for the Dravivan ad SDK's native-ad loader (com.dravivan.sdk.ad.nativead.AdLoader). A
 * load answers on the main thread: a native ad carrying each required element (plain texts naming
 * the placement), unless the run sets no fill for the placement or the SDK is not initialised.
 */
package com.dravivan.sdk.ad.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dravivan.sdk.ad.utils.error.Error;
import com.dravivan.sdk.ad.video.VideoOptions;
import com.dravivan.sdk.core.DravivanAds;

public class AdLoader {

    private final String placementId;
    private final NativeAdOptions options;

    private AdLoader(Builder builder) {
        placementId = builder.placementId;
        options = builder.options;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            NativeAdListener listener = options == null ? null : options.listener;
            if (listener == null) {
                return;
            }
            if (!DravivanAds.isInit()) {
                listener.onAdLoadFailed(placementId, new Error(2001, "sdk not initialised"));
            } else if (DravivanAds.isNoFill(placementId)) {
                listener.onAdLoadFailed(placementId, new Error(2002, "no fill"));
            } else {
                boolean title = options.requiredElements.contains(NativeAdOptions.AdElement.TITLE);
                boolean desc = options.requiredElements.contains(NativeAdOptions.AdElement.DESCRIBE);
                boolean cta = options.requiredElements.contains(NativeAdOptions.AdElement.CALL_TO_ACTION);
                listener.onAdLoadSuccess(placementId, new NativeAd(placementId, listener, title ? "Ad " + placementId : null,
                        desc ? "Native ad of " + placementId : null, cta ? "Open" : null));
            }
        });
    }

    public static class Builder {
        private final String placementId;
        private NativeAdOptions options;

        public Builder(Context context, String placementId) {
            this.placementId = placementId;
        }

        public Builder setNativeAdOptions(NativeAdOptions options) {
            this.options = options;
            return this;
        }

        /** The stand-in's native ads carry no video, so the options change nothing. */
        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
