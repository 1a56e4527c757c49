package com.velrira.net.paging;

import com.velrira.net.RequestError;

import java.util.List;

/**
 * A list that loads page by page. Items of every page loaded so far collect in getItems(); the
 * Listener hears each page start, arrive or fail, on the main thread.
 */
public interface PagedLoader<T> {

    /**
     * Each call passes the loader that raised it, so one listener can serve several loaders.
     */
    interface Listener {
        void onLoadStart(PagedLoader request);

        void onLoadSuccess(PagedLoader request);

        void onLoadError(PagedLoader request, RequestError error);
    }

    void setListener(Listener listener);

    /**
     * Loads the next page (the first after a reset) unless one is loading or none is left.
     */
    void loadNext();

    void cancel();

    /**
     * Unlike cancel(), this also forgets the loaded items, so hasMore() is true again.
     */
    void cancelAll();

    int getCount();

    List<T> getItems();

    boolean hasMore();
}
