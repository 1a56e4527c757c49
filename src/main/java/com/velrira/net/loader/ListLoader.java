package com.velrira.net.loader;

import com.velrira.net.RequestError;
import com.velrira.net.paging.PagedLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of a PagedLoader: keeps the items, the loading and has-more state and the listener.
 * Subclasses start a page in load() and end it with deliverItems() or deliverError(); one that finds
 * no page after the current calls markNoMoreData() first.
 */
public abstract class ListLoader<T> implements PagedLoader<T> {
    private final List<T> items = new ArrayList<>();
    private boolean moreData = true;
    private boolean loading;
    private Listener listener;

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void loadNext() {
        // A second call while a page is in flight, or after markNoMoreData(), does nothing, and
        // the listener hears no onLoadStart.
        if (loading || !moreData) {
            return;
        }
        // Set before the listener and load() run, so a loadNext() from onLoadStart is ignored. A
        // load() that delivers at once still ends with loading false.
        loading = true;
        if (listener != null) {
            listener.onLoadStart(this);
        }
        load();
    }

    /**
     * Starts loading the next page.
     */
    protected abstract void load();

    /**
     * Forgets the loaded pages, so the next load starts from the first.
     */
    protected void reset() {
        items.clear();
        moreData = true;
    }

    /**
     * Stops the page in flight; the loaded pages stay.
     */
    @Override
    public void cancel() {
        // Only the flag is cleared, so the next loadNext() can start a new page at once.
        loading = false;
    }

    /**
     * Stops the page in flight and drops the loaded pages.
     */
    @Override
    public void cancelAll() {
        cancel();
        reset();
    }

    /**
     * Call this before deliverItems(), so a listener reading hasMore() in onLoadSuccess already
     * sees false.
     */
    protected void markNoMoreData() {
        moreData = false;
    }

    /**
     * Appends a page (null adds nothing) and tells the listener.
     */
    protected void deliverItems(List<T> values) {
        loading = false;
        if (values != null) {
            items.addAll(values);
        }
        if (listener != null) {
            listener.onLoadSuccess(this);
        }
    }

    protected void deliverError(RequestError error) {
        loading = false;
        if (listener != null) {
            listener.onLoadError(this, error);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public List<T> getItems() {
        // This is the live list: later pages are appended to it and reset() empties it.
        return items;
    }

    @Override
    public boolean hasMore() {
        return moreData;
    }
}
