// Stand-in for Amazon APS: a bid request. It answers on the main thread with the price point the
// run set for its first slot (AdRegistration.setBid), else with no bid.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class DTBAdRequest {

    private final DTBAdNetworkInfo networkInfo;
    private DTBAdSize[] sizes = new DTBAdSize[0];

    public DTBAdRequest(Context context, DTBAdNetworkInfo networkInfo) {
        this.networkInfo = networkInfo;
    }

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = sizes;
    }

    /**
     * No network request is made, unlike APS; only the first size's slot is priced, from setBid,
     * and with no sizes there is no bid.
     */
    public void loadAd(final DTBAdCallback callback) {
        final String slot = sizes.length > 0 ? sizes[0].getSlotUUID() : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String pricePoint = AdRegistration.isInitialized() ? AdRegistration.getBid(slot) : null;
                if (pricePoint == null) {
                    callback.onFailure(new AdError("No bid for slot " + slot + " (" + networkInfo.getNetworkName() + ")"));
                } else {
                    callback.onSuccess(new DTBAdResponse(slot, pricePoint));
                }
            }
        });
    }
}
