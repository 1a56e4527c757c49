/*
 * Static constructors for the API data sources; each one wraps its arguments in a new instance.
 */
package com.velrira.freemusic.data.api.base;

import com.velrira.freemusic.data.api.impl.ExploreApi;
import com.velrira.freemusic.data.api.impl.MainDataApi;
import com.velrira.freemusic.data.api.impl.PlaylistVideosApi;
import com.velrira.freemusic.data.api.impl.VideoSearchLoader;

public class ApiCallFactory {
    public static ApiCall createPlaylistVideos(String playListId) {
        return new PlaylistVideosApi(playListId);
    }
    public static ApiCall createExploreSource(String continuation, String endpoint) {
        return new ExploreApi(continuation, endpoint);
    }

    /**
     * Returns the concrete type instead of ApiCall, so callers can reach search() to change the
     * query.
     */
    public static VideoSearchLoader createSearchSource(String query) {
        return new VideoSearchLoader(query);
    }

    public static ApiCall createMainData() {
        return new MainDataApi();
    }
}
