/*
 * Runs searches through a paged search loader and relays start, success and error events to a
 * DataCallback. The region is fixed at construction, while the query can be changed between loads
 * with setQuery. cancel() uses cancelAll, unlike the other adapters, which call cancel.
 */
package com.velrira.freemusic.data.youtube.loader;

import com.velrira.net.RequestError;
import com.velrira.net.paging.PagedLoader;
import com.velrira.freemusic.data.loader.CancelableLoader;
import com.velrira.freemusic.data.loader.DataCallback;
import com.velrira.freemusic.data.youtube.bean.YouTubeSearch;
import com.velrira.freemusic.data.youtube.bean.YouTubeSearchServer;
import com.velrira.freemusic.data.youtube.bean.YouTubeVideo;
import com.velrira.freemusic.data.youtube.source.YouTubeSearchLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapts the search loader; the constructor argument is passed as the region.
 */
public class SearchLoader implements CancelableLoader {
    private DataCallback     callback;
    private YouTubeSearchLoader loader;

    public SearchLoader(DataCallback callback, String region) {
        this.callback = callback;
        loader = new YouTubeSearchLoader();
        loader.setRegion(region);
        // The listener field initializer runs before this constructor body, so the registered
        // reference is non-null.
        loader.setListener(listener);
    }

    public void setQuery(String query) {
       loader.setQuery(query);
       // A new query starts again from its first page.
       loader.cancelAll();
    }

    @Override
    public void load() {
        // Call setQuery first; this fetches the next page of whatever query the loader currently
        // holds.
        loader.loadNext();
    }

    @Override
    public void cancel() {
        loader.cancelAll();
    }

    private PagedLoader.Listener listener = new PagedLoader.Listener() {
        @Override
        public void onLoadStart(PagedLoader request) {
            if (callback != null) {
                callback.onStart();
            }
        }

        @Override
        public void onLoadSuccess(PagedLoader request) {
            if (callback != null) {
                // An empty page gives onResult(null, false), while a page whose entries all lack a
                // video gives an empty list with the loader's hasMore.
                if (loader.getCount() > 0) {
                    callback.onResult(getSearchResults(), loader.hasMore());
                } else {
                    callback.onResult(null, false);
                }
            }
        }

        @Override
        public void onLoadError(PagedLoader request, RequestError error) {
            if (callback != null) {
                callback.onError(error);
            }
        }
    };

    // Copies the video's statistics and details onto each item; entries missing either are skipped.
    private List<YouTubeSearch> getSearchResults() {
        List<YouTubeSearchServer> serverItems = loader.getItems();
        List<YouTubeSearch> list = new ArrayList<>();
        for (YouTubeSearchServer server : serverItems) {
            YouTubeSearch playlistItem = server.getPlaylistItem();
            YouTubeVideo  video        = server.getVideo();
            if( playlistItem != null && video != null) {
                playlistItem.setStatistics(video.getStatistics());
                playlistItem.setContentDetails(video.getContentDetails());
                list.add(playlistItem);
            }
        }
        return list;
    }
}
