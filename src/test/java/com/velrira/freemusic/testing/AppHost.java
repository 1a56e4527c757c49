package com.velrira.freemusic.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import com.velrira.freemusic.aidl.server.service.DaemonService;
import com.velrira.freemusic.data.api.bean.Video;
import com.velrira.freemusic.runtime.AppRuntime;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part in tests, and small shared test data.
 */
public final class AppHost {

    private AppHost() {
    }

    /**
     * Plays the system's part in the bind FreeMusicApplication made at start (Robolectric's bind
     * hands no binder): creates DaemonService and gives its binder to the app's connection.
     */
    public static DaemonService deliverDaemonService() {
        Application app = RuntimeEnvironment.getApplication();
        // Runs what start posted, so FreeMusicApplication's bind has been made before the binder
        // is handed over.
        shadowOf(Looper.getMainLooper()).idle();
        DaemonService service = Robolectric.buildService(DaemonService.class).create().get();
        // One binder goes to every connection bound so far.
        IBinder binder = service.onBind(new Intent(app, DaemonService.class));
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            connection.onServiceConnected(new ComponentName(app, DaemonService.class), binder);
        }
        return service;
    }

    /**
     * A new start of the app's runtime over the same database, as FreeMusicApplication does.
     */
    public static AppRuntime restart() {
        // Initialises the same shared runtime again; whatever state it held in memory is built
        // anew from the database.
        AppRuntime.getShared().init();
        return AppRuntime.getShared();
    }

    public static Video video(String id) {
        Video video = new Video();
        video.setId(id);
        video.setTitle("Title " + id);
        video.setPreview("https://img.example/" + id + ".jpg");
        video.setViewCount("1200");
        video.setRating("90.0%");
        video.setDuration("PT3M10S");
        return video;
    }
}
