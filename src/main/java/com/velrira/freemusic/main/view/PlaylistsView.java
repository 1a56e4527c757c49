/*
 * The screen side of the playlists presenter: background toggling, playlist opening and a context.
 */
package com.velrira.freemusic.main.view;

import android.content.Context;

import com.velrira.freemusic.data.api.bean.Playlist;

public interface PlaylistsView {

    void showBackground();

    void openPlaylist(Context context, Playlist playlist);

    void hideBackground();

    Context getContext();
}
