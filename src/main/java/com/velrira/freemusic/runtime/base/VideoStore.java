/*
 * Contract for checking whether a video is saved, saving one, and listing all stored videos.
 */
package com.velrira.freemusic.runtime.base;

import com.velrira.freemusic.data.api.bean.Video;

import java.util.List;

public interface VideoStore {
    boolean isSaved(Video video);

    void save(Video video);

    List<Video> getAll();
}
