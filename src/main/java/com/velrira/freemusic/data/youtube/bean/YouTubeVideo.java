package com.velrira.freemusic.data.youtube.bean;

import java.io.Serializable;

/**
 * The video (or playlist) entry paired with a list item; the loaders copy its statistics and
 * details onto the item.
 */
public class YouTubeVideo implements Serializable {
    /**
     * Either part can be null, so check it before copying onto an item.
     */
    private Statistics statistics;
    private ContentDetails contentDetails;

    public Statistics getStatistics() {
        return statistics;
    }

    public ContentDetails getContentDetails() {
        return contentDetails;
    }
}
