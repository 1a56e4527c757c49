package com.velrira.freemusic.persistence;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's boolean settings, kept in one SharedPreferences file.
 */
public class AppPreferences {

    private static final String NAME = "app_preferences";

    private final SharedPreferences preferences;

    public AppPreferences(Context context) {
        // Uses the application context, so holding the preferences does not keep an activity
        // alive.
        preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Whether the desktop widget is shown on each screen resume; off until the user turns it on.
     */
    public BooleanPref getWidgetPref() {
        // Each getter returns a new BooleanPref over the same file; nothing is cached, so get()
        // reads the stored value every time.
        return new BooleanPref(preferences, "widget_enabled", false);
    }

    /**
     * Whether MainActivity still shows the widget prompt; on until the prompt clears it.
     */
    public BooleanPref getWidgetDialogPreference() {
        return new BooleanPref(preferences, "widget_dialog_show", true);
    }

    /**
     * Whether the lock tip has been shown; FloatView sets it at the first lock.
     */
    public BooleanPref getLockTipPreference() {
        return new BooleanPref(preferences, "lock_tip_shown", false);
    }

    /**
     * One stored boolean setting under its key, with its default.
     */
    public static class BooleanPref {

        private final SharedPreferences preferences;
        private final String key;
        private final boolean defaultValue;

        /**
         * BooleanPref instances are made only by AppPreferences' getters, each with a fixed key
         * and default.
         */
        BooleanPref(SharedPreferences preferences, String key, boolean defaultValue) {
            this.preferences = preferences;
            this.key = key;
            this.defaultValue = defaultValue;
        }

        public boolean get() {
            return preferences.getBoolean(key, defaultValue);
        }

        public void set(boolean value) {
            // apply() writes to disk in the background; the in-memory value changes at once, so a
            // following get() already sees it.
            preferences.edit().putBoolean(key, value).apply();
        }
    }
}
