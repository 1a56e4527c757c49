/*
 * Drives the search screen. Text changes restart a one-second delay on the main handler before the
 * loader searches, and the loader reports back through searchCallback. A non-empty result leads to
 * ad loading, after which ads are inserted into the loader's own item list and that same list is
 * handed to the adapter. Row actions arrive in itemListener, which hides the keyboard and then
 * plays, toggles a favorite or opens the popup. The popup choices call playFromVideo, playNext,
 * showAddToPlaylist and shareVideo, and the play queue they set is that same item list, ads
 * included.
 */
package com.velrira.freemusic.search.presenter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.elabdev.freemusic.R;
import com.velrira.freemusic.ads.AdLoader;
import com.velrira.freemusic.data.api.base.ApiCallFactory;
import com.velrira.freemusic.data.api.base.ApiCallback;
import com.velrira.freemusic.data.api.impl.VideoSearchLoader;
import com.velrira.freemusic.data.api.bean.Playlist;
import com.velrira.freemusic.data.api.bean.Video;
import com.velrira.freemusic.floatwindow.config.FloatWindowConfig;
import com.velrira.freemusic.runtime.AppRuntime;
import com.velrira.freemusic.runtime.bean.AdVideo;
import com.velrira.freemusic.search.adapter.SearchResultAdapter;
import com.velrira.freemusic.search.view.SearchScreen;
import com.velrira.freemusic.util.KeyboardHelper;
import com.velrira.freemusic.util.MainHandler;
import com.velrira.freemusic.util.ShareHelper;
import com.velrira.freemusic.util.widget.toast.TextToast;

import java.util.Collections;
import java.util.List;

public class SearchPresenter {
    private SearchScreen view;
    private VideoSearchLoader searchLoader;
    /**
     * Counts ads inserted during the current insertAds pass; it is reset at the start of each
     * pass.
     */
    private int adCounter;
    /**
     * Kept across searches so ads that have already loaded are reused instead of requested again.
     */
    private AdLoader adLoader;

    public SearchPresenter(SearchScreen view) {
        this.view = view;
        // Created with an empty query; the real query is set on each search before loading.
        this.searchLoader = ApiCallFactory.createSearchSource("");
        this.searchLoader.setListener(searchCallback);
        // Wires row actions from the adapter into this presenter.
        this.view.getAdapter().setItemActionListener(itemListener);
    }

    public void onQueryChanged() {
        // Clearing the input hides the delete button and empties the results at once, without
        // waiting for the delay.
        if (TextUtils.isEmpty(String.valueOf(view.getSearchInput().getText()))) {
            view.setDeleteVisibility(View.GONE);
            view.showResults();
            view.getAdapter().setVideos(Collections.<Video>emptyList());
        } else {
            view.setDeleteVisibility(View.VISIBLE);
        }

        // search after the input has been idle for a second
        MainHandler.getHandler().removeCallbacks(searchRunnable);
        // Removing first and then posting means only the last change within one second triggers
        // the search.
        MainHandler.getHandler().postDelayed(searchRunnable, 1000);
    }

    public void onViewClicked(int viewId) {
        switch (viewId) {
            case R.id.delete_view:
                view.getSearchInput().setText("");
                break;
        }
    }

    public void triggerSearch() {
        // Runs without the delay, and any delayed run still pending is not cancelled.
        MainHandler.getHandler().post(searchRunnable);
    }


    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            String query = String.valueOf(view.getSearchInput().getText());
            if (TextUtils.isEmpty(query)) {
                view.setLoadingVisibility(View.GONE);
                view.getAdapter().setVideos(Collections.<Video>emptyList());
            } else {
                // The query is set before load, and the results come back through searchCallback.
                searchLoader.search(query);
                searchLoader.load();
            }
        }
    };

    private ApiCallback searchCallback = new ApiCallback() {
        @Override
        public void onStart() {
            view.showLoading();
        }

        @Override
        public void onSuccess() {
            // Results that arrive while the view is inactive are dropped.
            if (view.isActive()) {
                if (searchLoader.getItems() != null && searchLoader.getItems().size() > 0) {
                    loadAds();
                } else {
                    // An empty or null result shows the no-results state and loads no ads.
                    view.showNoResults();
                }
            }
        }

        @Override
        public void onError() {
            view.showError();
        }
    };

    private void loadAds() {
        if (view.isActive()) {
            // Ads that have already loaded are inserted at once; otherwise a new loader is created
            // and results wait for its callback.
            if (adLoader != null && adLoader.getAds() != null &&
                    adLoader.getAds().size() > 0) {
                insertAds(true, adLoader.getAds());
            } else {
                adLoader = new AdLoader("video");
                adLoader.setListener(new AdLoader.AdLoaderListener() {
                    @Override
                    public void onAdResult(boolean success) {
                        // A failed load still reaches insertAds, which then shows the results
                        // without ads.
                        insertAds(success, adLoader.getAds());
                    }

                    @Override
                    public void onAdClicked() {
                    }
                });
                adLoader.loadAd();
            }
        }
    }

    private void insertAds(boolean success, List<AdVideo> ads) {
        if (view.isActive()) {
            // The loading indicator is hidden whether or not ads were inserted.
            view.setLoadingVisibility(View.GONE);
            if (success) {
                List<Video> videos = searchLoader.getItems();
                if (videos != null) {
                    // place one ad after every five videos
                    adCounter = 0;
                    // The count of ads comes from the original size, and the offset shifts by one
                    // per inserted ad. With 12 videos there are 2 ads, at indexes 5 and 11, and
                    // the ads are used again in turn. An empty ad list with success true would
                    // divide by zero.
                    int repeatCount = videos.size() / 5;
                    for (int i = 1; i <= repeatCount; i++) {
                        videos.add(adCounter + 5 * i, ads.get((i-1) % ads.size()));

                        adCounter++;
                    }
                }
            }

            // The adapter receives the same list object, so later changes to it show on the next
            // refresh.
            view.getAdapter().setVideos(searchLoader.getItems());
            view.showResults();
        }
    }

    private SearchResultAdapter.ItemActionListener itemListener = new SearchResultAdapter.ItemActionListener() {
        @Override
        public void onItemClick(final Video video, View baseView) {
            KeyboardHelper.hide(view.getSearchInput());

            /* clear previous queue and play */
            List<Video> videos = searchLoader.getItems();
            if (videos != null && videos.size() > 0) {
                // The queue is the loader's list itself, including any inserted AdVideo entries.
                AppRuntime.getShared().getController().setQueue(searchLoader.getItems());
                AppRuntime.getShared().getController().playVideo(video);
                int[] location = new int[2];
                // The row's screen position is passed to openPlayer together with the open mode.
                baseView.getLocationOnScreen(location);
                view.openPlayer(location, FloatWindowConfig.OPEN_MODE);
            }
        }

        @Override
        public void onLikeClick(Video video) {
            KeyboardHelper.hide(view.getSearchInput());
            AppRuntime.getShared().getStore().save(video);
            // Refreshes the rows so the like icons read isMyFavorite again after the toggle.
            view.getAdapter().notifyDataSetChanged();
        }

        @Override
        public void onMoreClick(Video video, ViewGroup listView, View baseView) {
            KeyboardHelper.hide(view.getSearchInput());
            view.showMorePopup(listView, video, baseView);
        }
    };

    public void playFromVideo(Video video) {
        view.dismissPopup();
        List<Video> videos = searchLoader.getItems();
        // With no results nothing plays, although the popup has already been dismissed.
        if (videos != null && videos.size() > 0) {
            AppRuntime.getShared().getController().setQueue(videos);
            AppRuntime.getShared().getController().playVideo(video);

            TextToast.showText(view.getContext().getResources().getString(R.string.playlist_detail_popup_window_play_now));
        }
    }

    public void playNext(Video video) {
        view.dismissPopup();
        // Unlike playFromVideo, this does not check the search results before queueing the video.
        AppRuntime.getShared().getController().insertNext(video);
        TextToast.showText(view.getContext().getResources().getString(R.string.play_next));
    }

    public void showAddToPlaylist(Video video) {
        view.dismissPopup();
        view.showAddToPlaylist(video);
    }

    public void shareVideo(Video video) {
        view.dismissPopup();
        ShareHelper.shareVideo(view.getContext(), video);
    }

    public void addVideoToPlaylist(Playlist playlist, Video video) {
        // The popup is not dismissed here, unlike in the other popup actions.
        AppRuntime.getShared().getStorage().addVideo(playlist, video);
    }

}
