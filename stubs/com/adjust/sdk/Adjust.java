// Stand-in for the Adjust SDK's Adjust: keeps the config it was started with and whether a
// session is in the foreground (onResume / onPause); nothing is sent anywhere.
package com.adjust.sdk;

public class Adjust {

    private static AdjustConfig config;
    private static boolean resumed;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void onResume() {
        resumed = config != null;
    }

    public static void onPause() {
        resumed = false;
    }
}
