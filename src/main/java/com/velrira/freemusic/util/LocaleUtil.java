package com.velrira.freemusic.util;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Turns the device locale into the region and language codes the backend takes.
 */
public class LocaleUtil {

    /**
     * Upper-case ISO country code; "US" when the device has none.
     */
    public static String normalizeCountry(String country) {
        if (TextUtils.isEmpty(country)) {
            return "US";
        }
        // Locale.US keeps the case mapping independent of the device locale; under a Turkish
        // locale, for example, "i" would upper-case to a dotted capital.
        return country.toUpperCase(Locale.US);
    }

    /**
     * Lower-case ISO language code with Java's old codes (iw, in, ji) replaced by the current ones;
     * "en" when the device has none.
     */
    public static String normalizeLanguage(String language) {
        if (TextUtils.isEmpty(language)) {
            return "en";
        }
        String code = language.toLowerCase(Locale.US);
        // java.util.Locale can report these three languages under their withdrawn codes, so the
        // raw value is mapped first.
        switch (code) {
            case "iw":
                return "he";
            case "in":
                return "id";
            case "ji":
                return "yi";
            default:
                return code;
        }
    }
}
