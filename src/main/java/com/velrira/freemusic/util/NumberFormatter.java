package com.velrira.freemusic.util;

import com.velrira.freemusic.data.api.bean.Video;

import java.util.Locale;

/**
 * Text for the counts and ratings shown in video rows.
 */
public class NumberFormatter {

    private static final String[] UNITS = {"", "K", "M", "B"};

    /**
     * A count such as "1234567" becomes "1.2M"; below a thousand it stays as it is. A value that
     * is not a number is returned unchanged.
     */
    public static String formatCount(String count) {
        double value;
        try {
            value = Double.parseDouble(count);
        } catch (NumberFormatException e) {
            return count;
        }
        int unit = 0;
        // Divides by 1000 per unit, up to B: 1234567 goes to 1234.567 K, then 1.234567 M, shown as
        // "1.2M". Larger values stay in B, e.g. "5000B".
        while (value >= 1000 && unit < UNITS.length - 1) {
            value /= 1000;
            unit++;
        }
        if (unit == 0) {
            // Below a thousand the fraction is dropped: "12.7" gives "12".
            return String.valueOf((long) value);
        }
        String text = String.format(Locale.US, "%.1f", value);
        // A whole result drops the ".0": 2000 gives "2K", not "2.0K".
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + UNITS[unit];
    }

    /**
     * The video's rating is stored as text like "90.0%"; this gives the rounded percent (90).
     */
    public static int getRatingPercent(Video video) {
        // Rounds half up: "90.5%" gives 91.
        return Math.round(Float.parseFloat(video.getRating().replace("%", "").trim()));
    }
}
