/*
 * Search screen that implements SearchScreen for SearchPresenter. onCreate finds the views, builds
 * the adapter and then the presenter, and forwards text changes, the keyboard's search action and
 * delete clicks to the presenter. The presenter calls back through the interface to switch views,
 * read the input, open the float player and show popups. The more popup is a plain PopupWindow
 * placed under the tapped row. Add-to-playlist uses PlaylistPopup and sends the selection back to
 * the presenter. dismissPopup closes both popups, and it runs again in onDestroy.
 */
package com.velrira.freemusic.search.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elabdev.freemusic.R;
import com.velrira.freemusic.base.BaseActivity;
import com.velrira.freemusic.data.api.bean.Playlist;
import com.velrira.freemusic.data.api.bean.Video;
import com.velrira.freemusic.floatwindow.FloatWindowManager;
import com.velrira.freemusic.playdetails.view.PlaylistPopup;
import com.velrira.freemusic.search.adapter.SearchResultAdapter;
import com.velrira.freemusic.search.presenter.SearchPresenter;

/**
 * Search screen: an input with a clear button over the result list, with loading, no-results and
 * error states. Results play in the float player.
 */
public class SearchActivity extends BaseActivity implements SearchScreen, View.OnClickListener {

    private SearchPresenter presenter;
    private SearchResultAdapter adapter;
    private EditText searchInput;
    private View deleteView;
    private View loadingView;
    private ListView listView;
    private View noResultsView;
    private View errorView;
    /**
     * Rebuilt on each showMorePopup call, after the previous one is dismissed.
     */
    private PopupWindow morePopup;
    private PlaylistPopup playlistPopup;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);

        searchInput = findViewById(R.id.search_input);
        deleteView = findViewById(R.id.delete_view);
        loadingView = findViewById(R.id.search_loading);
        listView = findViewById(R.id.listView);
        noResultsView = findViewById(R.id.search_no_results);
        errorView = findViewById(R.id.search_error);

        // The adapter exists before the presenter, which sets itself as its item listener.
        adapter = new SearchResultAdapter(this);
        listView.setAdapter(adapter);
        // The presenter takes this activity as its SearchScreen, so every view field above must
        // already be set.
        presenter = new SearchPresenter(this);

        deleteView.setOnClickListener(this);
        // Every edit, including clearing the text, calls onQueryChanged, and the presenter decides
        // what follows.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                presenter.onQueryChanged();
            }
        });
        // Only IME_ACTION_SEARCH is consumed. Returning false for other actions leaves them to the
        // default handling.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    presenter.triggerSearch();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only deleteView is registered here, and its id is passed on for the presenter to act on.
        presenter.onViewClicked(v.getId());
    }

    @Override
    protected void onDestroy() {
        // Closes any open popup so none outlives the activity's window.
        dismissPopup();
        super.onDestroy();
    }

    @Override
    public SearchResultAdapter getAdapter() {
        return adapter;
    }

    @Override
    public EditText getSearchInput() {
        return searchInput;
    }

    @Override
    public void setDeleteVisibility(int visibility) {
        deleteView.setVisibility(visibility);
    }

    @Override
    public void setLoadingVisibility(int visibility) {
        loadingView.setVisibility(visibility);
    }

    @Override
    public void showLoading() {
        showState(loadingView);
    }

    @Override
    public void showResults() {
        showState(listView);
    }

    @Override
    public void showNoResults() {
        showState(noResultsView);
    }

    @Override
    public void showError() {
        showState(errorView);
    }

    /**
     * Shows one of the list, loading, no-results and error views and hides the others.
     */
    private void showState(View shown) {
        // Exactly one of the four views is visible afterwards. For example, showState(errorView)
        // leaves only the error view showing.
        listView.setVisibility(shown == listView ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(shown == loadingView ? View.VISIBLE : View.GONE);
        noResultsView.setVisibility(shown == noResultsView ? View.VISIBLE : View.GONE);
        errorView.setVisibility(shown == errorView ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isActive() {
        // False once the activity is finishing or destroyed.
        return !isFinishing() && !isDestroyed();
    }

    @Override
    public void openPlayer(int[] location, int mode) {
        FloatWindowManager.show(this, location, mode);
    }

    @Override
    public void showMorePopup(ViewGroup listView, final Video video, View baseView) {
        dismissPopup();
        // Inflating against listView without attaching lets the layout params resolve, while the
        // popup content stays out of the list.
        View content = LayoutInflater.from(this).inflate(R.layout.search_more_popup, listView, false);
        content.findViewById(R.id.play_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.playFromVideo(video);
            }
        });
        content.findViewById(R.id.play_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.playNext(video);
            }
        });
        content.findViewById(R.id.add_to_playlist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.showAddToPlaylist(video);
            }
        });
        content.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.shareVideo(video);
            }
        });
        // The last argument makes the popup focusable, so it takes key events such as back.
        morePopup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Opens just under the row whose more button was tapped.
        int[] location = new int[2];
        baseView.getLocationOnScreen(location);
        // Top-end gravity puts y just under the tapped row. For example, a row whose top is at
        // screen y 400 and whose height is 120 gives y 520.
        morePopup.showAtLocation(listView, Gravity.TOP | Gravity.END, 0, location[1] + baseView.getHeight());
    }

    @Override
    public void dismissPopup() {
        if (morePopup != null && morePopup.isShowing()) {
            morePopup.dismiss();
        }
        if (playlistPopup != null && playlistPopup.isShowing()) {
            playlistPopup.dismiss();
        }
    }

    @Override
    public void showAddToPlaylist(final Video video) {
        // A new PlaylistPopup is built on each call, with "search" as its source.
        playlistPopup = new PlaylistPopup(this, "search");
        playlistPopup.setListener(new PlaylistPopup.PlaylistPopupListener() {
            @Override
            public void onPlaylistSelected(Playlist playlist) {
                // The selected playlist and the video go to the presenter, which does the adding.
                presenter.addVideoToPlaylist(playlist, video);
            }

            @Override
            public void onDismiss() {
            }
        });
        playlistPopup.show(listView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public Context getContext() {
        // The activity itself serves as the Context the interface asks for.
        return this;
    }
}
