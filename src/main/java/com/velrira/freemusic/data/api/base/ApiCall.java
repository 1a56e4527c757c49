/*
 * Contract for a paged source: load, observe state, read items, check for more.
 */
package com.velrira.freemusic.data.api.base;

import java.util.List;

public interface ApiCall <T>{

    void load();
    void setListener(ApiCallback listener);

    boolean isLoading();

    List<T> getItems();

    boolean hasMore();
}
