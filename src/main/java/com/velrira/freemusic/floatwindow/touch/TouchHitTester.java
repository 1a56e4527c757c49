package com.velrira.freemusic.floatwindow.touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Tells whether a touch falls on a view, comparing screen coordinates.
 */
public class TouchHitTester {

    /**
     * A null view (the web view before the first attach) is never hit.
     */
    public static boolean isTouchInside(View view, MotionEvent event) {
        if (view == null) {
            return false;
        }
        // Raw event coordinates are screen-based, so the view's screen position is the matching
        // origin. Left and top edges count as inside; right and bottom do not.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        return x >= location[0] && x < location[0] + view.getWidth()
                && y >= location[1] && y < location[1] + view.getHeight();
    }
}
