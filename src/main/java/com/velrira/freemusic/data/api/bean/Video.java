package com.velrira.freemusic.data.api.bean;

import com.velrira.freemusic.runtime.AppRuntime;

import java.io.Serializable;

/**
 * One playable video. Equality and hashing use only the id, like Playlist, so the same video from
 * search, a playlist or the queue compares equal whatever playlist id or checked state it carries.
 */
public class Video implements Serializable, Cloneable {

    private String id;
    private String title;
    private String preview;
    private String viewCount;
    private String rating;
    private String duration;
    // Set on the copies PlaylistManager stores, to tell which playlist holds them.
    private String playListId;
    // Selection state on the manage screen; not saved.
    private transient boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPlayListId() {
        return playListId;
    }

    public void setPlayListId(String playListId) {
        this.playListId = playListId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * False for placeholders (ads) that only sit in lists and can not be played or stored.
     */
    public boolean realVideo() {
        // This class always answers true.
        return true;
    }

    /**
     * True when the video store (favourites) holds this video.
     */
    public boolean isMyFavorite() {
        return AppRuntime.getShared().getStore().isSaved(this);
    }

    /**
     * True when this is the player's current video.
     */
    public boolean isPlaying() {
        // Matches on id alone, so a copy carrying another playlist id or checked state still
        // counts as playing. With no current video the answer is false.
        return equals(AppRuntime.getShared().getController().getCurrentVideo());
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Shallow copy. The fields are Strings and a boolean, so the copy shares nothing mutable.
        // checked is copied as well; transient only affects serialization.
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // getClass rather than instanceof, so an instance of a subclass never equals a plain Video
        // with the same id.
        if (o == null || getClass() != o.getClass())
            return false;

        Video video = (Video) o;

        // Two videos with null ids compare equal.
        return id != null ? id.equals(video.id) : video.id == null;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which keeps hashCode consistent with equals.
        return id != null ? id.hashCode() : 0;
    }
}
