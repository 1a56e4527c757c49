package com.velrira.freemusic.data.youtube.bean;

import java.util.List;

/**
 * One page of a paged list; an empty continuation marks the last page.
 */
public class YouTubePageListResponse<T> {
    private String continuation;
    /**
     * Can be null; the loaders pass it on unchanged.
     */
    private List<T> items;

    public String getContinuation() {
        return continuation;
    }

    public List<T> getItems() {
        return items;
    }
}
