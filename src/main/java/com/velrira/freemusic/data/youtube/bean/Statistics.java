package com.velrira.freemusic.data.youtube.bean;

import java.io.Serializable;

/**
 * Counts arrive as text, as the backend sends them.
 */
public class Statistics implements Serializable {
    /**
     * Kept as strings, so sorting or summing needs parsing first. A missing count stays null.
     */
    private String viewCount;
    private String likeCount;
    private String dislikeCount;

    public String getViewCount() {
        return viewCount;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public String getDislikeCount() {
        return dislikeCount;
    }
}
