/*
 * Prints an exception's stack trace and records it with Crashlytics as non-fatal.
 */
package com.velrira.freemusic;

import com.crashlytics.android.Crashlytics;

public class ErrorReporter {

    public static void logError(Exception e) {
        e.printStackTrace();
        Crashlytics.getInstance().core.logException(e);
    }
}
