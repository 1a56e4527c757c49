/*
 * Listener for a data source's load start, success and failure.
 */
package com.velrira.freemusic.data.api.base;

public interface ApiCallback {
    void onStart();
    void onSuccess();
    void onError();
}
