/*
 * Turns the main data response into titled playlist groups for a view, pages the third section
 * further and mixes ads into the second and third sections. refresh builds groups keyed by title,
 * drops playlists already shown, and replaces each section's list with the list its group shows,
 * so later edits through mainData change the groups directly. The AdLoader made on refresh places
 * ads when its result comes in, and loadMore appends continuation pages to the third section,
 * taking ads out and placing them again. loadMore reads mainData, which only a successful refresh
 * sets, so refresh must come first.
 */
package com.velrira.freemusic.main.model;

import android.text.TextUtils;

import com.velrira.freemusic.ads.AdLoader;
import com.velrira.freemusic.data.api.base.ApiCall;
import com.velrira.freemusic.data.api.base.ApiCallFactory;
import com.velrira.freemusic.data.api.base.ApiCallback;
import com.velrira.freemusic.data.api.bean.Playlist;
import com.velrira.freemusic.data.youtube.bean.YoutubeExplore;
import com.velrira.freemusic.data.youtube.bean.YoutubeMainData;
import com.velrira.freemusic.main.model.bean.PlayListGroup;

import java.util.ArrayList;
import java.util.List;

public class PlaylistGroupPresenter implements GroupPresenter {

    /**
     * One list object for the presenter's life; refresh clears and refills it, so a caller holding
     * the result of getGroups sees every change.
     */
    private List<PlayListGroup> groups;
    private PresenterView view;
    private ApiCall mainDataRequest;
    private ApiCall continuationRequest;
    /**
     * Sections of the last successful request; indexes 1 and 2 get ads and index 2 is the one
     * paged, so ads and paging need at least three sections.
     */
    private List<YoutubeMainData> mainData;
    private int insertedCount;
    private AdLoader adLoader;

    public PlaylistGroupPresenter(PresenterView view) {
        this.view = view;
        groups = new ArrayList<>();
    }

    @Override
    public List<PlayListGroup> getGroups() {
        return groups;
    }

    @Override
    public void loadMore() {
        // Without a continuation token and a non-empty endpoint on the third section, nothing is
        // requested and the view gets no callback.
        if (mainData.get(2) != null &&
                mainData.get(2).getContinuation() != null &&
                !TextUtils.isEmpty(mainData.get(2).getEndpoint())) {
            continuationRequest = ApiCallFactory
                    .createExploreSource(mainData.get(2).getContinuation(),
                            mainData.get(2).getEndpoint());

            continuationRequest.setListener(new ApiCallback() {
                @Override
                public void onStart() {
                    view.onLoadStarted();
                }

                @Override
                public void onError() {
                    view.onLoadError();
                }

                @Override
                public void onSuccess() {
                    List<YoutubeExplore> exploreList = continuationRequest.getItems();
                    if (exploreList != null && exploreList.size() > 0) {

                        // Ads come out first so insertion counts only real playlists and ads from
                        // an earlier pass are not doubled.
                        if (adLoader != null && adLoader.getAds() != null &&
                                adLoader.getAds().size() > 0)
                            mainData.get(2).getPlaylists().removeAll(adLoader.getAds());

                        // The stored token drives the next loadMore; a null token stops paging at
                        // the check above.
                        mainData.get(2).setContinuation(exploreList.get(0).getContinuation());
                        mainData.get(2).addPlaylists(filterNew(exploreList.get(0).getPlaylists()));

                        // Runs with the current ad list as is; if adLoader was never created
                        // this line throws.
                        insertAds(true, adLoader.getAds(), mainData.get(2).getPlaylists());

                        view.onLoadStarted();
                        view.onDataChanged();

                    }

                }
            });
            continuationRequest.load();
        }
    }

    @Override
    public void refresh() {
        loadMainData();
    }

    private void loadMainData() {

        mainDataRequest = ApiCallFactory.createMainData();
        mainDataRequest.setListener(new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError() {
                view.onLoadError();
            }

            @Override
            public void onSuccess() {
                // A null or empty response leaves groups and mainData unchanged and tells the view
                // nothing.
                if (mainDataRequest.getItems() != null
                        && !mainDataRequest.getItems().isEmpty()) {
                    mainData = mainDataRequest.getItems();

                    adLoader = new AdLoader("playlist");
                    adLoader.setListener(new AdLoader.AdLoaderListener() {
                        @Override
                        public void onAdClicked() {

                        }

                        @Override
                        public void onAdResult(boolean success) {
                            if (view != null)
                                view.onLoadFinished();
                            // These lists are the ones the groups show, so inserting into them
                            // changes what the view displays; a failed ad result skips insertion.
                            insertAds(success, adLoader.getAds(), mainData.get(1).getPlaylists());

                            if (adLoader != null && adLoader.getAds() != null &&
                                    adLoader.getAds().size() > 0)
                                mainData.get(2).getPlaylists().removeAll(adLoader.getAds());

                            insertAds(success, adLoader.getAds(), mainData.get(2).getPlaylists());

                            view.onLoadStarted();
                            view.onDataChanged();

                        }
                    });

                    adLoader.loadAd();

                    // Each section becomes a group in order; sections with an existing group name
                    // merge into it. A refresh builds the groups anew from its sections.
                    groups.clear();
                    for (int i = 0; i < mainData.size(); i++) {
                        // Filtering checks the groups added earlier in this loop, so a playlist
                        // already in an earlier section is dropped from later ones.
                        mainData.get(i).setPlaylists(filterNew(mainData.get(i).getPlaylists()));
                        // The section pages on into the list its group shows, also when it merged.
                        mainData.get(i).setPlaylists(addGroup(mainData.get(i).getPlaylists(), mainData.get(i).getTitle()));
                        view.onGroupAdded();
                    }
                }
            }
        });
        mainDataRequest.load();
    }

    /**
     * Groups are keyed by title, case-insensitive (see PlayListGroup.equals). An unseen title adds
     * a group sharing the given list; a known title appends to the existing group's list. Returns
     * the list the group shows.
     */
    public List<Playlist> addGroup(List<Playlist> playlistList, String title) {

        // Check if a group with this name was already added:
        PlayListGroup group = new PlayListGroup();
        group.setGroupName(title);

        // The throwaway group finds a stored one through PlayListGroup.equals; for example,
        // sections titled Rock and rock share one group.
        if (!groups.contains(group)) {
            group.setPlayLists(playlistList);
            groups.add(group);
            view.onLoadStarted();
            view.onDataChanged();
        } else {
            // A merge copies the elements into the existing list, so later edits to the given list
            // miss the group; callers must keep the returned list.
            groups.get(groups.indexOf(group)).getPlayLists().addAll(playlistList);
            view.onDataChanged();
        }
        return groups.get(groups.indexOf(group)).getPlayLists();

    }

    /**
     * Keeps playlists absent from every group's list, using Playlist equality through contains; it
     * checks only the groups, so a repeat within the given list stays. The argument is left
     * untouched.
     */
    private List<Playlist> filterNew(List<Playlist> playlists) {
        List<Playlist> result = new ArrayList<>();
        for (Playlist playlist : playlists) {
            boolean exists = false;
            for (PlayListGroup group : groups) {
                if (group.getPlayLists().contains(playlist)) {
                    exists = true;
                    break;
                }
            }

            if (!exists) {
                result.add(playlist);
            }
        }
        return result;
    }

    // Inserts one ad entry after every 8 playlists, cycling through the available ads.
    private void insertAds(boolean success, List<Playlist> ads, List<Playlist> playlists) {
        // The count is fixed before insertion: 20 playlists give a count of 2, so ads go to index
        // 8 and then 17 (16 plus the earlier ad), giving 22 entries.
        if (ads.size() > 0 && success) {
            insertedCount = 0;
            int count = playlists.size() / 8;
            for (int i = 1; i <= count; i++) {
                playlists.add((i * 8) + insertedCount, ads.get((i - 1) % ads.size()));
                insertedCount += 1;
            }
        }
    }

    public interface PresenterView {
        void onDataChanged();

        void onLoadError();

        void onLoadMoreError();

        void onGroupAdded();

        void onLoadStarted();

        void onLoadFinished();
    }
}
