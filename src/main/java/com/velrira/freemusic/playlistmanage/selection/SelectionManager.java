/*
 * Tracks which videos of a playlist are checked, keeping each Video's checked flag and its own
 * selectedVideos list in step. Row clicks arrive through the listener it installs on the adapter
 * when it is constructed. Each change redraws the adapter and reports the current selection back
 * to the activity.
 */
package com.velrira.freemusic.playlistmanage.selection;

import com.velrira.freemusic.data.api.bean.Video;
import com.velrira.freemusic.playlistmanage.adapter.VideoListAdapter;
import com.velrira.freemusic.playlistmanage.view.PlayListManageActivity;
import com.velrira.freemusic.runtime.AppRuntime;

import java.util.ArrayList;

public class SelectionManager {

    private boolean allSelected;
    private PlayListManageActivity activity;
    private VideoListAdapter adapter;
    /**
     * videos is the same list the activity and adapter hold; selectedVideos holds the checked ones
     * in the order they were checked.
     */
    private ArrayList<Video> videos, selectedVideos;

    public SelectionManager(PlayListManageActivity activity, ArrayList<Video> videos, VideoListAdapter adapter) {
        this.activity = activity;
        this.videos = videos;
        this.adapter = adapter;
        selectedVideos = new ArrayList<>();
        bindAdapterListener();
    }

    private void bindAdapterListener() {
        adapter.setCheckListener(new VideoListAdapter.CheckListener() {
            @Override
            public void onVideoClick(Video video, int position) {
                if (video.isChecked()) {
                    video.setChecked(false);
                    // The guard skips the removal when the flag was set but the video never
                    // entered the list.
                    if (selectedVideos.contains(video)) {
                        selectedVideos.remove(video);
                    }
                } else {
                    video.setChecked(true);
                    selectedVideos.add(video);
                }
                // With 3 videos, checking the third one gives 3 == 3, so allSelected becomes true
                // and the next select-all press clears everything.
                allSelected = selectedVideos.size() == videos.size();

                adapter.notifyDataSetChanged();
                activity.updateSelectionState(selectedVideos);
            }
        });
    }

    public void deleteSelected() {
        // Removes the selected videos from the playlist in storage, then empties the selection and
        // resets the toolbar state.
        AppRuntime.getShared().getStorage().removeVideos(activity.getPlaylist(), selectedVideos);
        selectedVideos.clear();
        activity.updateSelectionState(selectedVideos);
    }

    /**
     * Either checks every video and rebuilds the selection from the full list, or unchecks all and
     * empties it.
     */
    public void toggleSelectAll() {
        if (!allSelected) {
            selectedVideos.clear();
            for (int i = 0; i < videos.size(); i++) {
                videos.get(i).setChecked(true);
                selectedVideos.add(videos.get(i));
            }
        } else {
            for (int i = 0; i < videos.size(); i++) {
                videos.get(i).setChecked(false);
            }
            selectedVideos.clear();
        }
        // Row clicks keep allSelected in step with the selection, so this press follows it.
        allSelected = !allSelected;
        adapter.notifyDataSetChanged();
        activity.updateSelectionState(selectedVideos);
    }

    /**
     * Only resets the checked flags; selectedVideos keeps its entries.
     */
    public void clearSelection(){
        if(selectedVideos.size()>0){
            for (int i = 0; i < selectedVideos.size(); i++) {
                selectedVideos.get(i).setChecked(false);
            }
        }
    }
}
