package com.velrira.freemusic.util;

import android.os.Handler;
import android.os.Looper;

/**
 * One Handler on the main looper for the whole app; init() runs at application start.
 */
public class MainHandler {

    /**
     * Null until init() runs; getHandler() and post() must not be used before then.
     */
    private static Handler handler;

    public static void init() {
        handler = new Handler(Looper.getMainLooper());
    }

    public static Handler getHandler() {
        return handler;
    }

    public static boolean isMainThread() {
        // A thread without a looper gets null here, so it counts as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }
}
