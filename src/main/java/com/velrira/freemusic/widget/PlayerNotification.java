/*
 * Builds and removes the ongoing player notification, which is always posted under id 1000.
 * Building fills a custom layout with the title, a play/pause icon and buttons that send play,
 * previous, next and close actions to DaemonService. It also starts a Glide load that re-posts the
 * same notification with the preview image, and it disables the keyguard. hideNotification undoes
 * this: it drops the pending image load, clears id 1000 and re-enables the keyguard.
 * notificationTarget and keyguardDisabled are static state shared by both paths.
 */
package com.velrira.freemusic.widget;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.NotificationTarget;
import com.elabdev.freemusic.R;
import com.velrira.freemusic.ErrorReporter;
import com.velrira.freemusic.FreeMusicApplication;
import com.velrira.freemusic.aidl.server.service.DaemonService;
import com.velrira.freemusic.data.api.bean.Video;
import com.velrira.freemusic.lock.KeyguardController;
import com.velrira.freemusic.main.view.MainActivity;
import com.velrira.freemusic.runtime.AppRuntime;
import com.velrira.freemusic.util.PermissionChecker;

public class PlayerNotification {
    private static NotificationManager notificationManager;
    // The pending preview load; cleared on hide so it cannot post the notification again.
    private static NotificationTarget notificationTarget;
    /**
     * Set to true during a build only when PermissionChecker allows it, and reset to false on
     * hide; it is public, so other classes can read it.
     */
    public static boolean keyguardDisabled;

    /**
     * Needs a non-null video; showNotification filters out null before calling. Besides returning
     * the notification, it starts the Glide load, calls the keyguard lock and may set
     * keyguardDisabled.
     */
    private static Notification buildNotification(Context context, Video video) {
        RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.player_notification_layout);
        if (video.getTitle() != null) {
            updateViews.setTextViewText(R.id.songs_title, video.getTitle());
        }
        // 1 means the player is currently playing
        if (AppRuntime.getShared().getController().getPlayState() == 1) {
            updateViews.setImageViewResource(R.id.player_controller_notification_play, R.mipmap.ic_pause);
        } else {
            updateViews.setImageViewResource(R.id.player_controller_notification_play, R.mipmap.ic_play);
        }

        Intent intent;
        PendingIntent pendingIntent;
        ComponentName component = new ComponentName(context, DaemonService.class);
        intent = new Intent("PLAYER_CONTROLLER_ACTION_PLAY")
                .setComponent(component);
        pendingIntent = PendingIntent.getService(context, 0, intent, 0);
        updateViews.setOnClickPendingIntent(R.id.player_controller_notification_play, pendingIntent);
        intent = new Intent("PLAYER_CONTROLLER_ACTION_PREV")
                .setComponent(component);
        pendingIntent = PendingIntent.getService(context, 0, intent, 0);
        updateViews.setOnClickPendingIntent(R.id.player_controller_notification_pre, pendingIntent);
        intent = new Intent("PLAYER_CONTROLLER_ACTION_NEXT")
                .setComponent(component);
        pendingIntent = PendingIntent.getService(context, 0, intent, 0);
        updateViews.setOnClickPendingIntent(R.id.player_controller_notification_next, pendingIntent);

        // The same MainActivity intent is used for the open-main button and, below, as the
        // builder's content intent.
        PendingIntent openMainIntent =
                PendingIntent.getActivity(context, 0, MainActivity.createWidgetIntent(context), 0);
        updateViews.setOnClickPendingIntent(R.id.player_controller_open_main, openMainIntent);
        intent = new Intent("PLAYER_CONTROLLER_ACTION_CLOSE")
                .setComponent(component);
        pendingIntent = PendingIntent.getService(context, 0, intent, 0);
        updateViews.setOnClickPendingIntent(R.id.player_controller_notification_close, pendingIntent);

        Notification.Builder builder = new Notification.Builder(context)
                .setContent(updateViews)
                .setSmallIcon(R.mipmap.ic_notification)
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, MainActivity.createWidgetIntent(context), 0));
        // setPriority exists only from API 16, hence the strict comparison against API 15.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            builder.setPriority(Notification.PRIORITY_MAX);
        }
        Notification notification = builder.getNotification();
        // This assignment replaces any flags the builder set with just these two; FLAG_NO_CLEAR
        // keeps clear-all from removing the notification.
        notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_FOREGROUND_SERVICE;

        // When the notification is dismissed, this cancel action is sent to DaemonService.
        // FLAG_UPDATE_CURRENT updates a matching existing pending intent in place.
        Intent cancelIntent = new Intent("PLAYER_CONTROLLER_ACTION_CANCEL");
        cancelIntent.setClass(context, DaemonService.class);
        notification.deleteIntent = PendingIntent.getService(context, 0, cancelIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // The last argument must equal the id used in notify, because the target re-posts the
        // notification under that id once the bitmap is set.
        notificationTarget = new NotificationTarget(
                context,
                updateViews,
                R.id.player_controller_notification_preview,
                notification,
                1000);
        Glide.with(context.getApplicationContext())
                .load(video.getPreview())
                .asBitmap().into(notificationTarget);

        // Runs on every build, not only the first. A failure is logged, and the notification is
        // still returned.
        try {
            KeyguardController.getKeyguardLock().disableKeyguard();
        } catch (Exception e) {
            ErrorReporter.logError(e);
        }

        if (PermissionChecker.hasPermission(context)) {
            keyguardDisabled = true;
        }

        return notification;
    }

    /**
     * A null video is ignored, and any notification already shown stays as it is. The manager is
     * looked up on each call and kept in the static field.
     */
    public static void showNotification(Context context, Video video) {
        if (video == null) return;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(1000, buildNotification(context, video));
    }

    /**
     * Uses the application context, so callers need no context of their own. The order is: stop
     * the image load, replace then cancel id 1000, reset the flag, then re-enable the keyguard,
     * logging any failure of that last step.
     */
    public static void hideNotification() {
        Context context = FreeMusicApplication.getContext();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationTarget != null) {
            Glide.clear(notificationTarget);
        }
        // Post a blank notification under the same id before cancelling it
        notificationManager.notify(1000, createEmptyNotification());
        notificationManager.cancel(1000);
        keyguardDisabled = false;
        try {
            KeyguardController.getKeyguardLock().reenableKeyguard();
        } catch (Exception ex) {
            ErrorReporter.logError(ex);
        }
    }

    /**
     * The replacement has no content view and flags of 0, so neither FLAG_NO_CLEAR nor
     * FLAG_FOREGROUND_SERVICE remains on id 1000 when it is cancelled.
     */
    private static Notification createEmptyNotification() {
        Notification notification = new Notification();
        // A notification without a small icon is refused by the system.
        notification.icon = R.mipmap.ic_notification;
        notification.flags = 0;
        return notification;
    }
}
