/*
 * Runs AdLoader for the "video" and "playlist" types with some of the five placements set to no
 * fill, and checks the listener's answers, the number and order of ads, and that clicks are passed
 * on. The load helper attaches a listener that writes each callback into told, starts the load and
 * runs the main looper until it is idle, so the result is in place before the asserts. The no-fill
 * flags are static, so they build up during the test and are cleared afterwards.
 */
package com.velrira.freemusic.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.facebook.ads.NativeAd;
import com.velrira.freemusic.FreeMusicApplication;
import com.velrira.freemusic.runtime.bean.AdPlayList;
import com.velrira.freemusic.runtime.bean.AdVideo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * AdLoader's chain of five placements, in the app from the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {
    /**
     * Holds each listener callback as a string in the order it came, so one toString comparison
     * checks both the count and the sequence.
     */
    private final List<String> told = new ArrayList<>();

    /**
     * setNoFill is static and its flags outlive the test, so all five placements are filled again
     * after each test.
     */
    @After
    public void fillAgain() {
        for (int i = 1; i <= 5; i++) {
            NativeAd.setNoFill("YOUR_PLACEMENT_ID_" + i, false);
        }
    }

    @Test
    public void chainsFivePlacementsAndHandsBackAdsByType() {
        // A placement without fill does not stop the chain; the result says whether any ad came.
        NativeAd.setNoFill("YOUR_PLACEMENT_ID_2", true);
        // With placement 2 unfilled, placements 1, 3, 4 and 5 each give one ad, so there are four,
        // and index 1 is placement 3's ad.
        AdLoader videos = load("video");
        // The whole chain reports once, not once per placement.
        assertEquals("[true]", told.toString());
        List<?> ads = videos.getAds();
        assertEquals(4, ads.size());
        assertEquals("Sponsored app 3", ((AdVideo) ads.get(1)).getNativeAd().getAdTitle());

        // A click on a registered ad view reaches the loader's listener.
        View view = new View(FreeMusicApplication.getContext());
        ((AdVideo) ads.get(0)).getNativeAd().registerViewForInteraction(view);
        view.performClick();
        assertEquals("[true, clicked]", told.toString());

        told.clear();
        NativeAd.setNoFill("YOUR_PLACEMENT_ID_5", true);
        // Placement 2 is still unfilled from the start of the test and 5 is now unfilled too, so
        // the playlist ads come from 1, 3 and 4 and index 2 is placement 4's.
        ads = load("playlist").getAds();
        assertEquals("[true]", told.toString());
        assertEquals(3, ads.size());
        assertEquals("Sponsored app 4", ((AdPlayList) ads.get(2)).getNativeAd().getAdTitle());

        told.clear();
        // Together with 5, which is already unfilled, no placement fills, so the list is empty and
        // the single answer is false.
        for (int i = 1; i <= 4; i++) {
            NativeAd.setNoFill("YOUR_PLACEMENT_ID_" + i, true);
        }
        assertEquals(0, load("video").getAds().size());
        assertEquals("[false]", told.toString());
    }

    private AdLoader load(String type) {
        AdLoader loader = new AdLoader(type);
        // The listener is set before loadAd so that no answer is missed.
        loader.setListener(new AdLoader.AdLoaderListener() {
            public void onAdResult(boolean adLoaded) {
                told.add(String.valueOf(adLoaded));
            }

            public void onAdClicked() {
                told.add("clicked");
            }
        });
        loader.loadAd();
        // Runs whatever loadAd queued on the main looper, so the answer has come by the time the
        // loader is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return loader;
    }
}
