/*
 * Maps each data source to its loader and passes the callback through, so the loader reports
 * start, results and errors to it. The raw DataCallback type lets one factory serve callbacks of
 * any element type.
 */
package com.velrira.freemusic.data.loader;

import com.velrira.freemusic.data.youtube.loader.ExploreLoader;
import com.velrira.freemusic.data.youtube.loader.MainPageLoader;
import com.velrira.freemusic.data.youtube.loader.PlaylistLoader;
import com.velrira.freemusic.data.youtube.loader.SearchLoader;

public class LoaderFactory {

    public static CancelableLoader createPlaylistLoader(DataCallback resultListener, String playlistId) {
        return new PlaylistLoader(resultListener, playlistId);
    }

    public static CancelableLoader createExploreLoader(DataCallback resultListener, String continuation, String endpoint) {
        return new ExploreLoader(resultListener, continuation, endpoint);
    }

    /**
     * Returns a SearchLoader under the interface type; VideoSearchLoader casts it back to change
     * the query.
     */
    public static CancelableLoader createSearchLoader(DataCallback resultListener, String query) {
        return new SearchLoader(resultListener, query);
    }

    public static CancelableLoader createMainLoader(DataCallback resultMainDataListener) {
        return new MainPageLoader(resultMainDataListener);
    }
}
