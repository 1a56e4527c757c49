/*
 * Holds one playlist entry from YouTube data (snippet, statistics, content details) and turns it
 * into the app's Video bean. convertToVideo relies on isAvailable to check each nested field
 * before reading it. It then derives a like percentage from the like and dislike counts.
 */
package com.velrira.freemusic.data.youtube.bean;

import android.text.TextUtils;

import com.velrira.freemusic.data.api.bean.Video;

import java.io.Serializable;

public class YouTubePlaylistItem implements Serializable {
    private Snippet snippet;
    private Statistics statistics;
    private ContentDetails contentDetails;

    public Snippet getSnippet() {
        return snippet;
    }

    public void setSnippet(Snippet snippet) {
        this.snippet = snippet;
    }

    public Statistics getStatistics() {
        return statistics;
    }

    public void setStatistics(Statistics statistics) {
        this.statistics = statistics;
    }

    public ContentDetails getContentDetails() {
        return contentDetails;
    }

    public void setContentDetails(
        ContentDetails contentDetails) {
        this.contentDetails = contentDetails;
    }

    /**
     * Returns null either when a required field is missing or when the entry has no votes at all.
     */
    public Video convertToVideo() {
        Video targetVideo;
        if(isAvailable()) {
            targetVideo = new Video();

            targetVideo.setId(snippet.getResourceId().getVideoId());
            targetVideo.setTitle(snippet.getTitle());
            targetVideo
                .setPreview(snippet.getThumbnails().getMedium().getUrl());
            targetVideo.setViewCount(statistics.getViewCount());

            // The counts arrive as strings; isAvailable only checks that they are non-empty, and
            // Float.valueOf parses them here.
            float likeCount = Float.valueOf(statistics.getLikeCount());
            float dislikeCount = Float.valueOf(statistics.getDislikeCount());
            float totalCount = likeCount + dislikeCount;

            // With no likes and no dislikes the share would be 0/0, so the entry is dropped and
            // null is returned even though every field passed.
            if(totalCount == 0) {
                return null;
            }

            // The rating is the like share as a percent string built from a float. For example, 3
            // likes and 1 dislike give 3/4*100 = 75.0, stored as "75.0%".
            targetVideo.setRating((likeCount / totalCount) * 100 + "%");

            targetVideo.setDuration(contentDetails.getDuration());
        } else {
            targetVideo = null;
        }
        return targetVideo;
    }

    /**
     * Requires the video id under resourceId, the title, the medium thumbnail URL, all three
     * statistics strings and a non-empty duration; any missing piece makes convertToVideo return
     * null.
     */
    private boolean isAvailable() {
        return snippet != null && snippet.getResourceId() != null &&
            !TextUtils.isEmpty(snippet.getResourceId().getVideoId()) &&
            !TextUtils
                .isEmpty(snippet.getTitle()) && snippet.getThumbnails() !=
            null && snippet.getThumbnails().getMedium() != null &&
            !TextUtils.isEmpty(
                snippet.getThumbnails().getMedium().getUrl()) &&
            statistics != null && !TextUtils
            .isEmpty(statistics.getViewCount()) && !TextUtils
            .isEmpty(statistics.getLikeCount()) && !TextUtils
            .isEmpty(statistics.getDislikeCount()) && contentDetails !=
            null && !TextUtils.isEmpty(contentDetails.getDuration());
    }
}
