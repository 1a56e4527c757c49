package com.velrira.freemusic.data.youtube.request;

import android.net.Uri;

import com.velrira.freemusic.util.DebugLog;
import com.velrira.freemusic.util.LocaleUtil;

import java.util.Locale;

public class YouTubeUrls {
    public static final String YOU_TUBE_URL = "https://backend.example";

    /**
     * The system property freemusic.backend, when set, points the app at another backend;
     * otherwise YOU_TUBE_URL.
     */
    public static String getBaseUrl() {
        return System.getProperty("freemusic.backend", YOU_TUBE_URL);
    }

    public static String buildMainUrl() {
        // The query string starts with "?&", leaving an empty first parameter before region.
        StringBuffer buff = new StringBuffer();
        buff.append(getBaseUrl());
        buff.append("/v1/main?");
        buff.append("&region=" + LocaleUtil.normalizeCountry(Locale.getDefault().getCountry()));
        buff.append("&hl=" + LocaleUtil.normalizeLanguage(Locale.getDefault().getLanguage()));
        DebugLog.log(buff.toString());
        return buff.toString();
    }

    public static String buildPlaylistUrl(String id) {
        StringBuffer buff = new StringBuffer();
        buff.append(getBaseUrl());
        buff.append("/v1/playlist/");
        // The id is appended as a path segment without encoding.
        buff.append(id);
        buff.append("?");
        buff.append("&region=" + LocaleUtil.normalizeCountry(Locale.getDefault().getCountry()));
        buff.append("&hl=" + LocaleUtil.normalizeLanguage(Locale.getDefault().getLanguage()));
        DebugLog.log(buff.toString());
        return buff.toString();
    }

    public static String buildSearchUrl(String query, String region) {
        StringBuffer buff = new StringBuffer();
        buff.append(getBaseUrl());
        buff.append("/v1/search?");
        // The query is URL-encoded, so spaces or '&' in it reach the backend intact; the region
        // argument is never used here: the locale's country is sent.
        buff.append("q=" + Uri.encode(query));
        buff.append("&region=" + LocaleUtil.normalizeCountry(Locale.getDefault().getCountry()));
        buff.append("&hl=" + LocaleUtil.normalizeLanguage(Locale.getDefault().getLanguage()));
        DebugLog.log(buff.toString());
        return buff.toString();
    }

    public static String buildContinuationUrl(String continuation, String endpoint) {
        StringBuffer buff = new StringBuffer();
        buff.append(getBaseUrl());
        // The endpoint path must already contain a '?', because continuation and locale are added
        // with '&'.
        buff.append(endpoint);
        buff.append("&continuation=").append(continuation);
        buff.append("&region=" + LocaleUtil.normalizeCountry(Locale.getDefault().getCountry()));
        buff.append("&hl=" + LocaleUtil.normalizeLanguage(Locale.getDefault().getLanguage()));
        DebugLog.log(buff.toString());
        return buff.toString();
    }
}
