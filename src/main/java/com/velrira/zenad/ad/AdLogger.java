package com.velrira.zenad.ad;

import android.util.Log;

import com.velrira.zenutilis.SLogger;

public class AdLogger {
    /**
     * Logs to SLogger when it is disabled and to logcat otherwise, as written.
     */
    public static void log(String log) {
        if (!SLogger.isEnabled()) {
            SLogger.log(log);
        } else {
            Log.d("AdLog", log);
        }
    }
}
