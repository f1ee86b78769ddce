package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' VideoOptions (not served): the stand-in ads play no video.
 */
public class VideoOptions {

    public static class Builder {

        /**
         * Ignores the flag, which the real builder stores.
         */
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
