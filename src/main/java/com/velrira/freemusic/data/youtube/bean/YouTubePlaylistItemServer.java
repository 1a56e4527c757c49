/*
 * Pairs a playlist entry with a YouTubeVideo record and is the element type
 * YouTubePlaylistItemLoader pages through; either field stays null until set.
 */
package com.velrira.freemusic.data.youtube.bean;

import java.io.Serializable;

public class YouTubePlaylistItemServer implements Serializable {
    private YouTubePlaylistItem playlistItem;
    private YouTubeVideo video;

    public YouTubePlaylistItem getPlaylistItem() {
        return playlistItem;
    }

    public void setPlaylistItem(
        YouTubePlaylistItem playlistItem) {
        this.playlistItem = playlistItem;
    }

    public YouTubeVideo getVideo() {
        return video;
    }

    public void setVideo(YouTubeVideo video) {
        this.video = video;
    }
}
