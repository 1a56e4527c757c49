/*
 * Draws the home-screen player widget. The system's update and enable callbacks only start
 * DaemonService with an update action. performUpdates then paints every placed instance, either
 * with a default state whose buttons only open the main screen or with the current video's title,
 * play/pause icon, preview image and transport buttons. The video and play state come from the
 * shared runtime controller, and button taps reach DaemonService as action intents.
 */
package com.velrira.freemusic.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.AppWidgetTarget;
import com.elabdev.freemusic.R;
import com.velrira.freemusic.aidl.server.service.DaemonService;
import com.velrira.freemusic.data.api.bean.Video;
import com.velrira.freemusic.main.view.MainActivity;
import com.velrira.freemusic.runtime.AppRuntime;
import com.velrira.freemusic.util.DebugLog;

public class PlayerControllerWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        DebugLog.log("PlayerControllerWidget: onUpdate");
        // No views are built here; the refresh is delegated to DaemonService through this action
        // string.
        DaemonService.startWithAction("UPDATE_WIDGET_ACTION");
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        DebugLog.log("PlayerControllerWidget: onEnabled");
        // Placing the first instance starts the same delegated refresh as a periodic update.
        DaemonService.startWithAction("UPDATE_WIDGET_ACTION");
    }

    /**
     * Builds the idle layout used when no video is current: default album art, the app name as
     * title and a play icon. Every button, including play, previous and next, is bound to the same
     * intent that opens MainActivity.
     */
    public static void updateDefaultWidget(Context context, int appWidgetId) {
        RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.player_controller_widget_layout);
        updateViews.setImageViewResource(R.id.player_controller_widget_preview, R.mipmap.pic_album_default);
        updateViews.setTextViewText(R.id.songs_title, context.getString(R.string.app_name));
        updateViews.setImageViewResource(R.id.player_controller_widget_play, R.mipmap.ic_play);
        // With request code 0 and flags 0, a matching pending intent already held by the system is
        // returned and reused as it is.
        PendingIntent openMainIntent = PendingIntent.getActivity(context, 0, MainActivity.createWidgetIntent(context), 0);
        updateViews.setOnClickPendingIntent(R.id.player_controller_open_main, openMainIntent);
        updateViews.setOnClickPendingIntent(R.id.player_controller_widget_play, openMainIntent);
        updateViews.setOnClickPendingIntent(R.id.player_controller_widget_pre, openMainIntent);
        updateViews.setOnClickPendingIntent(R.id.player_controller_widget_next, openMainIntent);
        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, updateViews);
    }

    /**
     * Reads the current video once and applies it to each widget id registered for this provider;
     * with no ids the loop does nothing. Example: with two placed widgets and a current video,
     * there are two updateWidgetWithVideo calls that share the same Video; with a null video, both
     * get the default layout.
     */
    public static void performUpdates(Context context) {
        DebugLog.log("PlayerControllerWidget: performUpdates start");
        Video video = AppRuntime.getShared().getController().getCurrentVideo();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, PlayerControllerWidget.class));
        for (final int appWidgetId : appWidgetIds) {
            if (video == null) {
                updateDefaultWidget(context, appWidgetId);
            } else {
                updateWidgetWithVideo(context, video, appWidgetId);
            }
        }
        DebugLog.log("PlayerControllerWidget: performUpdates finish");
    }

    /**
     * Builds the full player layout for one instance. A null title leaves the layout's own title
     * text in place.
     */
    private static void updateWidgetWithVideo(Context context, Video video, int appWidgetId) {
        RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.player_controller_widget_layout);
        if (video.getTitle() != null) {
            updateViews.setTextViewText(R.id.songs_title, video.getTitle());
        }
        // 1 means the player is currently playing
        if (AppRuntime.getShared().getController().getPlayState() == 1) {
            updateViews.setImageViewResource(R.id.player_controller_widget_play, R.mipmap.ic_pause);
        } else {
            updateViews.setImageViewResource(R.id.player_controller_widget_play, R.mipmap.ic_play);
        }

        // The target holds this same RemoteViews object. When Glide delivers the bitmap, the
        // target sets it on the preview view and pushes the whole views object to this widget id
        // again, so the click intents set below are part of that later push too.
        AppWidgetTarget target = new AppWidgetTarget(context, updateViews, R.id.player_controller_widget_preview, appWidgetId);
        Glide.with(context.getApplicationContext())
                .load(video.getPreview())
                .asBitmap()
                .into(target);
        Intent intent;
        PendingIntent pendingIntent;
        // Each button gets an explicit service intent. The three differ only by action, which is
        // enough for the system to keep them as separate pending intents even though all use
        // request code 0.
        ComponentName component = new ComponentName(context, DaemonService.class);
        intent = new Intent("PLAYER_CONTROLLER_ACTION_PLAY")
                .setComponent(component);
        pendingIntent = PendingIntent.getService(context, 0, intent, 0);
        updateViews.setOnClickPendingIntent(R.id.player_controller_widget_play, pendingIntent);
        intent = new Intent("PLAYER_CONTROLLER_ACTION_PREV")
                .setComponent(component);
        pendingIntent = PendingIntent.getService(context, 0, intent, 0);
        updateViews.setOnClickPendingIntent(R.id.player_controller_widget_pre, pendingIntent);
        intent = new Intent("PLAYER_CONTROLLER_ACTION_NEXT")
                .setComponent(component);
        pendingIntent = PendingIntent.getService(context, 0, intent, 0);
        updateViews.setOnClickPendingIntent(R.id.player_controller_widget_next, pendingIntent);

        PendingIntent openMainIntent = PendingIntent.getActivity(context, 0, MainActivity.createWidgetIntent(context), 0);
        updateViews.setOnClickPendingIntent(R.id.player_controller_open_main, openMainIntent);

        // Pushes the text, icons and click intents now; the preview image arrives later through
        // the Glide target.
        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, updateViews);
    }
}
