package com.velrira.freemusic.data.youtube.cache;

/**
 * Cache-Control header values for requests.
 */
public class CacheHeaders {

    public static String maxAge(int seconds) {
        // Example: maxAge(300) gives "max-age=300". The seconds are not range-checked.
        return "max-age=" + seconds;
    }
}
