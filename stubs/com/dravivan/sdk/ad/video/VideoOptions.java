/*
 * Stand-in for the Dravivan ad SDK's video options of a native ad
 * (com.dravivan.sdk.ad.video.VideoOptions): whether its video starts muted.
 */
package com.dravivan.sdk.ad.video;

public class VideoOptions {
    private final boolean startMuted;

    private VideoOptions(Builder builder) {
        startMuted = builder.startMuted;
    }

    public static class Builder {
        private boolean startMuted;

        public Builder setStartMuted(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions(this);
        }
    }
}
