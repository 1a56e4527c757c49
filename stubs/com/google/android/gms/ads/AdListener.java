// Stand-in for Google Mobile Ads (com.google.android.gms.ads): only what the app calls.
package com.google.android.gms.ads;

/**
 * Told on the main thread what happens to an interstitial.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
