/*
 * Runs app-wide setup when start() is called: crash reporting, the API client, the AdMob
 * controller with its ad units, and Adjust attribution, in that fixed order through a chain of
 * methods that each return this. Every step reads the application object from
 * FreeMusicApplication, so that object must already be attached. The nested tracker forwards
 * activity resume and pause to Adjust.
 */
package com.velrira.freemusic;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.crashlytics.android.Crashlytics;
import com.velrira.api.client.ApiClient;
import com.velrira.freemusic.util.NetworkUtils;
import com.velrira.zenad.ad.AdmobController;

import io.fabric.sdk.android.Fabric;

public class AppInitializer {

    public static void start() {
        new AppInitializer().initTracking().initApi().initAds().initAdjust();
    }

    private AppInitializer initTracking() {
        Fabric.with(FreeMusicApplication.getContext(), new Crashlytics());
        return this;
    }

    private AppInitializer initApi() {
        ApiClient.init(FreeMusicApplication.getInstance(), null, NetworkUtils.getApiKey(), "1.2.0.460", "https://www.googleapis.com/youtube/v3/", false);
        return this;
    }

    private AppInitializer initAds() {
        // Each addAdUnit call returns the controller, so the five units are registered in the
        // order written.
        AdmobController.getInstance()
                .initialize(FreeMusicApplication.getInstance())
                .addAdUnit("YOUR_AD_UNIT_ID")
                .addAdUnit("YOUR_AD_UNIT_ID")
                .addAdUnit("YOUR_AD_UNIT_ID")
                .addAdUnit("YOUR_AD_UNIT_ID")
                .addAdUnit("YOUR_AD_UNIT_ID");
        return this;
    }

    private AppInitializer initAdjust() {
        // The environment is fixed to production, so tracked sessions count as live traffic.
        Adjust.onCreate(new AdjustConfig(FreeMusicApplication.getInstance(), "YOUR_ADJUST_APP_TOKEN", "production"));
        // Adjust needs resume and pause calls per activity; the callbacks below supply them for
        // every activity in the app.
        FreeMusicApplication.getInstance().registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        return this;
    }

    private static class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

        /**
         * The interface requires these empty callbacks; only resume and pause do any work.
         */
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }
}
