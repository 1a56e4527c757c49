package com.velrira.freemusic.main.presenter;

import com.velrira.freemusic.data.api.bean.Playlist;
import com.velrira.freemusic.main.model.GroupPresenter;
import com.velrira.freemusic.main.model.PlaylistGroupPresenter;
import com.velrira.freemusic.main.model.bean.PlayListGroup;
import com.velrira.freemusic.main.view.GenresView;
import com.velrira.freemusic.main.view.adapter.GenresAdapter;

/**
 * Drives the genres tab: the backend's sections come from a PlaylistGroupPresenter, are shown as
 * expanded groups in the adapter, and a tapped playlist opens its details.
 */
public class GenresPresenter implements PlaylistGroupPresenter.PresenterView, GenresAdapter.GenresCallback {
    private final GenresAdapter adapter;
    private final GenresView view;
    private final GroupPresenter groupPresenter;

    /**
     * Starts the first load at once; the fragment shows its progress layout until the first
     * result or error arrives.
     */
    public GenresPresenter(GenresAdapter adapter, GenresView view) {
        this.adapter = adapter;
        this.view = view;
        // The listener and groups are handed to the adapter before refresh(), so callbacks from
        // the first load find the adapter ready.
        this.groupPresenter = new PlaylistGroupPresenter(this);
        adapter.setListener(this);
        adapter.setGroups(groupPresenter.getGroups());
        refresh();
    }

    public void refresh() {
        groupPresenter.refresh();
    }

    /**
     * Paging continues the sections a refresh loaded, so nothing is asked before one succeeded.
     */
    public void loadMore() {
        if (!groupPresenter.getGroups().isEmpty()) {
            groupPresenter.loadMore();
        }
    }

    @Override
    public void onDataChanged() {
        // Results that arrive after the fragment's view is gone are dropped rather than applied to
        // a view no longer shown.
        if (view.isViewDetached()) {
            return;
        }
        adapter.notifyDataSetChanged();
        // Expanding comes after the adapter is notified, so groups from this load are included.
        expandGroups();
        view.showContent();
    }

    @Override
    public void onLoadError() {
        if (!view.isViewDetached()) {
            view.showError();
        }
    }

    @Override
    public void onLoadMoreError() {
        // A failed page shows the same error state as a failed refresh.
        onLoadError();
    }

    @Override
    public void onGroupAdded() {
        if (!view.isViewDetached()) {
            // A group added by paging is expanded like the rest.
            expandGroups();
        }
    }

    /**
     * A page is on its way: the load-more footer shows until the data changes.
     */
    @Override
    public void onLoadStarted() {
        if (!view.isViewDetached()) {
            view.showLoadMore();
        }
    }

    @Override
    public void onLoadFinished() {
    }

    @Override
    public void onGroupSelected(PlayListGroup playListGroup) {
        // Groups stay expanded; a header tap opens nothing.
    }

    @Override
    public void onPlaylistSelected(Playlist playList) {
        view.openPlaylist(view.getContext(), playList);
    }

    // Every group is shown expanded, so its rows of playlists are visible without a tap.
    private void expandGroups() {
        // Runs over every group each time, so groups added since the last pass are expanded too.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            adapter.getListView().expandGroup(i);
        }
    }
}
