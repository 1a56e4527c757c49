// Stand-in for the crash-report SDK's crash kit, which the app calls as com.a.a.a_2:
// e() is the started kit, its field c the core whose a(throwable) records a caught exception.
// Recorded exceptions go to the log; nothing is sent anywhere.
package com.a.a;

import android.content.Context;
import android.util.Log;

public class a_2 {

    private static a_2 instance;

    public final Core c = new Core();

    /**
     * The kit started by a.a.a.a.c_2.a; fails like the SDK when it was never started.
     */
    public static a_2 e() {
        if (instance == null) {
            throw new IllegalStateException("Crash kit must be started with c_2.a(context, kit)");
        }
        return instance;
    }

    public void start(Context context) {
        instance = this;
    }

    public static class Core {
        public void a(Throwable throwable) {
            Log.w("CrashKit", "reported", throwable);
        }
    }
}
