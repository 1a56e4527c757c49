/*
 * Carries an entry's title, its medium thumbnail URL and, for playlist items, the video id it
 * points to; the nested classes keep the data's nesting, so readers walk chains such as
 * getThumbnails().getMedium().getUrl().
 */
package com.velrira.freemusic.data.youtube.bean;

import java.io.Serializable;

/**
 * Title, medium thumbnail and (for playlist items) the video it points to.
 */
public class Snippet implements Serializable {
    private String title;
    private Thumbnails thumbnails;
    private ResourceId resourceId;

    public String getTitle() {
        return title;
    }

    public Thumbnails getThumbnails() {
        return thumbnails;
    }

    public ResourceId getResourceId() {
        return resourceId;
    }

    public static class Thumbnails implements Serializable {
        /**
         * No field is set in this code, so each step of such a chain can be null.
         */
        private Thumbnail medium;

        public Thumbnail getMedium() {
            return medium;
        }
    }

    public static class Thumbnail implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    /**
     * Every nested type is Serializable as well, so a serialized Snippet is written whole.
     */
    public static class ResourceId implements Serializable {
        private String videoId;

        public String getVideoId() {
            return videoId;
        }
    }
}
