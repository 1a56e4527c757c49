/*
 * Loads up to five Facebook native ads one after another and wraps each loaded ad as a video or
 * playlist item, depending on the type string given at construction. loadAd starts the first
 * placement, and each listener, on load or on error, starts the next, so the placements are tried
 * in a fixed order. Only the fifth listener reports onAdResult. A click on any of the ads is
 * forwarded to the same listener, which may be set at any time and is skipped while it is null.
 */
package com.velrira.freemusic.ads;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.velrira.freemusic.FreeMusicApplication;
import com.velrira.freemusic.runtime.bean.AdPlayList;
import com.velrira.freemusic.runtime.bean.AdVideo;

import java.util.ArrayList;
import java.util.List;

public class AdLoader {

    /**
     * Only "video" and "playlist" are handled; with any other value, loaded ads are dropped and
     * getAds returns the empty playlist list.
     */
    private String adType;
    private List<AdVideo> videoAds;
    private List<AdPlayList> playlistAds;

    private AdLoaderListener listener;

    /**
     * Created before the listeners so each listener can start the next placement.
     */
    private NativeAd nativeAd1;
    private NativeAd nativeAd2;
    private NativeAd nativeAd3;
    private NativeAd nativeAd4;
    private NativeAd nativeAd5;

    /**
     * Needs FreeMusicApplication to already hold its instance, since each NativeAd takes the
     * application context.
     */
    public AdLoader(String adType) {
        this.adType = adType;
        videoAds = new ArrayList<>();
        playlistAds = new ArrayList<>();

        nativeAd1 = new NativeAd(FreeMusicApplication.getContext(), "YOUR_PLACEMENT_ID_1");
        nativeAd2 = new NativeAd(FreeMusicApplication.getContext(), "YOUR_PLACEMENT_ID_2");
        nativeAd3 = new NativeAd(FreeMusicApplication.getContext(), "YOUR_PLACEMENT_ID_3");
        nativeAd4 = new NativeAd(FreeMusicApplication.getContext(), "YOUR_PLACEMENT_ID_4");
        nativeAd5 = new NativeAd(FreeMusicApplication.getContext(), "YOUR_PLACEMENT_ID_5");

        // Each ad starts loading the next one, whether it loaded or failed
        nativeAd1.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                nativeAd2.loadAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                addAd(nativeAd1);

                nativeAd2.loadAd();
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });

        nativeAd2.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                nativeAd3.loadAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                addAd(nativeAd2);

                nativeAd3.loadAd();
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });

        nativeAd3.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                nativeAd4.loadAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                addAd(nativeAd3);

                nativeAd4.loadAd();
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });

        nativeAd4.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                nativeAd5.loadAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                addAd(nativeAd4);

                nativeAd5.loadAd();
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });

        // Last link of the chain: the result says whether any ad was collected.
        nativeAd5.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                if (listener != null) {
                    // After earlier failures this still reports true if any earlier placement
                    // loaded; if all five fail the list is empty and false is reported.
                    listener.onAdResult(!getAds().isEmpty());
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                addAd(nativeAd5);

                if (listener != null) {
                    // Reports true because this placement loaded, without checking the list.
                    listener.onAdResult(true);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });
    }

    public void addAd(NativeAd ad) {
        // A video type wraps the ad in AdVideo and a playlist type wraps it in AdPlayList; any
        // other type leaves both lists unchanged.
        if (adType != null && adType.equals("video")) {
            AdVideo adVideo = new AdVideo();
            adVideo.setNativeAd(ad);
            videoAds.add(adVideo);
        } else if ("playlist".equals(adType)) {
            AdPlayList adPlayList = new AdPlayList();
            adPlayList.setNativeAd(ad);
            playlistAds.add(adPlayList);
        }
    }

    /**
     * Returns a raw List of whichever wrapper type matches adType; a null or unknown type falls
     * through to the playlist list.
     */
    public List getAds() {
        if ("video".equals(adType)) {
            return videoAds;
        } else {
            return playlistAds;
        }
    }

    public void setListener(AdLoaderListener listener) {
        this.listener = listener;
    }

    /**
     * Set the listener before the chain finishes, or the single onAdResult call is lost.
     */
    public void loadAd() {
        nativeAd1.loadAd();
    }

    /**
     * onAdResult fires at the end of a chain run; onAdClicked fires on each click.
     */
    public interface AdLoaderListener {
        void onAdResult(boolean adLoaded);

        void onAdClicked();
    }
}
