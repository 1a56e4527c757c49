/*
 * Videos of one playlist. The callback converts each loaded playlist item to a Video, tags it with
 * the playlist id, and keeps only the conversions that succeed.
 */
package com.velrira.freemusic.data.api.impl;

import com.velrira.freemusic.data.api.base.AbstractApiDataSource;
import com.velrira.freemusic.data.api.bean.Video;
import com.velrira.freemusic.data.loader.CancelableLoader;
import com.velrira.freemusic.data.loader.LoaderFactory;
import com.velrira.freemusic.data.youtube.bean.YouTubePlaylistItem;

import java.util.List;

public class PlaylistVideosApi extends AbstractApiDataSource<Video> {

    /**
     * Fixed at construction; it is passed both to the loader and onto every Video.
     */
    String playlistId;

    public PlaylistVideosApi(String playlistId) {
        this.playlistId = playlistId;
    }

    private ResultCallback<YouTubePlaylistItem> playlistCallback = new ResultCallback<YouTubePlaylistItem>() {
        @Override
        protected void addItems(List<YouTubePlaylistItem> list) {
            // Each result replaces the list; PlaylistLoader passes the items of every page loaded
            // so far, so getItems() holds them all.
            items.clear();
            for (YouTubePlaylistItem v : list) {
                final Video video = v.convertToVideo();
                // Entries that cannot be converted are dropped, so getItems() can be shorter than
                // the loader's list.
                if (video != null){
                    video.setPlayListId(playlistId);
                    items.add(video);
                }
            }
        }
    };

    protected CancelableLoader createLoader() {
        return LoaderFactory.createPlaylistLoader(playlistCallback, playlistId);
    }

}
