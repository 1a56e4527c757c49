package com.velrira.freemusic.util;

import com.velrira.freemusic.FreeMusicApplication;

/**
 * Converts dp values to pixels with the application's display density.
 */
public class DensityUtil {

    /**
     * Rounds to the nearest pixel.
     */
    public static int dp2px(float dp) {
        float density = FreeMusicApplication.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.625 gives
        // 26.25 + 0.5, so 26 px.
        return (int) (dp * density + 0.5F);
    }
}
