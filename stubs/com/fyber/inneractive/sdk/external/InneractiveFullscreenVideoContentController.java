// Stand-in for the Fyber SDK's fullscreen video content controller: keeps its video content
// listener and tells it the video completed.
package com.fyber.inneractive.sdk.external;

public class InneractiveFullscreenVideoContentController {
    private VideoContentListener listener;

    public void setEventsListener(VideoContentListener listener) {
        this.listener = listener;
    }

    public void completed() {
        if (listener != null) {
            listener.onCompleted();
        }
    }
}
