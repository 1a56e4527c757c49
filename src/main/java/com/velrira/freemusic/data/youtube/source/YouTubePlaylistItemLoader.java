/*
 * Pages through one playlist's entries as YouTubePlaylistItemServer values, using PageListLoader's
 * continuation handling. setPlaylistId has to be called before loading: buildUrl throws
 * IllegalArgumentException for an empty id, and every load call goes through buildUrl.
 */
package com.velrira.freemusic.data.youtube.source;

import android.text.TextUtils;

import com.velrira.freemusic.data.youtube.request.YouTubeRequests;
import com.velrira.freemusic.data.youtube.request.YouTubeUrls;
import com.velrira.freemusic.data.youtube.bean.YouTubePlaylistItemServer;
import com.velrira.net.NetRequest;
import com.velrira.net.RequestCall;

public class YouTubePlaylistItemLoader extends
    PageListLoader<YouTubePlaylistItemServer> {
    private String playlistId;

    public void setPlaylistId(final String playlistId) {
        this.playlistId = playlistId;
    }

    @Override
    protected String buildUrl() {
        if(TextUtils.isEmpty(playlistId)) {
            throw new IllegalArgumentException();
        }
        return YouTubeUrls.buildPlaylistUrl(playlistId);
    }

    @Override
    protected RequestCall createRequest(final String url,
                                        final NetRequest.Callback callback) {
        return YouTubeRequests.playlistRequest(url, callback);
    }
}
