// Stand-in for Google Mobile Ads (com.google.android.gms.ads): only what the app calls.
// Ads come from the unit table below, never from a network.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A full-screen ad for one unit. loadAd loads from the unit table and tells the listener on the
 * main looper; an unknown unit, or one set by setNoFill, fails with ERROR_CODE_NO_FILL. show opens
 * the ad; it stays open until closeShownAds (the user closing it).
 */
public class InterstitialAd {
    /** ad unit id -> ad title */
    private static final Map<String, String> UNITS = new HashMap<>();
    private static final Map<String, Integer> NO_FILL = new HashMap<>();
    private static final List<InterstitialAd> SHOWN = new ArrayList<>();

    static {
        UNITS.put("YOUR_AD_UNIT_ID", "Sponsored interstitial");
    }

    /**
     * The next loads of a unit (as many as given; 0 for none) report no fill.
     */
    public static void setNoFill(String adUnitId, int loads) {
        NO_FILL.put(adUnitId, loads);
    }

    /**
     * The user closes every ad that is open; returns how many were open.
     */
    public static int closeShownAds() {
        List<InterstitialAd> shown = new ArrayList<>(SHOWN);
        SHOWN.clear();
        for (InterstitialAd ad : shown) {
            if (ad.adListener != null) {
                ad.adListener.onAdClosed();
            }
        }
        return shown.size();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private boolean loading;
    private String title;

    /**
     * The context is ignored here, while the real ad keeps it.
     */
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The request is ignored; only the unit table and setNoFill decide the result.
     */
    public void loadAd(AdRequest request) {
        loading = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                Integer noFill = NO_FILL.get(adUnitId);
                if (noFill != null && noFill > 0) {
                    NO_FILL.put(adUnitId, noFill - 1);
                    title = null;
                } else {
                    title = UNITS.get(adUnitId);
                }
                if (adListener == null) {
                    return;
                }
                if (title == null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                } else {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return title != null;
    }

    public boolean isLoading() {
        return loading;
    }

    /** An ad shows once; it must load again after. */
    public void show() {
        if (title == null) {
            return;
        }
        title = null;
        SHOWN.add(this);
        if (adListener != null) {
            adListener.onAdOpened();
        }
    }
}
