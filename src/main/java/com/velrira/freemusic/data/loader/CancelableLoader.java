package com.velrira.freemusic.data.loader;

/**
 * Starts a load. Results arrive through the DataCallback the loader was built with.
 */
public interface CancelableLoader {
    void load();
}
