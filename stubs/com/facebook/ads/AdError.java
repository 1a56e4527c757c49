// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): only what the app calls.
package com.facebook.ads;

/**
 * Why an ad did not load.
 */
public class AdError {
    /**
     * Carries no code or message; the SDK's AdError has both.
     */
    public static final AdError NO_FILL = new AdError();

    private AdError() {
    }
}
