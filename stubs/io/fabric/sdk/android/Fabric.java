// Stand-in for the crash-report SDK's entry point (Fabric): with(context, kits...) starts the SDK
// with its kits (here the crash kit Crashlytics).
// Nothing is sent anywhere; the kit keeps what is reported (see Crashlytics).
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    /**
     * Unlike the real SDK, this returns nothing rather than the Fabric instance.
     */
    public static void with(Context context, Crashlytics... kits) {
        for (Crashlytics kit : kits) {
            kit.start(context.getApplicationContext());
        }
    }
}
