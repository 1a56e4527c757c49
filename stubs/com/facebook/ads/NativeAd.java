// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): only what the app calls.
// Ads come from the placement table below, never from a network.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A native ad for one placement: loadAd fills title, body, call to action, icon and cover from
 * the placement table and tells the listener on the main looper. An unknown placement, or one set
 * by setNoFill, reports AdError.NO_FILL.
 */
public class NativeAd implements Ad {
    /** placement id -> title, body, call to action, icon drawable name, cover drawable name */
    private static final Map<String, String[]> PLACEMENTS = new HashMap<>();
    private static final Set<String> NO_FILL = new HashSet<>();

    static {
        for (int i = 1; i <= 5; i++) {
            PLACEMENTS.put("YOUR_PLACEMENT_ID_" + i, new String[]{"Sponsored app " + i,
                    "An app picked for you, number " + i + ".", "Install", "mipmap/ic_launcher",
                    "mipmap/main_genres_playlist_background_default"});
        }
    }

    /**
     * Makes a placement report no fill (true) or load from its data again (false).
     */
    public static void setNoFill(String placementId, boolean noFill) {
        if (noFill) {
            NO_FILL.add(placementId);
        } else {
            NO_FILL.remove(placementId);
        }
    }

    private final Context context;
    private final String placementId;
    private AdListener adListener;
    private String[] data;

    public NativeAd(Context context, String placementId) {
        this.context = context.getApplicationContext();
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String[] found = NO_FILL.contains(placementId) ? null : PLACEMENTS.get(placementId);
                data = found;
                if (adListener == null) {
                    return;
                }
                if (found == null) {
                    adListener.onError(NativeAd.this, AdError.NO_FILL);
                } else {
                    adListener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public String getAdTitle() {
        return data == null ? null : data[0];
    }

    public String getAdBody() {
        return data == null ? null : data[1];
    }

    public String getAdCallToAction() {
        return data == null ? null : data[2];
    }

    public Image getAdIcon() {
        return data == null ? null : new Image(resourceUrl(data[3]));
    }

    public Image getAdCoverImage() {
        return data == null ? null : new Image(resourceUrl(data[4]));
    }

    /**
     * A click on the view reaches the listener's onAdClicked.
     */
    public void registerViewForInteraction(View view) {
        // Only forwards clicks, replacing any click listener the view had; the SDK also opens the
        // ad on a click and reports impressions.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onAdClicked(NativeAd.this);
                }
            }
        });
    }

    private String resourceUrl(String name) {
        return "android.resource://" + context.getPackageName() + "/" + name;
    }

    /**
     * An image of the ad, by URL.
     */
    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
