/*
 * VideoStore that forwards saved checks and saves to static PersistenceProvider calls and keeps no
 * state of its own. getAll always throws a RuntimeException instead of listing videos.
 */
package com.velrira.freemusic.runtime.impl;

import com.velrira.freemusic.data.api.bean.Video;
import com.velrira.freemusic.persistence.PersistenceProvider;
import com.velrira.freemusic.runtime.base.VideoStore;

import java.util.List;

public class PersistentVideoStore implements VideoStore {
    @Override
    public boolean isSaved(Video video) {
        return PersistenceProvider.isVideoSaved(video);
    }

    @Override
    public void save(Video video) {
        PersistenceProvider.saveVideo(video);
    }

    @Override
    public List<Video> getAll() {
        throw new RuntimeException("Float Process should not implement this method");
    }
}
