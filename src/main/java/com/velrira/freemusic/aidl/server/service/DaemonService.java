package com.velrira.freemusic.aidl.server.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.velrira.freemusic.FreeMusicApplication;
import com.velrira.freemusic.aidl.IDaemonService;
import com.velrira.freemusic.floatwindow.FloatWindowManager;
import com.velrira.freemusic.floatwindow.config.FloatWindowConfig;
import com.velrira.freemusic.runtime.AppRuntime;
import com.velrira.freemusic.runtime.base.PlayingModel;
import com.velrira.freemusic.widget.PlayerControllerWidget;
import com.velrira.freemusic.widget.PlayerNotification;

/**
 * The app's long-lived service: bound at start (its binder answers IDaemonService) and started
 * with the player actions of the widget and the notification.
 */
public class DaemonService extends Service {

    /**
     * Kept in a field, so every onBind returns the same binder.
     */
    private final IDaemonService.Stub binder = new IDaemonService.Stub() {
        @Override
        public boolean shouldShowDialog() {
            // The dialog is for leaving the app while a video plays (1 is the playing state).
            return AppRuntime.getShared().getController().getPlayState() == 1;
        }
    };

    /**
     * Starts the service with the given action, for onStartCommand.
     */
    public static void startWithAction(String action) {
        // Takes the application context, so callers need no Context of their own.
        Context context = FreeMusicApplication.getContext();
        Intent intent = new Intent(context, DaemonService.class);
        intent.setAction(action);
        // If the service is already running, this only delivers one more onStartCommand with the
        // action.
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart after START_STICKY passes a null intent. The action is then null and no branch
        // runs.
        String action = intent != null ? intent.getAction() : null;
        PlayingModel controller = AppRuntime.getShared().getController();
        if ("UPDATE_WIDGET_ACTION".equals(action)) {
            // Only redraws the widget; playback is left alone.
            PlayerControllerWidget.performUpdates(this);
        } else if ("PLAYER_CONTROLLER_ACTION_PLAY".equals(action)) {
            // Pauses a playing video, else plays; the player page plays only in the float window,
            // so every play (also prev and next) opens it.
            if (controller.getPlayState() == 1) {
                controller.stop();
            } else {
                controller.togglePlay();
                // new int[2] puts a newly opened window at the screen's top left (0, 0). A window
                // that is already open ignores it.
                FloatWindowManager.show(this, new int[2], FloatWindowConfig.PLAY_NOW);
            }
            PlayerControllerWidget.performUpdates(this);
        } else if ("PLAYER_CONTROLLER_ACTION_PREV".equals(action)) {
            controller.playPrevious();
            FloatWindowManager.show(this, new int[2], FloatWindowConfig.PLAY_NOW);
            PlayerControllerWidget.performUpdates(this);
        } else if ("PLAYER_CONTROLLER_ACTION_NEXT".equals(action)) {
            controller.playNext();
            FloatWindowManager.show(this, new int[2], FloatWindowConfig.PLAY_NOW);
            PlayerControllerWidget.performUpdates(this);
        } else if ("PLAYER_CONTROLLER_ACTION_CLOSE".equals(action)) {
            // Closing the window also stops playback and hides the notification.
            FloatWindowManager.close();
            PlayerNotification.hideNotification();
            PlayerControllerWidget.performUpdates(this);
        } else if ("PLAYER_CONTROLLER_ACTION_CANCEL".equals(action)) {
            // The notification was dismissed: the keyguard is given back.
            PlayerNotification.hideNotification();
        }
        // START_STICKY: if the system kills the service, it recreates it and calls this again with
        // a null intent.
        return START_STICKY;
    }
}
