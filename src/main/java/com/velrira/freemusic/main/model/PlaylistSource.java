/*
 * A source of playlists that callers read and watch for changes through ConditionalNotifier
 * callbacks.
 */
package com.velrira.freemusic.main.model;

import com.velrira.freemusic.data.api.bean.Playlist;
import com.velrira.freemusic.runtime.base.ConditionalNotifier;

import java.util.List;

public interface PlaylistSource {
    List<Playlist> getPlaylists();

    void addListener(ConditionalNotifier.Callback listener);

    void removeListener(ConditionalNotifier.Callback listener);
}
