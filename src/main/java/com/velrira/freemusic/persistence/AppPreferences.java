package com.velrira.freemusic.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import c.a.a.a.b_2;

/**
 * The app's boolean settings, kept in one SharedPreferences file.
 */
public class AppPreferences {

    private static final String NAME = "app_preferences";

    private final SharedPreferences preferences;

    public AppPreferences(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Whether the desktop widget is shown on each screen resume; off until the user turns it on.
     */
    public BooleanPref getWidgetPref() {
        return new BooleanPref(preferences, "widget_enabled", false);
    }

    /**
     * Whether MainActivity still shows the widget prompt; on until the prompt clears it.
     */
    public b_2 getWidgetDialogPreference() {
        return new b_2(preferences, "widget_dialog_show", true);
    }

    /**
     * Whether the lock tip has been shown; FloatView sets it at the first lock.
     */
    public b_2 g() {
        return new b_2(preferences, "lock_tip_shown", false);
    }

    /**
     * One stored boolean setting: the flag b_2 keeps, read with get().
     */
    public static class BooleanPref extends b_2 {

        BooleanPref(SharedPreferences preferences, String key, boolean defaultValue) {
            super(preferences, key, defaultValue);
        }

        public boolean get() {
            return b();
        }
    }
}
