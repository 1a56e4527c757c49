/*
 * Explore data source whose callback enriches each loaded section with playlists converted from
 * its search items, then appends the section to items. The continuation and endpoint given at
 * construction are fixed into the single loader built on the first load().
 */
package com.velrira.freemusic.data.api.impl;

import com.velrira.freemusic.data.api.base.AbstractApiDataSource;
import com.velrira.freemusic.data.api.bean.Playlist;
import com.velrira.freemusic.data.loader.CancelableLoader;
import com.velrira.freemusic.data.loader.LoaderFactory;
import com.velrira.freemusic.data.youtube.bean.YouTubeSearch;
import com.velrira.freemusic.data.youtube.bean.YoutubeExplore;

import java.util.ArrayList;
import java.util.List;

/**
 * Explore sections for one continuation of an endpoint. Each section carries its own converted
 * playlist list.
 */
public class ExploreApi extends AbstractApiDataSource<YoutubeExplore> {
    private String continuation;
    private String endpoint;

    public ExploreApi(String continuation, String endpoint) {
        this.continuation = continuation;
        this.endpoint = endpoint;
    }

    /**
     * Initialized before any load() runs, because createLoader is only reached from load().
     */
    private ResultCallback<YoutubeExplore> exploreCallback = new ResultCallback<YoutubeExplore>() {
        @Override
        protected void addItems(List<YoutubeExplore> list) {
            // Sections are appended, so items grow across pages. For example, a section with three
            // search items where one converts to null gets two playlists from setPlaylists.
            for (int i = 0; i < list.size(); i++) {
                final ArrayList<Playlist> playlists = new ArrayList<>();
                collectPlaylists(list.get(i).getItems(), playlists);
                list.get(i).setPlaylists(playlists);
                items.add(list.get(i));
            }
        }

        private void collectPlaylists(List<YouTubeSearch> searchItems, ArrayList<Playlist> playlists) {
            for (YouTubeSearch searchItem : searchItems) {
                final Playlist searchPlayList = searchItem.convertToPlaylist();
                // Search items that do not convert to a playlist are dropped.
                if (searchPlayList != null) {
                    playlists.add(searchPlayList);
                }
            }
        }
    };

    protected CancelableLoader createLoader() {
        return LoaderFactory.createExploreLoader(exploreCallback, continuation, endpoint);
    }
}
