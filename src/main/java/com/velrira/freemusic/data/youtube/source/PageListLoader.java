/*
 * Base for loaders that fetch a list in pages using a continuation token. load builds either the
 * plain URL or, once a token is known, the same URL with the token appended. It then has the
 * subclass create the request and runs it with this loader as callback. onResponse stores the
 * token from the YouTubePageListResponse, marks the end when the token is empty and hands the
 * items to ListLoader. reset clears both tokens, so the next load starts again at the first page.
 */
package com.velrira.freemusic.data.youtube.source;

import android.text.TextUtils;

import com.velrira.freemusic.data.youtube.bean.YouTubePageListResponse;
import com.velrira.net.NetRequest;
import com.velrira.net.NetResponse;
import com.velrira.net.RequestCall;
import com.velrira.net.loader.ListLoader;

import java.util.List;

public abstract class PageListLoader<T> extends ListLoader<T>
    implements NetRequest.Callback {
    /**
     * Holds the call in flight so that cancel can stop it.
     */
    protected RequestCall request;
    // Continuation token used for the page currently being loaded.
    protected String previousToken;
    // Continuation token for the next page; empty when there is none.
    protected String continuation;

    @Override
    protected void reset() {
        previousToken = null;
        continuation = null;

        super.reset();
    }

    @Override
    protected void load() {
        // Saves the token being requested before a response overwrites continuation.
        previousToken = continuation;

        final String pageUrl = buildPageUrl();
        // Falls back to the first-page URL when buildPageUrl returns null.
        request = createRequest(
            TextUtils.isEmpty(pageUrl) ? buildUrl() : pageUrl, this);
        request.execute();
    }

    /**
     * Returns null without a token. With the token abc, it returns buildUrl() followed by
     * "&continuation=abc".
     */
    protected String buildPageUrl() {
        String url = null;
        if(!TextUtils.isEmpty(continuation)) {
            final StringBuffer sb = new StringBuffer();
            sb.append(buildUrl());
            // Uses & as the separator, which assumes buildUrl's result already carries query
            // parameters.
            sb.append("&continuation=").append(continuation);
            url = sb.toString();
        }
        return url;
    }

    protected abstract RequestCall createRequest(String url,
                                                 NetRequest.Callback callback);

    protected abstract String buildUrl();

    @Override
    public void cancel() {
        // Cancels the base loader first and then the network call; request is set to null, so a
        // second cancel does nothing more.
        super.cancel();
        if(request != null) {
            request.cancel();
            request = null;
        }
    }

    @Override
    public void onResponse(final NetRequest request,
                           final NetResponse response) {
        if(response.isSuccess()) {
            final List<T> values;
            final YouTubePageListResponse result =
                (YouTubePageListResponse) response.getData();
            if(result != null) {
                continuation = result.getContinuation();
                values = result.getItems();
            } else {
                // A null payload clears the token, so this page counts as the last one.
                continuation = null;
                values = null;
            }

            // No continuation token means this was the last page.
            if(TextUtils.isEmpty(continuation)) {
                markNoMoreData();
            }

            deliverItems(values);
        } else {
            deliverError(response.getError());
        }
    }
}
