package com.velrira.freemusic.search.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.velrira.freemusic.data.api.bean.Video;
import com.velrira.freemusic.search.adapter.SearchResultAdapter;

/**
 * The search screen as SearchPresenter drives it.
 */
public interface SearchScreen {
    SearchResultAdapter getAdapter();

    EditText getSearchInput();

    /**
     * visibility is a View visibility constant such as View.VISIBLE or View.GONE, as setVisibility
     * takes.
     */
    void setDeleteVisibility(int visibility);

    void setLoadingVisibility(int visibility);

    void showLoading();

    void showResults();

    void showNoResults();

    void showError();

    /**
     * False once the screen is finishing, so late results are dropped.
     */
    boolean isActive();

    void openPlayer(int[] location, int mode);

    void showMorePopup(ViewGroup listView, Video video, View baseView);

    void dismissPopup();

    void showAddToPlaylist(Video video);

    Context getContext();
}
