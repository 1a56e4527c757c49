package com.velrira.freemusic.util;

import android.content.res.Resources;

import com.velrira.freemusic.FreeMusicApplication;

/**
 * Screen sizes in pixels, read from the application's current display metrics, so they follow
 * the orientation.
 */
public class ScreenUtils {

    public static int getScreenWidth() {
        return FreeMusicApplication.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return FreeMusicApplication.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The system's status bar height, or 0 when the system names none.
     */
    public static int getStatusBarHeight() {
        Resources res = FreeMusicApplication.getContext().getResources();
        // getIdentifier returns 0 when the framework has no such dimen, hence the id > 0 check.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
