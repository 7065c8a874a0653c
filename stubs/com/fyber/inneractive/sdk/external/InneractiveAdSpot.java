// Stand-in for the Fyber SDK's ad spot: a request answers on the main thread, filled unless the
// SDK is not initialised or a run set no fill for the spot id; a destroyed spot answers nothing.
package com.fyber.inneractive.sdk.external;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class InneractiveAdSpot {

    public interface RequestListener {
        void onInneractiveSuccessfulAdRequest(InneractiveAdSpot spot);

        void onInneractiveFailedAdRequest(InneractiveAdSpot spot, InneractiveErrorCode errorCode);
    }

    private final List<InneractiveUnitController> controllers = new ArrayList<>();
    private RequestListener requestListener;
    private InneractiveMediationName mediationName;
    private boolean ready;
    private boolean destroyed;
    String spotId;

    public void setMediationName(InneractiveMediationName name) {
        mediationName = name;
    }

    public void addUnitController(InneractiveUnitController controller) {
        controllers.add(controller);
        controller.spot = this;
    }

    public void setRequestListener(RequestListener listener) {
        requestListener = listener;
    }

    public void requestAd(InneractiveAdRequest request) {
        spotId = request.getSpotId();
        // No network request is made: the answer rests only on init and the no-fill switch, so
        // CONNECTION_ERROR and CONNECTION_TIMEOUT never come from this stub.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || requestListener == null) {
                return;
            }
            if (!InneractiveAdManager.wasInitialized()) {
                requestListener.onInneractiveFailedAdRequest(this, InneractiveErrorCode.SDK_NOT_INITIALIZED);
            } else if (InneractiveAdManager.noFill.contains(spotId)) {
                requestListener.onInneractiveFailedAdRequest(this, InneractiveErrorCode.NO_FILL);
            } else {
                ready = true;
                requestListener.onInneractiveSuccessfulAdRequest(this);
            }
        });
    }

    public boolean isReady() {
        return ready && !destroyed;
    }

    public InneractiveUnitController getSelectedUnitController() {
        return controllers.isEmpty() ? null : controllers.get(0);
    }

    void shown() {
        ready = false;
    }

    public void destroy() {
        destroyed = true;
        ready = false;
    }
}
