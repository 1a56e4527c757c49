package com.velrira.freemusic.util.widget;

import android.content.Context;

import com.velrira.freemusic.aidl.server.service.DaemonService;

/**
 * Refreshes the placed player widgets.
 */
public class WidgetHelper {

    /**
     * Goes through DaemonService like the widget's own updates, so every instance shows the
     * current video and play state.
     */
    public static void update(Context context) {
        // The action string must match the one DaemonService handles for widget updates.
        DaemonService.startWithAction("UPDATE_WIDGET_ACTION");
    }
}
