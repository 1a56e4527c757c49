/*
 * Holds one explore page: its continuation token, the YouTubeSearchServer and YouTubeSearch lists,
 * and a list of already converted Playlist beans. YouTubeExploreLoader reads the continuation to
 * decide whether another page follows, and it delivers the whole object as a single item.
 */
package com.velrira.freemusic.data.youtube.bean;

import com.velrira.freemusic.data.api.bean.Playlist;

import java.util.List;

public class YoutubeExplore {

    /**
     * Null or empty means no further page.
     */
    private String continuation;
    private List<YouTubeSearchServer> list;
    private List<YouTubeSearch> items;
    private List<Playlist> playlists;

    public String getContinuation() {
        return continuation;
    }

    public List<YouTubeSearchServer> getList() {
        return list;
    }

    public void setList(final List<YouTubeSearchServer> list) {
        this.list = list;
    }

    public List<YouTubeSearch> getItems() {
        return items;
    }

    public void setItems(List<YouTubeSearch> items) {
        this.items = items;
    }

    public void setContinuation(String continuation) {
        this.continuation = continuation;
    }

    public List<Playlist> getPlaylists() {
        return playlists;
    }

    public void setPlaylists(List<Playlist> playlists) {
        this.playlists = playlists;
    }
}
