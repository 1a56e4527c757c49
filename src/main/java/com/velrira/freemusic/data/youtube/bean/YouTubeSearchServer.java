/*
 * Pairs a YouTubeSearch result, held in the field playlistItem, with a YouTubeVideo record; it is
 * the element type YouTubeSearchLoader pages through.
 */
package com.velrira.freemusic.data.youtube.bean;

public class YouTubeSearchServer {
    private YouTubeSearch playlistItem;
    private YouTubeVideo video;

    public YouTubeSearch getPlaylistItem() {
        return playlistItem;
    }

    public void setPlaylistItem(
        YouTubeSearch playlistItem) {
        this.playlistItem = playlistItem;
    }

    public YouTubeVideo getVideo() {
        return video;
    }

    public void setVideo(YouTubeVideo video) {
        this.video = video;
    }

}
