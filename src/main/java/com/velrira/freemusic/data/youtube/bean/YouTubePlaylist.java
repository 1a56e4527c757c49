/*
 * Holds one playlist record from YouTube data and turns it into the app's Playlist bean.
 * convertToPlayList first runs isAvailable, which checks every nested field the copy will read. As
 * a result the copy never dereferences a null snippet, thumbnails or medium thumbnail, and a
 * record missing any of them yields null instead of a partial Playlist.
 */
package com.velrira.freemusic.data.youtube.bean;

import android.text.TextUtils;

import com.velrira.freemusic.data.api.bean.Playlist;

import java.io.Serializable;

public class YouTubePlaylist implements Serializable {
    private String id;
    private Snippet snippet;
    private ContentDetails contentDetails;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Snippet getSnippet() {
        return snippet;
    }

    public void setSnippet(Snippet snippet) {
        this.snippet = snippet;
    }

    public ContentDetails getContentDetails() {
        return contentDetails;
    }

    public void setContentDetails(
        ContentDetails contentDetails) {
        this.contentDetails = contentDetails;
    }

    public Playlist convertToPlayList() {
        Playlist targetPlaylist;
        if(isAvailable()) {
            targetPlaylist = new Playlist();

            targetPlaylist.setId(getId());
            targetPlaylist.setTitle(getSnippet().getTitle());
            // The medium thumbnail's URL becomes the preview; isAvailable has already checked that
            // it is non-empty.
            targetPlaylist
                .setPreview(getSnippet().getThumbnails().getMedium().getUrl());
            targetPlaylist.setItemCount(getContentDetails().getItemCount());
        } else {
            targetPlaylist = null;
        }
        return targetPlaylist;
    }

    /**
     * The checks short-circuit in the order the conversion reads fields, so each getter runs only
     * on a non-null parent. contentDetails only has to exist; its item count is not checked.
     */
    private boolean isAvailable() {
        return !TextUtils.isEmpty(id) && snippet != null && !TextUtils
            .isEmpty(snippet.getTitle()) && snippet.getThumbnails() != null &&
            snippet.getThumbnails().getMedium() != null && !TextUtils.isEmpty(
            snippet.getThumbnails().getMedium().getUrl()) &&
            contentDetails != null;
    }
}
