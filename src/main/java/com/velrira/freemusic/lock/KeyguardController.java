package com.velrira.freemusic.lock;

import android.app.KeyguardManager;
import android.content.Context;

import com.velrira.freemusic.FreeMusicApplication;

/**
 * Holds the app's one keyguard lock, so a disableKeyguard() is undone by reenableKeyguard() on the
 * same lock.
 */
public class KeyguardController {

    private static KeyguardManager.KeyguardLock keyguardLock;

    /**
     * Created on first use from the application context; every later call returns the same lock,
     * which reenableKeyguard() needs to undo an earlier disableKeyguard().
     */
    public static KeyguardManager.KeyguardLock getKeyguardLock() {
        if (keyguardLock == null) {
            KeyguardManager keyguardManager = (KeyguardManager) FreeMusicApplication.getContext()
                    .getSystemService(Context.KEYGUARD_SERVICE);
            keyguardLock = keyguardManager.newKeyguardLock("FreeMusic");
        }
        return keyguardLock;
    }
}
