/*
 * The screen side of the genres presenter: state switches, playlist opening, a context and a
 * detached check.
 */
package com.velrira.freemusic.main.view;

import android.content.Context;

import com.velrira.freemusic.data.api.bean.Playlist;

public interface GenresView {
    void openPlaylist(Context context, Playlist playlist);

    void showContent();

    void showError();

    void showLoadMore();

    Context getContext();

    boolean isViewDetached();
}
