// Stand-in for the Fyber SDK's content controller base (an obfuscated name in the SDK): keeps its
// video content listener and tells it the video completed.
package com.fyber.inneractive.sdk.flow;

import com.fyber.inneractive.sdk.external.VideoContentListener;

public class H {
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
