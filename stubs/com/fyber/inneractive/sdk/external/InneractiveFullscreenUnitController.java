// Stand-in for the Fyber SDK's fullscreen unit: show of a ready spot reports the impression (with
// its creative id), plays its video content controllers to the end, then reports dismissed; a
// spot that is not ready reports a display error.
package com.fyber.inneractive.sdk.external;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class InneractiveFullscreenUnitController extends InneractiveUnitController {

    private InneractiveFullscreenAdEventsListenerWithImpressionData eventsListener;
    private final List<InneractiveFullscreenVideoContentController> contentControllers = new ArrayList<>();

    public void setEventsListener(InneractiveFullscreenAdEventsListenerWithImpressionData listener) {
        eventsListener = listener;
    }

    public void addContentController(InneractiveFullscreenVideoContentController controller) {
        contentControllers.add(controller);
    }

    public void show(Activity activity) {
        Handler main = new Handler(Looper.getMainLooper());
        if (spot == null || !spot.isReady()) {
            main.post(() -> eventsListener.onAdEnteredErrorState(spot, new AdDisplayError("ad not ready")));
            return;
        }
        spot.shown();
        InneractiveAdSpot shownSpot = spot;
        // Nothing is drawn: video controllers complete at once and dismissal follows 200 ms later
        // without a user action, unlike the Fyber SDK, which keeps the ad until closed.
        main.post(() -> {
            eventsListener.onAdImpression(shownSpot, new ImpressionData("fyber-" + shownSpot.spotId));
            for (InneractiveFullscreenVideoContentController controller : contentControllers) {
                controller.completed();
            }
        });
        main.postDelayed(() -> eventsListener.onAdDismissed(shownSpot), 200);
    }
}
