/*
 * Main-page data source. Each loaded section gets a playlist list converted from its search list
 * and is then appended to items.
 */
package com.velrira.freemusic.data.api.impl;

import com.velrira.freemusic.data.api.base.AbstractApiDataSource;
import com.velrira.freemusic.data.api.bean.Playlist;
import com.velrira.freemusic.data.loader.CancelableLoader;
import com.velrira.freemusic.data.loader.LoaderFactory;
import com.velrira.freemusic.data.youtube.bean.YouTubeSearch;
import com.velrira.freemusic.data.youtube.bean.YoutubeMainData;

import java.util.ArrayList;
import java.util.List;

public class MainDataApi extends AbstractApiDataSource<YoutubeMainData> {
    private ResultCallback<YoutubeMainData> mainCallback = new ResultCallback<YoutubeMainData>() {
        @Override
        protected void addItems(List<YoutubeMainData> list) {
            // Sections are appended across loads and nothing is cleared. For example, a section
            // whose search list holds four entries, one of them not convertible, ends with three
            // playlists.
            for (int i = 0; i < list.size(); i++) {
                final ArrayList<Playlist> playlists = new ArrayList<>();
                collectPlaylists(list.get(i).getYouTubeSearchList(), playlists);
                list.get(i).setPlaylists(playlists);
                items.add(list.get(i));
            }
        }

        private void collectPlaylists(List<YouTubeSearch> searchItems, ArrayList<Playlist> playlists) {
            for (YouTubeSearch searchItem : searchItems) {
                final Playlist searchPlayList = searchItem.convertToPlaylist();
                // Null conversions are skipped.
                if (searchPlayList != null) {
                    playlists.add(searchPlayList);
                }
            }
        }
    };

    public MainDataApi() {
    }

    /**
     * Called lazily from load(), after construction, so mainCallback is already set.
     */
    protected CancelableLoader createLoader() {
        return LoaderFactory.createMainLoader(mainCallback);
    }
}
