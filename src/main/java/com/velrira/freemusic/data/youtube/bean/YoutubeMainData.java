package com.velrira.freemusic.data.youtube.bean;

import com.velrira.freemusic.data.api.bean.Playlist;

import java.util.List;

/**
 * One main-page section: its title, raw server entries, the search entries and playlists made from
 * them, and (for a section that pages) the continuation token and the endpoint to send it to.
 */
public class YoutubeMainData {
    private String title;
    /**
     * Only a section that pages uses the continuation and endpoint.
     */
    private String continuation;
    private String endpoint;
    private List<YouTubeSearchServer> list;
    private List<YouTubeSearch> youTubeSearchList;
    private List<Playlist> playlists;

    public String getTitle() {
        return title;
    }

    public String getContinuation() {
        return continuation;
    }

    public void setContinuation(String continuation) {
        this.continuation = continuation;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public List<YouTubeSearchServer> getList() {
        return list;
    }

    public List<YouTubeSearch> getYouTubeSearchList() {
        return youTubeSearchList;
    }

    public void setYouTubeSearchList(List<YouTubeSearch> youTubeSearchList) {
        this.youTubeSearchList = youTubeSearchList;
    }

    public List<Playlist> getPlaylists() {
        return playlists;
    }

    public void setPlaylists(List<Playlist> playlists) {
        this.playlists = playlists;
    }

    public void addPlaylists(List<Playlist> more) {
        // Throws NullPointerException until setPlaylists has given a list, so call that first.
        playlists.addAll(more);
    }
}
