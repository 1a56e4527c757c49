/*
 * Runs interstitial ads through one lazily created instance. initialize records the application
 * context and hooks activity start and stop; it must come before addAdUnit, which needs that
 * context to create one InterstitialAd per unit id. On each activity start, the controller
 * requests a load, trying units in order until one loads. Once a unit is loaded and the gating
 * flags allow it, the controller launches LoadingAdActivity, which calls showAd after a delay. The
 * listener callbacks and lifecycle hooks share the flag fields and the two lists.
 */
package com.velrira.zenad.ad;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class AdmobController {
    private static AdmobController instance;

    /**
     * synchronized so that concurrent first calls still produce a single instance.
     */
    public static synchronized AdmobController getInstance() {
        if (instance == null) {
            instance = new AdmobController();
        }
        return instance;
    }

    /**
     * adLoaders holds every added unit in add order. preloadQueue holds the units not yet tried in
     * the current load round.
     */
    private List<InterstitialAd> adLoaders = new ArrayList<>();
    private List<InterstitialAd> preloadQueue = new ArrayList<>();

    private Context appContext;
    /**
     * Milliseconds the loading screen stays up before showAd; passed to LoadingAdActivity.
     */
    private long loadingDuration = 1000;
    /**
     * Set to true by initialize, recomputed on each activity stop, and cleared when an ad reports
     * leaving the application.
     */
    private boolean enableShow = false;
    /**
     * Set when an ad first opens and never reset in this class; until then, showWhenReady ignores
     * enableShow.
     */
    private boolean adOpened = false;
    /**
     * True from the launch of the loading screen until the ad closes, which blocks further
     * launches.
     */
    private boolean adShowing = false;
    private String testDeviceId = null;
    private Activity currentActivity;
    private boolean skipStop = false;


    private AdmobController() {
    }

    /**
     * While true, the start and stop hooks do nothing, so currentActivity and enableShow keep
     * their last values.
     */
    private boolean suppressed = false;

    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }

    public AdmobController initialize(Application application) {
        enableShow = true;
        appContext = application.getApplicationContext();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                AdLogger.log("AdmobController: onActivityStarted");
                // Starting LoadingAdActivity also lands here. adShowing is already true by then,
                // so showWhenReady does not launch a second loading screen.
                if (!suppressed) {
                    currentActivity = activity;
                    preLoad(false);
                    showWhenReady();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (!suppressed) {
                    currentActivity = null;
                    // enableShow ends up true only if, at this stop, the main process is not
                    // reported at foreground importance and skipStop is false; skipStop is
                    // consumed either way.
                    enableShow = !isAppInForeground() && !skipStop;
                    skipStop = false;
                    AdLogger.log("AdmobController: onActivityStopped, enableShow=" + enableShow);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
        return this;
    }

    public AdmobController addAdUnit(String adId) {
        InterstitialAd interstitialAd = new InterstitialAd(appContext);
        interstitialAd.setAdUnitId(adId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AdLogger.log("AdmobController: onAdClosed");
                adShowing = false;
                // force skips the already-loaded check, so a new round starts even if some other
                // unit still reports loaded.
                preLoad(true);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                AdLogger.log("AdmobController: onAdFailedToLoad = " + errorCode);
                // Moves on to the next queued unit. Once the queue is empty, the round ends with
                // nothing loaded until the next preLoad.
                loadNextAd();
            }

            @Override
            public void onAdLeftApplication() {
                AdLogger.log("AdmobController: onAdLeftApplication");
                // Once an ad has opened, this keeps showWhenReady from launching again until a
                // later stop recomputes enableShow.
                enableShow = false;
            }

            @Override
            public void onAdOpened() {
                AdLogger.log("AdmobController: onAdOpened");
                adOpened = true;
                adShowing = true;
            }

            @Override
            public void onAdLoaded() {
                AdLogger.log("AdmobController: onAdLoaded");
                // Drops the untried units, so no further load starts in this round.
                preloadQueue.clear();
                showWhenReady();
            }

        });
        adLoaders.add(interstitialAd);
        return this;
    }

    /**
     * Returns true only when a new round starts. Example with units A and B, none loading and none
     * loaded: the queue becomes [A, B], A is requested and [B] remains. If A fails, loadNextAd
     * requests B.
     */
    private boolean preLoad(boolean force) {
        if (isLoading()) {
            AdLogger.log("AdmobController: isLoading, preLoad=false");
            return false;
        } else {
            if (!force) {
                for (InterstitialAd loader : adLoaders) {
                    if (loader.isLoaded()) {
                        AdLogger.log("AdmobController: isLoaded, preLoad=false");
                        return false;
                    }
                }
            }
            // Queue all units; the next one is tried when the current one fails to load
            preloadQueue.clear();
            preloadQueue.addAll(adLoaders);
            AdRequest.Builder builder = new AdRequest.Builder();
            if (testDeviceId != null) {
                builder.addTestDevice(testDeviceId);
            }
            // Throws if no units were added. Only this first request carries the test device
            // option; later ones in loadNextAd do not.
            preloadQueue.remove(0).loadAd(builder.build());
            AdLogger.log("AdmobController: preLoad=true");
            return true;
        }
    }

    /**
     * True if any unit is loading; every unit is scanned before the result is logged.
     */
    private boolean isLoading() {
        boolean loading = false;
        for (InterstitialAd loader : adLoaders) {
            if (loader.isLoading()) {
                loading = true;
            }
        }
        AdLogger.log("AdmobController: isLoading = " + loading);
        return loading;
    }

    /**
     * True if any unit holds a loaded ad.
     */
    private boolean isLoaded() {
        boolean loaded = false;
        for (InterstitialAd loader : adLoaders) {
            if (loader.isLoaded()) {
                loaded = true;
            }
        }
        AdLogger.log("AdmobController: isLoaded = " + loaded);
        return loaded;
    }

    /**
     * Example: on the first start, with a loaded unit and a started activity, adOpened is false,
     * so the screen launches even when enableShow is false. After an ad has opened, enableShow
     * must also be true. adShowing is set before the launch, so re-entry through onActivityStarted
     * or onAdLoaded cannot launch twice.
     */
    private void showWhenReady() {
        if ((enableShow || !adOpened)
                && !adShowing
                && isLoaded()
                && currentActivity != null) {
            adShowing = true;
            LoadingAdActivity.launch(currentActivity, loadingDuration);
        }
    }

    public void showAd() {
        showLoadedAds();
    }

    /**
     * Calls show on each loaded unit, not only the first, and reports whether any was shown; with
     * nothing loaded, nothing happens.
     */
    private boolean showLoadedAds() {
        boolean shown = false;
        for (InterstitialAd loader : adLoaders) {
            if (loader.isLoaded()) {
                loader.show();
                shown = true;
            }
        }
        AdLogger.log("AdmobController: showAmob, " + shown);
        return shown;
    }

    private void loadNextAd() {
        AdLogger.log("AdmobController: loadNext");
        if (!preloadQueue.isEmpty()) {
            preloadQueue.remove(0).loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * True only if a running process with the app's main process name is at foreground importance;
     * a null or empty process list counts as not in the foreground.
     */
    private boolean isAppInForeground() {
        ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null || processes.isEmpty()) {
            return false;
        }
        String mainProcessName = appContext.getApplicationInfo().processName;
        for (ActivityManager.RunningAppProcessInfo appProcess : processes) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(mainProcessName)) {
                return true;
            }
        }
        return false;
    }
}
