package com.velrira.freemusic.util;

import android.util.Log;

/**
 * Debug output under one tag, so the app's trace can be filtered in logcat.
 */
public class DebugLog {

    private static final String TAG = "FreeMusic";

    public static void log(String message) {
        // Debug level, so a logcat filter at info or above hides these.
        Log.d(TAG, message);
    }
}
