/*
 * Search data source whose loader is built eagerly in the constructor, so the query can be changed
 * before or between loads. Each load() clears items first, so the results reflect only the latest
 * load.
 */
package com.velrira.freemusic.data.api.impl;

import com.velrira.freemusic.data.api.base.AbstractApiDataSource;
import com.velrira.freemusic.data.api.bean.Video;
import com.velrira.freemusic.data.loader.CancelableLoader;
import com.velrira.freemusic.data.loader.LoaderFactory;
import com.velrira.freemusic.data.youtube.bean.YouTubeSearch;
import com.velrira.freemusic.data.youtube.loader.SearchLoader;

import java.util.List;

public class VideoSearchLoader extends AbstractApiDataSource<Video> {
    private String query;

    public VideoSearchLoader(String query) {
        this.query = query;
        // Field initializers run before the constructor body, so searchCallback is already set
        // when createLoader uses it.
        loader = createLoader();
    }

    private ResultCallback<YouTubeSearch> searchCallback = new ResultCallback<YouTubeSearch>() {
        @Override
        protected void addItems(List<YouTubeSearch> list) {
            for (YouTubeSearch v : list) {
                final Video searchVideo = v.convertToSearchVideo();
                if (searchVideo != null){
                    items.add(searchVideo);
                }
            }
        }
    };

    protected CancelableLoader createLoader() {
        return LoaderFactory.createSearchLoader(searchCallback, query);
    }

    public void search(String query) {
        // Resetting moreAvailable lets load() run again after an earlier search reported no more
        // pages. The cast holds because createLoader builds a SearchLoader. Nothing is fetched
        // until load() is called.
        moreAvailable = true;
        if (getLoader() != null) {
            ((SearchLoader) getLoader()).setQuery(query);
        }
    }

    @Override
    public void load() {
        items.clear();
        super.load();
    }
}
