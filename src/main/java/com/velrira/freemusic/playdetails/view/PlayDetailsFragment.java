/*
 * Shows one playlist's details. onActivityCreated reads the Playlist from the arguments, fills the
 * header, wires the clicks and builds a PlayDetailsPresenter last, passing it this fragment and
 * the adapter. The presenter then calls the public show methods, which switch among the list,
 * loading, empty and error views through showState, with the paging indicator laid over the list.
 * Header clicks and scroll-end go to the presenter. Row options and add-to-playlist open
 * DetailPopup and PlaylistPopup, held in fields so dismissPopup can close them in onDestroyView
 * before the presenter is released.
 */
package com.velrira.freemusic.playdetails.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elabdev.freemusic.R;
import com.velrira.freemusic.data.api.bean.Playlist;
import com.velrira.freemusic.data.api.bean.Video;
import com.velrira.freemusic.floatwindow.FloatWindowManager;
import com.velrira.freemusic.playdetails.adapter.VideoListAdapter;
import com.velrira.freemusic.playdetails.presenter.PlayDetailsPresenter;
import com.velrira.freemusic.playlistmanage.view.PlayListManageActivity;
import com.velrira.freemusic.runtime.AppRuntime;
import com.velrira.freemusic.util.widget.ScrollStateListView;

import java.util.List;

/**
 * The details screen of one playlist: a header (title, count, preview, play all, save, share,
 * more) over the video list, with loading, empty and error states. The presenter drives it.
 */
public class PlayDetailsFragment extends Fragment implements View.OnClickListener {

    /**
     * Null until onActivityCreated reads it from the arguments, and isStored, onClick and the
     * popups all read it, so none of them may run earlier.
     */
    private Playlist playlist;
    private PlayDetailsPresenter presenter;
    private VideoListAdapter adapter;
    private ScrollStateListView listView;
    private View loadingView, loadMoreView, emptyView, errorView;
    private TextView countText;
    private DetailPopup detailPopup;
    private PlaylistPopup playlistPopup;

    /**
     * The playlist goes into the arguments Bundle, which Android restores when it re-creates the
     * fragment. The "PLAYLIST" key must match the one read in onActivityCreated.
     */
    public static PlayDetailsFragment newInstance(Playlist playlist) {
        PlayDetailsFragment fragment = new PlayDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable("PLAYLIST", playlist);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.play_details_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View root = getView();
        // If the activity passed no playlist this is null, and the getTitle call below throws.
        playlist = getArguments().getParcelable("PLAYLIST");

        listView = root.findViewById(R.id.listView);
        loadingView = root.findViewById(R.id.loading);
        loadMoreView = root.findViewById(R.id.load_more_layout);
        emptyView = root.findViewById(R.id.empty_layout);
        errorView = root.findViewById(R.id.load_error);
        countText = root.findViewById(R.id.playlist_count);

        ((TextView) root.findViewById(R.id.playlist_title)).setText(playlist.getTitle());
        // This first count comes from the playlist's item count. updatePlaylistInfo later replaces
        // it with a count of the loaded entries.
        countText.setText(getString(R.string.playdetails_count, playlist.getItemCount()));
        // Custom playlists get their preview from storage, and all others use their own preview
        // value. The placeholder image shows until Glide finishes loading.
        String preview = playlist.isCustomPlayList()
                ? AppRuntime.getShared().getStorage().getPlaylistPreview(playlist) : playlist.getPreview();
        Glide.with(getContext()).load(preview).placeholder(R.mipmap.playlist_detail_preview_default)
                .into((ImageView) root.findViewById(R.id.playlist_preview));

        // A backend playlist can be saved and shared; the user's own ones can be managed.
        boolean mine = playlist.isMyPlaylist();
        // If isMyPlaylist is false, save and share are shown and more is hidden; if it is true,
        // this is reversed.
        root.findViewById(R.id.save_as_playlist).setVisibility(mine ? View.GONE : View.VISIBLE);
        root.findViewById(R.id.share_playlist).setVisibility(mine ? View.GONE : View.VISIBLE);
        root.findViewById(R.id.more).setVisibility(mine ? View.VISIBLE : View.GONE);
        // All six views share this listener and onClick dispatches by id, so the error view itself
        // is the retry button.
        for (int id : new int[]{R.id.back, R.id.play_all, R.id.save_as_playlist, R.id.share_playlist, R.id.more, R.id.load_error}) {
            root.findViewById(id).setOnClickListener(this);
        }

        adapter = new VideoListAdapter(getContext());
        listView.setAdapter(adapter);
        // Reaching the end of the list calls presenter.refresh, and the presenter decides what to
        // load.
        listView.setOnScrollEndListener(new ScrollStateListView.OnScrollEndListener() {
            @Override
            public void onScrollEnd() {
                presenter.refresh();
            }
        });
        // The presenter loads at once and calls back into the views found above.
        presenter = new PlayDetailsPresenter(this, playlist, adapter);
    }

    @Override
    public void onDestroyView() {
        // The popups are closed before the presenter is released, so none stays on screen after
        // its view is gone.
        dismissPopup();
        presenter.release();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                presenter.finishActivity(getActivity());
                break;
            case R.id.play_all:
                presenter.playAll();
                break;
            case R.id.save_as_playlist:
                presenter.saveAsPlaylist(playlist);
                break;
            case R.id.share_playlist:
                presenter.sharePlaylist(playlist);
                break;
            case R.id.more:
                presenter.showMoreMenu(v);
                break;
            case R.id.load_error:
                presenter.reload();
                break;
        }
    }

    /**
     * A stored playlist has nothing to wait for: loading states of a stored playlist show its
     * final state (empty, or the list).
     */
    private boolean isStored() {
        // True for play history, favorites and custom playlists.
        return playlist.isPlayHistoryPlayList() || playlist.isMyFavoritePlayList() || playlist.isCustomPlayList();
    }

    /**
     * Exactly one of the four views ends up visible. For example, showState(errorView) hides the
     * list, loading and empty views. The paging indicator is hidden every time, so showLoadingMore
     * must show it after calling showContent.
     */
    private void showState(View visible) {
        for (View v : new View[]{listView, loadingView, emptyView, errorView}) {
            v.setVisibility(v == visible ? View.VISIBLE : View.GONE);
        }
        loadMoreView.setVisibility(View.GONE);
    }

    public void showLoading() {
        // A stored playlist shows the empty view instead of the spinner. If videos then arrive,
        // showVideos switches to the list.
        if (isStored()) {
            showEmpty();
        } else {
            showState(loadingView);
        }
    }

    /**
     * The list stays in view, with the paging indicator below it while the next page loads.
     */
    public void showLoadingMore() {
        showContent();
        // Stored playlists never get the paging indicator.
        if (!isStored()) {
            loadMoreView.setVisibility(View.VISIBLE);
        }
    }

    public void showLoadError() {
        showState(errorView);
    }

    public void showEmpty() {
        showState(emptyView);
    }

    public void showContent() {
        showState(listView);
    }

    /**
     * The adapter gets the rows before the state changes, so the list is filled when it becomes
     * visible. The list must be non-null, and an empty one leads to the empty view.
     */
    public void showVideos(List<Video> videos) {
        adapter.setVideos(videos);
        updatePlaylistInfo(videos);
        if (videos.isEmpty()) {
            showEmpty();
        } else {
            showContent();
        }
    }

    /**
     * The count leaves out ad rows.
     */
    public void updatePlaylistInfo(List<Video> videos) {
        // Only entries whose realVideo() returns true are counted; for example, 10 entries with 2
        // false ones give 8.
        int count = 0;
        for (Video video : videos) {
            if (video.realVideo()) {
                count++;
            }
        }
        countText.setText(getString(R.string.playdetails_count, count));
    }

    /**
     * Play next, add to playlist, share, and delete for a custom playlist.
     */
    public void showVideoOptions(ViewGroup parent, final Video video, View sourceView) {
        // Closing any open popup first keeps at most one of the two popups on screen.
        dismissPopup();
        detailPopup = new DetailPopup(getContext());
        // MODE_PLAY_NEXT (1) is always set, and MODE_DELETE (8) is added for custom playlists. A
        // custom playlist therefore gets mode 9 (Play next plus delete), and any other playlist
        // gets 1.
        detailPopup.setMode(DetailPopup.MODE_PLAY_NEXT | (playlist.isCustomPlayList() ? DetailPopup.MODE_DELETE : 0));
        detailPopup.setListener(new DetailPopup.DetailPopupListener() {
            @Override
            public void onAddToPlaylist() {
                presenter.showAddToPlaylist(video);
            }

            @Override
            public void onPlay() {
                presenter.playNext(video);
            }

            @Override
            public void onShare() {
                presenter.shareVideo(video);
            }

            @Override
            public void onDelete() {
                presenter.removeVideo(video);
            }
        });
        // Shown at the bottom of the parent's window. DetailPopup adds its own offsets, which stay
        // zero unless they are set.
        detailPopup.show(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * The playlist's own menu; it offers the manage screen while the list holds videos.
     */
    public void showMoreMenu(List<Video> videos, View sourceView) {
        // With a null or empty list no menu opens, so the manage screen can't be reached.
        if (videos == null || videos.isEmpty()) {
            return;
        }
        PopupMenu menu = new PopupMenu(getContext(), sourceView);
        // The single item reuses R.id.more as its id. The click handler doesn't check the id,
        // because any click opens the manage screen.
        menu.getMenu().add(0, R.id.more, 0, R.string.playdetails_manage);
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                PlayListManageActivity.start(getContext(), playlist);
                return true;
            }
        });
        menu.show();
    }

    public void showAddToPlaylist(final Video video) {
        playlistPopup = new PlaylistPopup(getContext(), "playDetails");
        playlistPopup.setListener(new PlaylistPopup.PlaylistPopupListener() {
            @Override
            public void onPlaylistSelected(Playlist selected) {
                // The chosen playlist gets the video directly from storage, without going through
                // the presenter.
                AppRuntime.getShared().getStorage().addVideo(selected, video);
            }

            @Override
            public void onDismiss() {
            }
        });
        // Anchored to the fragment's root view, at the bottom of its window.
        playlistPopup.show(getView(), Gravity.BOTTOM, 0, 0);
    }

    public void showFloatWindow(int[] sourceLocation, int mode) {
        FloatWindowManager.show(getContext(), sourceLocation, mode);
    }

    public void dismissPopup() {
        // Both fields are null until their popup is first built, so each is checked before
        // dismiss.
        if (detailPopup != null && detailPopup.isShowing()) {
            detailPopup.dismiss();
        }
        if (playlistPopup != null && playlistPopup.isShowing()) {
            playlistPopup.dismiss();
        }
    }

    /**
     * Storage has already reported the removal; the rows are redrawn.
     */
    public void onVideoRemoved() {
        // Only the rows are redrawn; the count text is left unchanged here.
        adapter.notifyDataSetChanged();
    }
}
