/*
 * Holds one search result from YouTube data and converts it into the app's Video or Playlist bean.
 * The SearchId decides which kind it is: convertToVideo and convertToSearchVideo read its video
 * id, and convertToPlaylist reads its playlist id. Each converter first calls its own availability
 * check, which tests every nested field it will read, and returns null when one is missing. The
 * two video converters differ only in duration, which convertToSearchVideo neither needs nor sets.
 */
package com.velrira.freemusic.data.youtube.bean;

import android.text.TextUtils;

import com.velrira.freemusic.data.api.bean.Playlist;
import com.velrira.freemusic.data.api.bean.Video;

import java.io.Serializable;

public class YouTubeSearch implements Serializable {
    /**
     * Holds the video id or playlist id read by the matching converter; each availability check
     * requires its own id to be non-empty.
     */
    private SearchId id;
    private Snippet snippet;
    private ContentDetails contentDetails;
    private Statistics statistics;

    public SearchId getId() {
        return id;
    }

    public void setId(SearchId id) {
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

    public void setContentDetails(ContentDetails contentDetails) {
        this.contentDetails = contentDetails;
    }

    public Statistics getStatistics() {
        return statistics;
    }

    public void setStatistics(Statistics statistics) {
        this.statistics = statistics;
    }

    /**
     * This is the full video conversion, including duration, so it needs statistics and content
     * details as well as the snippet.
     */
    public Video convertToVideo() {
        Video targetVideo;
        if(isVideoAvailable()) {
            targetVideo = new Video();

            targetVideo.setId(id.getVideoId());
            targetVideo.setTitle(snippet.getTitle());
            targetVideo
                .setPreview(snippet.getThumbnails().getMedium().getUrl());
            targetVideo.setViewCount(statistics.getViewCount());

            // The counts are strings that isVideoAvailable checked as non-empty; they are parsed
            // to float here.
            float likeCount = Float.valueOf(statistics.getLikeCount());
            float dislikeCount = Float.valueOf(statistics.getDislikeCount());
            float totalCount = likeCount + dislikeCount;

            // Zero likes and zero dislikes would divide 0 by 0, so the partly built Video is
            // discarded and null is returned.
            if(totalCount == 0) {
                return null;
            }

            // For example, 9 likes and 1 dislike give 9/10*100 = 90.0, stored as "90.0%".
            targetVideo.setRating((likeCount / totalCount) * 100 + "%");

            targetVideo.setDuration(contentDetails.getDuration());
        } else {
            targetVideo = null;
        }

        return targetVideo;
    }

    /**
     * Runs the same checks as isSearchVideoAvailable and also requires a non-null contentDetails
     * with a non-empty duration.
     */
    private boolean isVideoAvailable() {
        return id != null && !TextUtils.isEmpty(id.getVideoId()) &&
            snippet != null && !TextUtils
            .isEmpty(snippet.getTitle()) && snippet.getThumbnails() != null
            && snippet.getThumbnails().getMedium() != null &&
            !TextUtils.isEmpty(
                snippet.getThumbnails().getMedium().getUrl()) &&
            statistics != null && !TextUtils
            .isEmpty(statistics.getViewCount()) && !TextUtils
            .isEmpty(statistics.getLikeCount()) && !TextUtils
            .isEmpty(statistics.getDislikeCount()) &&
            contentDetails != null && !TextUtils.isEmpty(
            contentDetails.getDuration());
    }

    /**
     * Builds a Playlist from the playlist id. Statistics are not read, so they may be absent.
     */
    public Playlist convertToPlaylist() {
        Playlist targetPlaylist;
        if(isPlaylistAvailable()) {
            targetPlaylist = new Playlist();

            targetPlaylist.setId(id.getPlaylistId());
            targetPlaylist.setTitle(snippet.getTitle());
            targetPlaylist
                .setPreview(snippet.getThumbnails().getMedium().getUrl());
            // The item count is copied as is; isPlaylistAvailable only checks that contentDetails
            // exists.
            targetPlaylist.setItemCount(getContentDetails().getItemCount());
        } else {
            targetPlaylist = null;
        }
        return targetPlaylist;
    }

    private boolean isPlaylistAvailable() {
        return id != null && !TextUtils.isEmpty(id.getPlaylistId()) &&
            snippet != null && !TextUtils
            .isEmpty(snippet.getTitle()) && snippet.getThumbnails() != null
            && snippet.getThumbnails().getMedium() != null &&
            !TextUtils.isEmpty(
                snippet.getThumbnails().getMedium().getUrl()) &&
            contentDetails != null;
    }

    /**
     * Converts to a Video without a duration, for results that lack content details; the Video's
     * duration stays unset.
     */
    public Video convertToSearchVideo() {
        Video targetVideo;
        if(isSearchVideoAvailable()) {
            targetVideo = new Video();

            targetVideo.setId(id.getVideoId());
            targetVideo.setTitle(snippet.getTitle());
            targetVideo
                .setPreview(snippet.getThumbnails().getMedium().getUrl());
            targetVideo.setViewCount(statistics.getViewCount());

            float likeCount = Float.valueOf(statistics.getLikeCount());
            float dislikeCount = Float.valueOf(statistics.getDislikeCount());
            float totalCount = likeCount + dislikeCount;

            // Follows the same zero-vote rule as convertToVideo: with no likes and no dislikes the
            // result is null.
            if(totalCount == 0) {
                return null;
            }

            targetVideo.setRating((likeCount / totalCount) * 100 + "%");
        } else {
            targetVideo = null;
        }

        return targetVideo;
    }

    /**
     * Works like isVideoAvailable but makes no contentDetails check.
     */
    private boolean isSearchVideoAvailable() {
        return id != null && !TextUtils.isEmpty(id.getVideoId()) &&
            snippet != null && !TextUtils
            .isEmpty(snippet.getTitle()) && snippet.getThumbnails() != null
            && snippet.getThumbnails().getMedium() != null &&
            !TextUtils.isEmpty(
                snippet.getThumbnails().getMedium().getUrl()) &&
            statistics != null && !TextUtils
            .isEmpty(statistics.getViewCount()) && !TextUtils
            .isEmpty(statistics.getLikeCount()) && !TextUtils
            .isEmpty(statistics.getDislikeCount());
    }
}
