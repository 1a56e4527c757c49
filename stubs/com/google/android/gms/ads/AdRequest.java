// Stand-in for Google Mobile Ads (com.google.android.gms.ads): only what the app calls.
package com.google.android.gms.ads;

/**
 * One ad request.
 */
public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }

        /** Test ads are what the stand-in serves anyway. */
        public Builder addTestDevice(String deviceId) {
            // Unlike the real builder, the device id is dropped.
            return this;
        }
    }
}
