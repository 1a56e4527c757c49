package com.velrira.zenad.ad;

import android.util.Log;

import com.velrira.zenutilis.SLogger;

public class AdLogger {
    /**
     * Logs to logcat while SLogger is enabled; while it is disabled the line goes to SLogger,
     * which drops it.
     */
    public static void log(String log) {
        if (!SLogger.isEnabled()) {
            SLogger.log(log);
        } else {
            Log.d("AdLog", log);
        }
    }
}
