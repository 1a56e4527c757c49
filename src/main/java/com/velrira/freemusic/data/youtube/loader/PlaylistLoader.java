/*
 * Loads the items of one playlist, whose id is fixed at construction, through a paged source
 * loader, and relays start, success and error to a DataCallback. On success, each server entry
 * that has both an item and a video is turned into an item that carries the video's statistics and
 * details. load() fetches the next page and cancel() stops the source loader.
 */
package com.velrira.freemusic.data.youtube.loader;

import com.velrira.net.RequestError;
import com.velrira.net.paging.PagedLoader;
import com.velrira.freemusic.data.loader.CancelableLoader;
import com.velrira.freemusic.data.loader.DataCallback;
import com.velrira.freemusic.data.youtube.bean.YouTubePlaylistItem;
import com.velrira.freemusic.data.youtube.bean.YouTubePlaylistItemServer;
import com.velrira.freemusic.data.youtube.bean.YouTubeVideo;
import com.velrira.freemusic.data.youtube.source.YouTubePlaylistItemLoader;

import java.util.ArrayList;
import java.util.List;

public class PlaylistLoader implements CancelableLoader {
    private DataCallback callback;
    private YouTubePlaylistItemLoader loader;

    public PlaylistLoader(DataCallback dataCallback, String playListId) {
        callback = dataCallback;
        loader = new YouTubePlaylistItemLoader();
        loader.setPlaylistId(playListId);
        // Registers the listener; the listener field's initializer has already run before this
        // constructor body, so the reference is non-null.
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
                // Checks the count before converting. An empty page gives onResult(null, false),
                // while a page whose entries all lack a video gives an empty list with the
                // loader's hasMore.
                if (loader.getCount() > 0) {
                    callback.onResult(getPlaylistItems(), loader.hasMore());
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
    private List<YouTubePlaylistItem> getPlaylistItems() {
        // Unlike the explore and main page adapters, this builds a fresh list of items instead of
        // writing into the loaded objects.
        List<YouTubePlaylistItemServer> serverItems = loader.getItems();
        List<YouTubePlaylistItem> list = new ArrayList<>();
        for (YouTubePlaylistItemServer server : serverItems) {
            YouTubePlaylistItem playlistItem = server.getPlaylistItem();
            YouTubeVideo video  = server.getVideo();
            if( playlistItem != null && video != null){
                playlistItem.setStatistics(video.getStatistics());
                playlistItem.setContentDetails(video.getContentDetails());
                list.add(playlistItem);
            }
        }
        return list;
    }
}
