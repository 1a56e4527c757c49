/*
 * Puts a paged explore loader behind CancelableLoader and forwards its start, success and error
 * events to a DataCallback. The continuation and endpoint are fixed at construction. Each load()
 * requests the next page. On success, every explore list has its raw server entries converted into
 * search items before the lists go to the callback. cancel() stops the underlying loader.
 */
package com.velrira.freemusic.data.youtube.loader;

import com.velrira.net.RequestError;
import com.velrira.net.paging.PagedLoader;
import com.velrira.freemusic.data.loader.CancelableLoader;
import com.velrira.freemusic.data.loader.DataCallback;
import com.velrira.freemusic.data.youtube.bean.YouTubeSearch;
import com.velrira.freemusic.data.youtube.bean.YouTubeSearchServer;
import com.velrira.freemusic.data.youtube.bean.YouTubeVideo;
import com.velrira.freemusic.data.youtube.bean.YoutubeExplore;
import com.velrira.freemusic.data.youtube.source.YouTubeExploreLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapts the explore loader; the continuation goes into the query and the endpoint into the URL.
 */
public class ExploreLoader implements CancelableLoader {
    private DataCallback       callback;
    private YouTubeExploreLoader loader;

    public ExploreLoader(DataCallback callback, String continuation, String endpoint) {
        this.callback = callback;
        loader = new YouTubeExploreLoader();
        loader.setQuery(continuation);
        loader.setEndpoint(endpoint);
        // The listener field is declared further down, but field initializers run before the
        // constructor body, so it is already non-null when it is registered here.
        loader.setListener(listener);
    }


    @Override
    public void load() {
        loader.loadNext();
    }

    @Override
    public void cancel() {
        loader.cancel();
    }

    /**
     * Every event is null-checked against the callback, so with a null callback pages still load
     * but nothing is reported.
     */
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
                // An empty page yields onResult(null, false) rather than an empty list, and
                // hasMore is not consulted.
                if (loader.getCount() > 0) {
                    List<YoutubeExplore> browseLists = loader.getItems();
                    // Mutates the loaded lists in place, so the objects passed to onResult now
                    // carry filtered items.
                    attachSearchItems(browseLists);
                    callback.onResult(browseLists, loader.hasMore());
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

    private void attachSearchItems(List<YoutubeExplore> browseLists) {
        for (int i = 0; i < browseLists.size(); i++) {
            // Overwrites each list's items with the converted entries. getList() must not be null,
            // because toSearchList iterates it directly.
            browseLists.get(i).setItems(toSearchList(browseLists.get(i).getList()));
        }
    }

    // Copies the video's statistics and details onto each item; entries missing either are skipped.
    private List<YouTubeSearch> toSearchList(List<YouTubeSearchServer> list) {
        List<YouTubeSearch> newList = new ArrayList<>();
        for (YouTubeSearchServer searchServer : list) {
            YouTubeSearch playlistItem = searchServer.getPlaylistItem();
            YouTubeVideo video  = searchServer.getVideo();
            // For example, three server entries where one lacks a video give two items; that entry
            // is dropped silently and not reported as an error.
            if( playlistItem != null && video != null) {
                playlistItem.setStatistics(video.getStatistics());
                playlistItem.setContentDetails(video.getContentDetails());
                newList.add(playlistItem);
            }
        }
        return newList;
    }
}
