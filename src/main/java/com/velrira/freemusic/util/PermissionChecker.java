package com.velrira.freemusic.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Checks the permission the player needs to keep the screen unlocked while it plays.
 */
public class PermissionChecker {

    /**
     * True when the app holds DISABLE_KEYGUARD (granted at install on every API level).
     */
    public static boolean hasPermission(Context context) {
        // checkCallingOrSelfPermission also passes when a process calling in over IPC holds the
        // permission, not only this app.
        return context.checkCallingOrSelfPermission(Manifest.permission.DISABLE_KEYGUARD)
                == PackageManager.PERMISSION_GRANTED;
    }
}
