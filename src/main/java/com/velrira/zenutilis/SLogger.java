/*
 * Writes debug messages to the Android log when logging is enabled, under a tag built from a fixed
 * prefix, the library tag and a sub-tag. log passes a null sub-tag, so its messages use
 * "slogger/zenutilis/nullTag".
 */
package com.velrira.zenutilis;

import android.util.Log;

public class SLogger {
    private static String tag = "zenutilis";
    private static boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void log(String message) {
        if (isEnabled()) {
            Log.d(buildTag(null), message);
        }
    }

    private static String buildTag(String subTag) {
        // The capacity covers the prefix, the tag and 32 characters for the sub-tag; a longer
        // sub-tag just makes the builder grow.
        StringBuilder builder = new StringBuilder("slogger/".length() + tag.length() + 32);
        builder.append("slogger/").append(tag).append("/");
        if (subTag == null) {
            subTag = "nullTag";
        }
        builder.append(subTag);
        return builder.toString();
    }
}
