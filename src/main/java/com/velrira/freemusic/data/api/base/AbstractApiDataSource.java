/*
 * Paged data source shared by the API classes. load() lazily builds one loader through the
 * subclass's createLoader and reuses it for every page. The inner ResultCallback, which is handed
 * to that loader, updates the shared loading, moreAvailable, error and items state and forwards
 * each event to the ApiCallback listener.
 */
package com.velrira.freemusic.data.api.base;

import com.velrira.common.LoadError;
import com.velrira.freemusic.data.loader.CancelableLoader;
import com.velrira.freemusic.data.loader.DataCallback;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractApiDataSource<T> implements ApiCall<T> {
    protected ApiCallback listener;
    public List<T> items = new ArrayList<>();
    protected boolean moreAvailable = true;

    protected CancelableLoader loader;
    protected LoadError error;
    protected boolean loading;

    public void setListener(ApiCallback listener) {
        this.listener = listener;
    }

    @Override
    public void load() {
        if (!moreAvailable) {
            // moreAvailable starts true, so the first call always passes; it fails only after a
            // result reported no more pages.
            throw new IllegalStateException();
        }
        if (loader == null) {
            loader = createLoader();
        }
        loader.load();
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public List<T> getItems() {
        return items;
    }

    @Override
    public boolean hasMore() {
        return moreAvailable;
    }

    protected abstract CancelableLoader createLoader();

    protected CancelableLoader getLoader() {
        return loader;
    }

    /**
     * Its own type parameter shadows the outer T, so a callback can receive raw loader items of
     * one type and convert them into items of another.
     */
    public abstract class ResultCallback<T> implements DataCallback<T> {
        protected ResultCallback() {
        }

        @Override
        public void onStart() {
            loading = true;
            if (listener != null) {
                listener.onStart();
            }
        }

        @Override
        public void onResult(List<T> list, boolean hasMoreItems) {
            // A null or empty page still updates moreAvailable and reports success. loading is
            // cleared only after the listener runs, so isLoading() is still true inside onSuccess
            // and onError.
            moreAvailable = hasMoreItems;
            if (list != null && list.size() > 0) {
                addItems(list);
            }
            if (listener != null) {
                listener.onSuccess();
            }
            loading = false;
        }

        @Override
        public void onError(LoadError errorSource) {
            error = errorSource;
            if (listener != null) {
                listener.onError();
            }
            loading = false;
        }

        protected abstract void addItems(List<T> list);
    }
}
