/*
 * Checks what application start leaves behind in the Robolectric process. The first test inspects
 * the shared runtime: its storage holds two built-in playlists, the controller queue is empty, a
 * crash-reporting instance exists, the lock service was started and one service connection is
 * bound. The second test covers the client for the daemon service. The client throws
 * RemoteException until AppHost delivers the service, then answers whether the home-key dialog
 * should show, and that answer changes once a video plays.
 */
package com.velrira.freemusic.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.RemoteException;

import com.crashlytics.android.Crashlytics;
import com.velrira.freemusic.ProcessUtil;
import com.velrira.freemusic.aidl.client.ServiceClient;
import com.velrira.freemusic.lock.LockService;
import com.velrira.freemusic.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * FreeMusicApplication.onCreate as Robolectric runs it from the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstStartRunsEveryStepAsMainProcess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's default process counts as the main process, so start takes the
        // main-process path.
        assertTrue(ProcessUtil.isMainProcess());

        AppRuntime runtime = AppRuntime.getShared();
        assertTrue(runtime.isInitialized());
        // A first run holds the favourites and play-history playlists, and an empty history queue.
        assertEquals(2, runtime.getStorage().getPlaylists().size());
        assertTrue(runtime.getStorage().findPlaylistById("MY_FAVORITE_PLAYLIST_ID") != null);
        assertTrue(runtime.getStorage().findPlaylistById("PLAY_HISTORY_PLAYLIST_ID") != null);
        assertEquals(0, runtime.getController().getQueueSize());

        // AppInitializer started the crash kit that ErrorReporter's report path reaches.
        assertNotNull(Crashlytics.getInstance());

        boolean lockServiceStarted = false;
        // Any started intent naming LockService sets the flag; other started services do not
        // affect it.
        for (Intent started : shadowOf(app).getAllStartedServices()) {
            lockServiceStarted |= LockService.class.getName().equals(started.getComponent().getClassName());
        }
        assertTrue(lockServiceStarted);
        // Exactly one binding is expected after start.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
    }

    @Test
    public void homeKeyQuestionGoesToDaemonServiceOverItsBinder() throws Exception {
        // Until the service's binder arrives the client fails with a RemoteException.
        shadowOf(Looper.getMainLooper()).idle();
        // Even after the looper has run everything start posted, the call fails, because no binder
        // has been delivered yet.
        try {
            ServiceClient.getService().shouldShowDialog();
            fail();
        } catch (RemoteException expected) {
        }

        AppHost.deliverDaemonService();
        assertFalse(ServiceClient.getService().shouldShowDialog());
        // Playing a video is what turns the answer from false to true.
        AppRuntime.getShared().getController().playVideo(AppHost.video("a"));
        assertTrue(ServiceClient.getService().shouldShowDialog());
    }
}
