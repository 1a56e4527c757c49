package com.velrira.freemusic.util.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Build;

import com.elabdev.freemusic.R;
import com.velrira.freemusic.util.widget.toast.TextToast;
import com.velrira.freemusic.widget.PlayerControllerWidget;

/**
 * Puts the player widget on the home screen.
 */
public class WidgetUtils {

    /**
     * While no player widget is placed, asks the launcher to pin one; a launcher that cannot pin
     * gets the user a hint on adding it by hand.
     */
    public static void show(Activity activity) {
        AppWidgetManager manager = AppWidgetManager.getInstance(activity);
        ComponentName provider = new ComponentName(activity, PlayerControllerWidget.class);
        // Any placed instance ends the call here, so repeated calls never pin a second widget.
        if (manager.getAppWidgetIds(provider).length > 0) {
            return;
        }
        // The version check comes first so the O-only calls are never reached on older systems.
        // requestPinAppWidget returns false when the pin request cannot be made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || !manager.isRequestPinAppWidgetSupported()
                || !manager.requestPinAppWidget(provider, null, null)) {
            TextToast.showResource(R.string.widget_add_hint);
        }
    }
}
