/*
 * Puts the source-layer main page loader behind CancelableLoader and relays its load events to a
 * DataCallback. On success, each loaded main-data section gets a search list built from its raw
 * server entries. A page with no items is reported as null with no more pages. load() fetches the
 * next page and cancel() stops the source loader.
 */
package com.velrira.freemusic.data.youtube.loader;

import com.velrira.net.RequestError;
import com.velrira.net.paging.PagedLoader;
import com.velrira.freemusic.data.loader.CancelableLoader;
import com.velrira.freemusic.data.loader.DataCallback;
import com.velrira.freemusic.data.youtube.bean.YouTubeSearch;
import com.velrira.freemusic.data.youtube.bean.YouTubeSearchServer;
import com.velrira.freemusic.data.youtube.bean.YouTubeVideo;
import com.velrira.freemusic.data.youtube.bean.YoutubeMainData;

import java.util.ArrayList;
import java.util.List;

public class MainPageLoader implements CancelableLoader {
    private DataCallback callback;
    /**
     * Fully qualified because this class has the same simple name as the source loader it wraps.
     */
    private com.velrira.freemusic.data.youtube.source.MainPageLoader loader;

    public MainPageLoader(DataCallback callback) {
        this.callback = callback;
        loader = new com.velrira.freemusic.data.youtube.source.MainPageLoader();
        // Works because the listener field initializer has already run by the time the constructor
        // body executes.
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
                // Zero items gives onResult(null, false) rather than an empty list.
                if (loader.getCount() > 0) {
                    callback.onResult(getMainData(), loader.hasMore());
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

    /**
     * Returns the very list that getItems() gave, with each element modified in place, instead of
     * building a new list.
     */
    private List<YoutubeMainData> getMainData() {
        List<YoutubeMainData> dataList = loader.getItems();
        for (int i = 0; i < dataList.size(); i++) {
            // Each section's getList() must be non-null, because toSearchList iterates it
            // directly.
            dataList.get(i).setYouTubeSearchList(toSearchList(dataList.get(i).getList()));
        }
        return dataList;
    }

    // Copies the video's statistics and details onto each item; entries missing either are skipped.
    private List<YouTubeSearch> toSearchList(List<YouTubeSearchServer> list) {
        List<YouTubeSearch> newList = new ArrayList<>();
        for (YouTubeSearchServer searchServer : list) {
            YouTubeSearch playlistItem = searchServer.getPlaylistItem();
            YouTubeVideo  video        = searchServer.getVideo();
            if( playlistItem != null && video != null) {
                playlistItem.setStatistics(video.getStatistics());
                playlistItem.setContentDetails(video.getContentDetails());
                newList.add(playlistItem);
            }
        }
        return newList;
    }
}
