package com.velrira.freemusic.playdetails.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.elabdev.freemusic.R;
import com.velrira.freemusic.data.api.bean.Playlist;
import com.velrira.freemusic.main.view.adapter.CustomPlaylistsAdapter;
import com.velrira.freemusic.main.view.adapter.PlaylistsAdapter;
import com.velrira.freemusic.runtime.AppRuntime;
import com.velrira.freemusic.runtime.bean.CreateNewPlayList;
import com.velrira.freemusic.runtime.playlist.PlaylistManager;
import com.velrira.freemusic.util.KeyboardHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the custom playlist a video goes to. The create-new entry turns the popup into a name
 * input; a playlist created there is selected at once. reset() goes back to the list.
 */
public class PlaylistPopup extends PopupWindow {

    private PlaylistPopupListener listener;
    private CustomPlaylistsAdapter adapter;
    private View listLayout;
    private View createLayout;
    private EditText input;

    /**
     * The source names the opening screen (e.g. "floatView"); the popup does not read it.
     */
    public PlaylistPopup(Context context, String source) {
        super(context);
        View content = LayoutInflater.from(context).inflate(R.layout.playdetails_playlist_popup, null);
        listLayout = content.findViewById(R.id.playlist_popup_list_layout);
        createLayout = content.findViewById(R.id.playlist_popup_create_layout);
        input = content.findViewById(R.id.playlist_popup_input);

        RecyclerView recyclerView = content.findViewById(R.id.playlist_popup_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter = new CustomPlaylistsAdapter();
        adapter.setCallback(new PlaylistsAdapter.PlaylistCallback() {
            @Override
            public void onPlaylistMoreClick(View view, Playlist playlist) {
            }

            @Override
            public void onPlaylistClick(Playlist playlist) {
                // The create-new entry switches to the name input instead of selecting anything.
                if (playlist.isCreateNewPlayList()) {
                    listLayout.setVisibility(View.GONE);
                    createLayout.setVisibility(View.VISIBLE);
                    input.requestFocus();
                } else {
                    select(playlist);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        content.findViewById(R.id.playlist_popup_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createPlaylist();
            }
        });
        content.findViewById(R.id.playlist_popup_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });

        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        // Focusable so the name input can take the keyboard.
        setFocusable(true);
        // Lets the keyboard open over the popup for the name input.
        setInputMethodMode(INPUT_METHOD_NEEDED);
        // A later setOnDismissListener call would replace this listener and lose the reset.
        // Callers hear of dismissal through PlaylistPopupListener.onDismiss.
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                reset();
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    public void setListener(PlaylistPopupListener listener) {
        this.listener = listener;
    }

    /**
     * Lists the create-new entry and the stored playlists (the adapter hides all but the custom
     * ones), then shows the popup in the parent's window.
     */
    public void show(View parent, int gravity, int x, int y) {
        List<Playlist> playlists = new ArrayList<>();
        // The create-new entry goes first so it leads the list.
        playlists.add(new CreateNewPlayList());
        playlists.addAll(AppRuntime.getShared().getStorage().getPlaylists());
        adapter.setPlaylists(playlists);
        // The list is rebuilt on every show, so playlists added since the last show appear.
        showAtLocation(parent, gravity, x, y);
    }

    /**
     * Back to the playlist list, with the name input cleared and the keyboard hidden.
     */
    public void reset() {
        // This also runs on every dismiss, so a reopened popup starts on the list.
        input.setText("");
        createLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.VISIBLE);
        KeyboardHelper.hide(input);
    }

    /**
     * An empty name does nothing; a taken name is refused by storage with its toast and the input
     * stays open.
     */
    private void createPlaylist() {
        String title = input.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            return;
        }
        Playlist playlist = new Playlist();
        // The millisecond suffix keeps the ids of successive creates apart. The title is not part
        // of the key.
        playlist.setId("CUSTOM_NEW_PLAYLIST_ID" + System.currentTimeMillis());
        playlist.setTitle(title);
        PlaylistManager storage = AppRuntime.getShared().getStorage();
        storage.addPlaylist(playlist);
        // Storage reports here whether it accepted the playlist. When refused, the popup stays on
        // the input.
        if (storage.containsPlaylist(playlist)) {
            select(playlist);
        }
    }

    private void select(Playlist playlist) {
        if (listener != null) {
            listener.onPlaylistSelected(playlist);
        }
        // Dismissing runs the dismiss listener too, which resets the popup and calls onDismiss.
        dismiss();
    }

    public interface PlaylistPopupListener {
        void onPlaylistSelected(Playlist playlist);

        void onDismiss();
    }
}
