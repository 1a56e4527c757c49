package com.velrira.freemusic.util;

import android.app.ActivityManager;
import android.content.Context;

import com.velrira.freemusic.main.view.MainActivity;

import java.util.List;

/**
 * Network settings of the app.
 */
public class NetworkUtils {

    // Placeholder like the ad unit and Adjust token ones in AppInitializer; the real key is set
    // at release.
    private static final String API_KEY = "YOUR_API_KEY";

    public static String getApiKey() {
        return API_KEY;
    }

    /**
     * True when the main screen is the top activity of the running task (GET_TASKS in the
     * manifest); false when the app is in the background or another screen is on top.
     */
    public static boolean isMainActivityVisible(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top entry is asked for; a null or empty list, or a missing top activity, counts
        // as not visible.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                && MainActivity.class.getName().equals(tasks.get(0).topActivity.getClassName());
    }
}
