/*
 * Holds the app's play-queue controller, video store and playlist storage, which init builds
 * according to the process it runs in. In the main process one PlaylistManager serves as both
 * storage and store and is filled from the persisted playlists and video lists. Other processes
 * get a PersistentVideoStore and no storage. getShared returns the single SharedRuntime instance,
 * and the getters return null until init has run.
 */
package com.velrira.freemusic.runtime;

import com.velrira.freemusic.FreeMusicApplication;
import com.velrira.freemusic.ProcessUtil;
import com.velrira.freemusic.data.api.bean.Playlist;
import com.velrira.freemusic.data.api.bean.Video;
import com.velrira.freemusic.persistence.PlaylistPersistence;
import com.velrira.freemusic.persistence.VideoPersistence;
import com.velrira.freemusic.runtime.base.PlayingModel;
import com.velrira.freemusic.runtime.base.VideoStore;
import com.velrira.freemusic.runtime.impl.PersistentVideoStore;
import com.velrira.freemusic.runtime.impl.PlayQueueModel;
import com.velrira.freemusic.runtime.playlist.PlaylistManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppRuntime {

    /**
     * Set only after both branches have finished building their objects.
     */
    private boolean initialized = false;

    private PlayingModel controller;
    private VideoStore store;
    private PlaylistManager storage;

    public static AppRuntime getShared() {
        return SharedRuntime.getInstance(FreeMusicApplication.getContext());
    }

    public void init() {
        if (!ProcessUtil.isMainProcess()) {
            this.store = new PersistentVideoStore();
            this.storage = null;
            // Both processes load the play history into their own controller.
            this.controller = new PlayQueueModel();
            this.controller.loadHistory();
        } else {
            this.controller = new PlayQueueModel();
            this.controller.loadHistory();
            this.storage = new PlaylistManager();
            this.store = this.storage;
            loadPlaylists();
        }

        initialized = true;
    }

    public PlaylistManager getStorage() {
        // Storage exists only in the main process; the check comes before the field is returned.
        ProcessUtil.requireMainProcess();
        return this.storage;
    }

    public PlayingModel getController() {
        return this.controller;
    }

    public VideoStore getStore() {
        return this.store;
    }

    private void loadPlaylists() {
        Map<String, Playlist> playlists = PlaylistPersistence.load();
        Map<String, List<Video>> videoLists = VideoPersistence.load();

        // Missing persisted data is treated as empty rather than aborting the load.
        if (playlists == null) {
            playlists = new LinkedHashMap<>();
        }

        if (videoLists == null) {
            videoLists = new LinkedHashMap<>();
        }

        List<Playlist> lists = new ArrayList<>();
        lists.addAll(playlists.values());

        for (Playlist list : lists) {
            // A playlist with no saved videos, for example a new custom list, gets an empty list,
            // so its item count below becomes 0.
            if (!videoLists.containsKey(list.getId())) {
                videoLists.put(list.getId(), new ArrayList<Video>());
            }

            // Only these three kinds take their count from the stored videos; the others keep
            // their persisted count.
            if (list.isCustomPlayList() || list.isMyFavoritePlayList()
                    || list.isPlayHistoryPlayList()) {
                List<Video> videos = videoLists.get(list.getId());
                list.setItemCount(videos.size());
            }
        }

        storage.load(lists, videoLists);
    }

    public boolean isInitialized(){
        return initialized;
    }

}
