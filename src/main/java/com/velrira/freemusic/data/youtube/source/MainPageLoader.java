/*
 * Loads the app's main page as one batch of YoutubeMainData. It plugs the main URL and request
 * into PageListLoader's load cycle. It then replaces the response handler because the payload is a
 * MainPageLists rather than a paged response. No continuation is ever set here, so continuation
 * stays null and load always requests the plain main URL.
 */
package com.velrira.freemusic.data.youtube.source;

import com.velrira.freemusic.data.youtube.request.YouTubeRequests;
import com.velrira.freemusic.data.youtube.request.YouTubeUrls;
import com.velrira.freemusic.data.youtube.bean.MainPageLists;
import com.velrira.freemusic.data.youtube.bean.YoutubeMainData;
import com.velrira.net.NetRequest;
import com.velrira.net.NetResponse;
import com.velrira.net.RequestCall;

public class MainPageLoader extends PageListLoader<YoutubeMainData> {
    @Override
    protected String buildUrl() {
        return YouTubeUrls.buildMainUrl();
    }

    @Override
    protected RequestCall createRequest(final String url,
                                        final NetRequest.Callback callback) {
        return YouTubeRequests.mainRequest(url, callback);
    }

    @Override
    public void onResponse(final NetRequest request,
                           final NetResponse response) {
        // Unwraps MainPageLists instead of YouTubePageListResponse: the main page is the only
        // page, so no more data follows it.
        if(response.isSuccess()) {
            // A successful response with null data still delivers null items rather than an error.
            final MainPageLists result = (MainPageLists) response.getData();
            // Called before deliverItems, the same order PageListLoader.onResponse uses.
            markNoMoreData();
            deliverItems(result != null ? result.getItems() : null);
        } else {
            deliverError(response.getError());
        }
    }
}
