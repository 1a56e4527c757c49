// Stand-in for Google Mobile Ads (com.google.android.gms.ads): only what the app calls, under the
// shrunk names the app calls them by (Builder.a() = build, Builder.b(id) = addTestDevice).
package com.google.android.gms.ads;

/**
 * One ad request.
 */
public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        /** build() */
        public AdRequest a() {
            return new AdRequest();
        }

        /** addTestDevice(deviceId): test ads are what the stand-in serves anyway. */
        public Builder b(String deviceId) {
            return this;
        }
    }
}
