/*
 * Receives a loader's start, its failure, or a page of items with a more-pages flag.
 */
package com.velrira.freemusic.data.loader;

import com.velrira.common.LoadError;

import java.util.List;

public interface DataCallback<T> {
    void onStart();

    void onError(LoadError error);

    void onResult(List<T> items, boolean morePages);
}
