package com.velrira.freemusic.data.youtube.source;

import android.text.TextUtils;

import com.velrira.freemusic.data.youtube.request.YouTubeRequests;
import com.velrira.freemusic.data.youtube.request.YouTubeUrls;
import com.velrira.freemusic.data.youtube.bean.YoutubeExplore;
import com.velrira.net.NetRequest;
import com.velrira.net.NetResponse;
import com.velrira.net.RequestCall;

import java.util.ArrayList;

/**
 * Loads an explore page for a query (a continuation) on an endpoint.
 */
public class YouTubeExploreLoader extends PageListLoader<YoutubeExplore> {
    private String query;
    private String endpoint;

    public void setEndpoint(final String endpoint) {
        this.endpoint = endpoint;
    }

    public void setQuery(final String query) {
        this.query = query;
    }

    @Override
    protected String buildUrl() {
        // A query is required; the endpoint may be left unset.
        if(TextUtils.isEmpty(query)) {
            throw new IllegalArgumentException();
        }

        return YouTubeUrls.buildContinuationUrl(query, endpoint);
    }

    @Override
    protected RequestCall createRequest(final String url,
                                        final NetRequest.Callback callback) {
        return YouTubeRequests.exploreRequest(url, callback);
    }

    // The whole explore page is delivered as a single item.
    @Override
    public void onResponse(final NetRequest request,
                           final NetResponse response) {
        // This overrides the base handler, so it takes the page's continuation and marks the last
        // page itself.
        if(response.isSuccess()) {
            final YoutubeExplore result = (YoutubeExplore) response.getData();
            continuation = result != null ? result.getContinuation() : null;
            if(TextUtils.isEmpty(continuation)) {
                markNoMoreData();
            }
            // The page is wrapped in a one-element list because the loader's item type is the page
            // itself.
            final ArrayList<YoutubeExplore> list = new ArrayList<>();
            list.add(result);
            if(result != null) {
                deliverItems(list);
            } else {
                // A null page is delivered as null rather than as a list holding a null entry.
                deliverItems(null);
            }
        } else {
            deliverError(response.getError());
        }
    }
}
