/*
 * Reads playlists from the shared runtime storage and passes its change notifications on to one
 * listener given by the caller, registering itself with storage rather than that listener. A later
 * addListener replaces the earlier listener.
 */
package com.velrira.freemusic.main.model;

import com.velrira.freemusic.data.api.bean.Playlist;
import com.velrira.freemusic.runtime.AppRuntime;
import com.velrira.freemusic.runtime.base.ConditionalNotifier;

import java.util.List;

public class RuntimePlaylistSource implements PlaylistSource, ConditionalNotifier.Callback {
    private ConditionalNotifier.Callback listener;

    @Override
    public List<Playlist> getPlaylists() {
        return AppRuntime.getShared().getStorage().getPlaylists();
    }

    @Override
    public void addListener(ConditionalNotifier.Callback listener) {
        this.listener = listener;
        AppRuntime.getShared().getStorage().addListener(this);
    }

    @Override
    public void removeListener(ConditionalNotifier.Callback listener) {
        AppRuntime.getShared().getStorage().removeListener(this);
    }

    @Override
    public void onNotify() {
        // Needs addListener to have run first so that listener is set.
        listener.onNotify();
    }
}
