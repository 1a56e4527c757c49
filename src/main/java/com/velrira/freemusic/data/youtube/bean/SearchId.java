package com.velrira.freemusic.data.youtube.bean;

import java.io.Serializable;

/**
 * Id of a search entry: a video id or a playlist id, whichever the entry is.
 */
public class SearchId implements Serializable {
    /**
     * An id the entry does not carry stays null.
     */
    private String videoId;
    private String playlistId;

    public String getVideoId() {
        return videoId;
    }

    public String getPlaylistId() {
        return playlistId;
    }
}
