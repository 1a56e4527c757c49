package com.velrira.freemusic.data.loader;

/**
 * Starts a load, or cancels the one in flight. Results arrive through the DataCallback the loader
 * was built with.
 */
public interface CancelableLoader {
    void load();

    void cancel();
}
