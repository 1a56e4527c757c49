/*
 * Loads a NativeAd into each of the three ad views, first for a placement with fill and then for
 * one without. It repeats the load for views built in code, checking what each view shows and
 * which listener calls it made. A load is only delivered when the main looper idles. So the
 * container is checked GONE straight after loadAd and the results after the idle. told collects
 * the listener calls of every view in order across both passes.
 */
package com.velrira.zenad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.velrira.zenad.facebook.FacebookAdView;
import com.velrira.zenad.facebook.FacebookBannerAdView;
import com.velrira.zenad.facebook.FacebookMusicAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The three native ad views, each inflated from its layout (the XML constructor) and set as a
 * NativeAd's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookAdViewsTest {
    /**
     * Placement with fill; its ad gives the texts assertShows expects.
     */
    private static final String FILLED = "YOUR_PLACEMENT_ID_1";
    /**
     * Placement whose loads the test makes fail through setNoFill.
     */
    private static final String EMPTY = "YOUR_PLACEMENT_ID_2";

    private final List<String> told = new ArrayList<>();
    private Context context;
    private AttributeSet attrs;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // An empty attribute set, enough for the constructors that inflate the views from their
        // layouts.
        attrs = Robolectric.buildAttributeSet().build();
    }

    @After
    public void fillAgain() {
        // Restores fill for EMPTY so a later test is not left with failing loads.
        NativeAd.setNoFill(EMPTY, false);
    }

    @Test
    public void eachViewShowsItsAdOnceLoadedAndTellsFailures() {
        NativeAd.setNoFill(EMPTY, true);
        for (String placement : new String[]{FILLED, EMPTY}) {
            FacebookAdView ad = new FacebookAdView(context, attrs);
            ad.setOnAdLoadedListener(new FacebookAdView.AdLoadedListener() {
                public void onAdFailed() { told.add("ad failed"); }
                public void onAdReady() { told.add("ad ready"); }
            });
            FacebookBannerAdView banner = new FacebookBannerAdView(context, attrs);
            banner.setOnAdLoadedListener(new FacebookBannerAdView.AdLoadedListener() {
                public void onAdFailed() { told.add("banner failed"); }
                public void onAdReady() { told.add("banner ready"); }
            });
            FacebookMusicAdView music = new FacebookMusicAdView(context, attrs);
            music.setOnAdLoadedListener(new FacebookMusicAdView.AdLoadedListener() {
                public void onAdFailed() { told.add("music failed"); }
                public void onAdReady() { told.add("music ready"); }
            });
            View[] views = {ad, banner, music};
            for (View view : views) {
                NativeAd nativeAd = new NativeAd(context, placement);
                nativeAd.setAdListener((AdListener) view);
                nativeAd.loadAd();
                // Nothing is shown yet right after loadAd: the container stays GONE until the load
                // is delivered.
                assertEquals(View.GONE, view.findViewById(R.id.ad_container).getVisibility());
            }
            // Delivers all pending loads; listener calls arrive in the order the loads were made,
            // ad, then banner, then music.
            shadowOf(Looper.getMainLooper()).idle();
            if (placement.equals(FILLED)) {
                for (View view : views) {
                    // The music view's description is not checked, so withBody is false only for
                    // it.
                    assertShows(view, view != music);
                }
                assertEquals("[ad ready, banner ready, music ready]", told.toString());
            } else {
                for (View view : views) {
                    assertEquals(View.GONE, view.findViewById(R.id.ad_container).getVisibility());
                }
                // The first three entries come from the FILLED pass, so this pass's failures sit
                // at indexes 3 to 5.
                assertEquals("[ad failed, banner failed, music failed]", told.subList(3, 6).toString());
            }
        }

        // Views made in code show their ad as the inflated ones do.
        View[] inCode = {new FacebookAdView(context), new FacebookBannerAdView(context), new FacebookMusicAdView(context)};
        for (View view : inCode) {
            NativeAd nativeAd = new NativeAd(context, FILLED);
            nativeAd.setAdListener((AdListener) view);
            nativeAd.loadAd();
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (View view : inCode) {
            // inCode[2] is the music view, checked without its description as in the inflated
            // case.
            assertShows(view, view != inCode[2]);
        }
    }

    /**
     * The description check is optional because the music view is checked without it. The
     * AdChoicesView must be the first child of native_ad_unit, not merely present somewhere in it.
     */
    private void assertShows(View view, boolean withBody) {
        assertEquals(View.VISIBLE, view.findViewById(R.id.ad_container).getVisibility());
        assertEquals("Sponsored app 1", text(view, R.id.native_ad_title));
        assertEquals("Install", text(view, R.id.native_ad_call_to_action));
        if (withBody) {
            assertEquals("An app picked for you, number 1.", text(view, R.id.native_ad_description));
        }
        ViewGroup unit = view.findViewById(R.id.native_ad_unit);
        assertTrue(unit.getChildAt(0) instanceof AdChoicesView);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
