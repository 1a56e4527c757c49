package com.velrira.freemusic.data.youtube.request;

import com.velrira.freemusic.util.DebugLog;
import com.velrira.freemusic.util.LocaleUtil;

import java.util.Locale;

public class YouTubeUrls {
    public static final String YOU_TUBE_URL = "https://backend.example";

    public static String buildMainUrl() {
        // The query string starts with "?&", leaving an empty first parameter before region.
        StringBuffer buff = new StringBuffer();
        buff.append(YOU_TUBE_URL);
        buff.append("/v1/main?");
        buff.append("&region=" + LocaleUtil.normalizeCountry(Locale.getDefault().getCountry()));
        buff.append("&hl=" + LocaleUtil.normalizeLanguage(Locale.getDefault().getLanguage()));
        DebugLog.log(buff.toString());
        return buff.toString();
    }

    public static String buildPlaylistUrl(String id) {
        StringBuffer buff = new StringBuffer();
        buff.append(YOU_TUBE_URL);
        buff.append("/v1/playlist/");
        // The id is appended as a path segment without encoding.
        buff.append(id);
        buff.append("?");
        buff.append("&region=" + LocaleUtil.normalizeCountry(Locale.getDefault().getCountry()));
        buff.append("&hl=" + LocaleUtil.normalizeLanguage(Locale.getDefault().getLanguage()));
        DebugLog.log(buff.toString());
        return buff.toString();
    }

    public static String buildSearchUrl(String query, String maxResults) {
        StringBuffer buff = new StringBuffer();
        buff.append(YOU_TUBE_URL);
        buff.append("/v1/search?");
        // The query is appended without URL encoding, so spaces or '&' in it change the resulting
        // URL; maxResults is never used here.
        buff.append("q=" + query);
        buff.append("&region=" + LocaleUtil.normalizeCountry(Locale.getDefault().getCountry()));
        buff.append("&hl=" + LocaleUtil.normalizeLanguage(Locale.getDefault().getLanguage()));
        DebugLog.log(buff.toString());
        return buff.toString();
    }

    public static String buildContinuationUrl(String continuation, String url) {
        StringBuffer buff = new StringBuffer();
        buff.append(YOU_TUBE_URL);
        // The url path must already contain a '?', because continuation and locale are added with
        // '&'.
        buff.append(url);
        buff.append("&continuation=").append(continuation);
        buff.append("&region=" + LocaleUtil.normalizeCountry(Locale.getDefault().getCountry()));
        buff.append("&hl=" + LocaleUtil.normalizeLanguage(Locale.getDefault().getLanguage()));
        DebugLog.log(buff.toString());
        return buff.toString();
    }
}
