/*
 * Pages through search results for a query and region as YouTubeSearchServer values, with
 * PageListLoader handling continuations. buildUrl does not check its inputs, so query and region
 * reach buildSearchUrl exactly as set, null included.
 */
package com.velrira.freemusic.data.youtube.source;

import com.velrira.freemusic.data.youtube.request.YouTubeRequests;
import com.velrira.freemusic.data.youtube.request.YouTubeUrls;
import com.velrira.freemusic.data.youtube.bean.YouTubeSearchServer;
import com.velrira.net.NetRequest;
import com.velrira.net.RequestCall;

public class YouTubeSearchLoader
    extends PageListLoader<YouTubeSearchServer> {
    private String query;
    private String region;

    public void setQuery(final String query) {
        this.query = query;
    }

    public void setRegion(final String region) {
        this.region = region;
    }

    @Override
    protected String buildUrl() {
        // Called again for every later page, with the continuation appended to the result.
        return YouTubeUrls.buildSearchUrl(query, region);
    }

    @Override
    protected RequestCall createRequest(final String url,
                                        final NetRequest.Callback callback) {
        return YouTubeRequests.searchRequest(url, callback);
    }
}
