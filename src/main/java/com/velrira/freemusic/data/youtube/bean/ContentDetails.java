package com.velrira.freemusic.data.youtube.bean;

import java.io.Serializable;

/**
 * Duration of a video, or the item count of a playlist.
 */
public class ContentDetails implements Serializable {
    /**
     * A field the entry does not carry stays null, or 0 for itemCount.
     */
    private String duration;
    private int itemCount;

    public String getDuration() {
        return duration;
    }

    public int getItemCount() {
        return itemCount;
    }
}
