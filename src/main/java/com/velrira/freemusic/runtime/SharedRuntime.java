/*
 * Lazily creates and keeps the one AppRuntime instance, holding the application context rather
 * than whatever context the caller passed.
 */
package com.velrira.freemusic.runtime;

import android.content.Context;

import c.a.a.b.a_2;

public final class SharedRuntime extends AppRuntime {

    private static SharedRuntime instance;
    private Context appContext;

    private SharedRuntime (Context context){
        this.appContext = context;
    }

    public static SharedRuntime getInstance(Context context) {
        if (instance == null) {
            a_2 scope = a_2.a(null);

            // Storing the application context stops the long-lived instance from keeping an
            // Activity alive.
            instance = new SharedRuntime(context.getApplicationContext());
            instance.prepare();

            a_2.a(scope);
        }

        return instance;
    }

    // No extra setup for the shared instance.
    private void prepare() {}
}
