/*
 * Factory methods for HTTP requests that all share one handler chain built by createRequest: a
 * transport, then handlers for status, Gson parsing into the type named by a TypeToken, and
 * dispatch, added in that order. Each factory sets the URL and callback on a fresh request. The
 * playlist, main and explore requests also add a Cache-Control header built from the same value of
 * 7200; search requests add none.
 */
package com.velrira.freemusic.data.youtube.request;

import com.google.gson.reflect.TypeToken;
import com.velrira.net.BaseRequest;
import com.velrira.net.HttpRequest;
import com.velrira.net.handler.DispatchHandler;
import com.velrira.net.handler.GsonHandler;
import com.velrira.net.handler.StatusHandler;
import com.velrira.net.handler.TransportHandler;
import com.velrira.freemusic.data.youtube.bean.MainPageLists;
import com.velrira.freemusic.data.youtube.bean.YouTubePageListResponse;
import com.velrira.freemusic.data.youtube.bean.YouTubePlaylistItemServer;
import com.velrira.freemusic.data.youtube.bean.YouTubeSearchServer;
import com.velrira.freemusic.data.youtube.bean.YoutubeExplore;
import com.velrira.freemusic.data.youtube.cache.CacheHeaders;

public class YouTubeRequests {

    public static HttpRequest searchRequest(String url, BaseRequest.Callback listener) {
        // The anonymous TypeToken subclass keeps the full generic type, so Gson parses into
        // YouTubePageListResponse of YouTubeSearchServer instead of an erased raw type.
        HttpRequest request = createRequest(new TypeToken<YouTubePageListResponse<YouTubeSearchServer>>() {});
        request.setUrl(url).setCallback(listener);
        return request;
    }
    public static HttpRequest playlistRequest(String url, BaseRequest.Callback listener) {
        HttpRequest request = createRequest(new TypeToken<YouTubePageListResponse<YouTubePlaylistItemServer>>() {});
        // The header is added after the URL and callback on the same request, so each call returns
        // a new request with its own header.
        request.setUrl(url).setCallback(listener).addHeader("Cache-Control", CacheHeaders.maxAge(7200));
        return request;
    }

    public static HttpRequest mainRequest(String url, BaseRequest.Callback listener) {
        HttpRequest request = createRequest(new TypeToken<MainPageLists>() {});
        request.setUrl(url).setCallback(listener).addHeader("Cache-Control", CacheHeaders.maxAge(7200));
        return request;
    }

    public static HttpRequest exploreRequest(String url, BaseRequest.Callback listener) {
        HttpRequest request = createRequest(new TypeToken<YoutubeExplore>() {});
        request.setUrl(url).setCallback(listener).addHeader("Cache-Control", CacheHeaders.maxAge(7200));
        return request;
    }

    public static <T> HttpRequest createRequest(TypeToken<T> typeToken){
        // Every call builds a new request and new handler instances, so no handler state is shared
        // between requests.
        return (HttpRequest) new HttpRequest().setTransport(new TransportHandler()).addHandler(new StatusHandler())
                .addHandler(new GsonHandler(typeToken)).addHandler(new DispatchHandler());
    }
}
