/*
 * Fills PlaylistsAdapter with a create-new entry followed by the source's playlists. It turns
 * adapter taps into opening a playlist, a naming dialog or a removal dialog. The dialogs write
 * only to AppRuntime storage and never touch the adapter. The list is rebuilt only in the
 * constructor and in onNotify. After destroy, onNotify still refreshes the adapter but skips the
 * view, and clicks do nothing.
 */
package com.velrira.freemusic.main.presenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.elabdev.freemusic.R;
import com.velrira.freemusic.data.api.bean.Playlist;
import com.velrira.freemusic.main.model.PlaylistSource;
import com.velrira.freemusic.main.model.RuntimePlaylistSource;
import com.velrira.freemusic.main.view.PlaylistsView;
import com.velrira.freemusic.main.view.adapter.PlaylistsAdapter;
import com.velrira.freemusic.runtime.AppRuntime;
import com.velrira.freemusic.runtime.base.ConditionalNotifier;
import com.velrira.freemusic.runtime.bean.CreateNewPlayList;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the playlists tab: the create-new entry, then the user's playlists from storage. The
 * list follows storage changes while the tab is resumed.
 */
public class PlaylistsPresenter implements ConditionalNotifier.Callback, PlaylistsAdapter.PlaylistCallback {
    /**
     * Not final because destroy clears it, and every method that uses it checks for null first.
     */
    private PlaylistsView view;
    private final PlaylistsAdapter adapter;
    private final PlaylistSource source;

    public PlaylistsPresenter(PlaylistsView view, PlaylistsAdapter adapter) {
        this.view = view;
        this.adapter = adapter;
        this.source = new RuntimePlaylistSource();
        adapter.setCallback(this);
        // The list is filled before any resume, so the create-new entry shows at once.
        adapter.setPlaylists(createList());
    }

    /**
     * Adding the listener also delivers the current playlists at once (ConditionalNotifier).
     */
    public void resume() {
        source.addListener(this);
    }

    public void pause() {
        // While paused, the list keeps what it last showed until the next resume delivers the
        // playlists again.
        source.removeListener(this);
    }

    public void destroy() {
        // Clearing the callback stops adapter clicks from reaching this presenter.
        adapter.setCallback(null);
        view = null;
    }

    @Override
    public void onNotify() {
        // The adapter is updated before the null check, so the list stays current even after
        // destroy.
        adapter.setPlaylists(createList());
        if (view == null) {
            return;
        }
        // The background invites the user to make a playlist while none of their own exists.
        if (AppRuntime.getShared().getStorage().getCustomPlaylistCount() == 0) {
            view.showBackground();
        } else {
            view.hideBackground();
        }
    }

    private List<Playlist> createList() {
        List<Playlist> playlists = new ArrayList<>();
        // The create-new entry is always first. Clicks tell it apart by isCreateNewPlayList, not
        // by position.
        playlists.add(new CreateNewPlayList());
        playlists.addAll(source.getPlaylists());
        return playlists;
    }

    @Override
    public void onPlaylistClick(Playlist playlist) {
        if (view == null) {
            return;
        }
        if (playlist.isCreateNewPlayList()) {
            askNewPlaylistName(view.getContext());
        } else {
            view.openPlaylist(view.getContext(), playlist);
        }
    }

    /**
     * Offers removal for the playlists the user may remove (not favourites or history).
     */
    @Override
    public void onPlaylistMoreClick(View anchor, final Playlist playlist) {
        // Playlists that cannot be removed get no dialog at all.
        if (view == null || !playlist.canRemoveFromPlayLists()) {
            return;
        }
        new AlertDialog.Builder(view.getContext())
                .setTitle(playlist.getTitle())
                .setItems(new CharSequence[]{view.getContext().getString(R.string.main_playlists_remove)},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog has a single item, so which is always 0 and is not
                                // read.
                                AppRuntime.getShared().getStorage().removePlaylist(playlist);
                            }
                        })
                .show();
    }

    /**
     * A taken name is refused by storage with a toast; an empty one creates nothing.
     */
    private void askNewPlaylistName(Context context) {
        final EditText input = new EditText(context);
        input.setSingleLine();
        input.setHint(R.string.main_playlists_create_hint);
        new AlertDialog.Builder(context)
                .setTitle(R.string.main_playlists_create_title)
                .setView(input)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed, so "   " is dropped and " Rock " is saved as "Rock".
                        String name = input.getText().toString().trim();
                        if (name.length() > 0) {
                            Playlist playlist = new Playlist();
                            // The id is the fixed prefix plus the current time in milliseconds,
                            // e.g. a creation at 1000 ms gets CUSTOM_NEW_PLAYLIST_ID1000.
                            playlist.setId("CUSTOM_NEW_PLAYLIST_ID" + System.currentTimeMillis());
                            playlist.setTitle(name);
                            playlist.setItemCount(0);
                            AppRuntime.getShared().getStorage().addPlaylist(playlist);
                        }
                    }
                })
                .show();
    }
}
