// Stand-in for the crash-report SDK's crash kit (Crashlytics): getInstance() is the started kit,
// its field core the part whose logException(throwable) records a caught exception.
// Recorded exceptions go to the log; nothing is sent anywhere.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

public class Crashlytics {

    private static Crashlytics instance;

    public final CrashlyticsCore core = new CrashlyticsCore();

    /**
     * The kit started by Fabric.with; fails like the SDK when it was never started.
     */
    public static Crashlytics getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Crashlytics must be started with Fabric.with(context, kit)");
        }
        return instance;
    }

    public void start(Context context) {
        instance = this;
    }

    public static class CrashlyticsCore {
        public void logException(Throwable throwable) {
            Log.w("Crashlytics", "reported", throwable);
        }
    }
}
