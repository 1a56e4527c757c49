package com.velrira.zenad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.ads.InterstitialAd;
import com.velrira.freemusic.setting.SettingActivity;
import com.velrira.zenad.ad.AdmobController;
import com.velrira.zenad.ad.LoadingAdActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

/**
 * The interstitial flow with the units AppInitializer adds, as the app starts its screens.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class InterstitialFlowTest {

    @Before
    public void freshProcess() throws Exception {
        // AdmobController is a process-wide singleton and this JVM hosts one Application per
        // test: drop the earlier one before the app from the manifest is created.
        Field instance = AdmobController.class.getDeclaredField("instance");
        // getDeclaredField finds the field whatever its access; setAccessible lets set write it.
        instance.setAccessible(true);
        // The field is static, so the target object is null.
        instance.set(null, null);
        InterstitialAd.setNoFill("YOUR_AD_UNIT_ID", 0);
        // With LazyApplication ON the Application is first created here, so it sees the cleared
        // singleton and the reset no-fill count.
        RuntimeEnvironment.getApplication();
    }

    @After
    public void fillAgain() {
        // Put back to 0 so the 100 this test leaves does not reach the next test.
        InterstitialAd.setNoFill("YOUR_AD_UNIT_ID", 0);
    }

    @Test
    public void startShowsAdAfterLoadingScreenAndReloadsOnClose() {
        // The first unit has no fill: the controller passes on to the next one.
        InterstitialAd.setNoFill("YOUR_AD_UNIT_ID", 1);
        ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup();
        Intent loading = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(LoadingAdActivity.class.getName(), loading.getComponent().getClassName());
        // The same 1000 ms the main looper is advanced by further down; change both together.
        assertEquals(1000, loading.getLongExtra("duration", 0));

        // The loading screen covers the started one; back is ignored on it.
        screen.pause().stop();
        ActivityController<LoadingAdActivity> loadingScreen = Robolectric.buildActivity(LoadingAdActivity.class, loading).setup();
        loadingScreen.get().onBackPressed();
        assertFalse(loadingScreen.get().isFinishing());
        // Still zero: no ad is shown while the loading screen is up.
        assertEquals(0, InterstitialAd.closeShownAds());

        // After its duration it finishes and the ad is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(loadingScreen.get().isFinishing());
        loadingScreen.pause().stop().destroy();
        assertEquals(1, InterstitialAd.closeShownAds());

        // Closing the ad loads the next one; back in the app no second loading screen follows.
        shadowOf(Looper.getMainLooper()).idle();
        screen.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Null: coming back to the screen started no further activity.
        assertNull(shadowOf(screen.get()).getNextStartedActivity());

        // Once the app has been in the background, the next start shows the ad reloaded on close,
        // though no unit fills any more.
        InterstitialAd.setNoFill("YOUR_AD_UNIT_ID", 100);
        ActivityManager manager = (ActivityManager) screen.get().getSystemService(Context.ACTIVITY_SERVICE);
        // ActivityManager now reports no running processes, this app's own included.
        shadowOf(manager).setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
        // Pause, stop and restart take the screen into the background and start it again.
        screen.pause().stop().restart();
        loading = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(LoadingAdActivity.class.getName(), loading.getComponent().getClassName());
    }
}
