/*
 * Shows a playlist's videos with checkboxes and lets the user select some or all of them and
 * delete them. The playlist arrives as a parcelable intent extra set by start, and its videos are
 * read from playlist storage. The adapter and the SelectionManager share that one list. The
 * SelectionManager calls back into updateSelectionState and getPlaylist, so each selection change
 * updates the counter and the look of the delete button.
 */
package com.velrira.freemusic.playlistmanage.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elabdev.freemusic.R;
import com.velrira.freemusic.base.BaseActivity;
import com.velrira.freemusic.data.api.bean.Playlist;
import com.velrira.freemusic.data.api.bean.Video;
import com.velrira.freemusic.playlistmanage.adapter.VideoListAdapter;
import com.velrira.freemusic.playlistmanage.selection.SelectionManager;
import com.velrira.freemusic.runtime.AppRuntime;
import com.velrira.freemusic.util.widget.ScrollStateListView;

import java.util.ArrayList;
import java.util.Iterator;

public class PlayListManageActivity extends BaseActivity implements View.OnClickListener {

    private ScrollStateListView listView;
    private ImageView backButton,deleteImage;
    private RelativeLayout deleteSelectLayout,selectAllLayout;
    private TextView selectedCounts,deleteText;
    private ArrayList<Video> videos;
    private SelectionManager selectionManager;
    private Playlist playlist;
    private VideoListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playlist_manage_activity);
        videos = new ArrayList<>();
        listView = findViewById(R.id.listView);
        selectedCounts = findViewById(R.id.selected_counts);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);
        deleteImage = findViewById(R.id.delete_image);
        deleteText = findViewById(R.id.delete_text);
        deleteSelectLayout = findViewById(R.id.delete_select);
        deleteSelectLayout.setOnClickListener(this);
        selectAllLayout = findViewById(R.id.select_all);
        selectAllLayout.setOnClickListener(this);
        // Shows the empty-selection counter text until the first change.
        selectedCounts.setText(getString(R.string.selceted_counts));
        // The key must match the one start uses.
        playlist = getIntent().getParcelableExtra("PLAYLIST");
        adapter = new VideoListAdapter(this);
        listView.setAdapter(adapter);
        // The cast needs getVideos to return an ArrayList; any other List type throws
        // ClassCastException here.
        videos = (ArrayList<Video>) AppRuntime.getShared().getStorage().getVideos(playlist);
        adapter.setVideos(videos);
        // Must be built after the adapter exists, since its constructor installs the click
        // listener on the adapter.
        selectionManager = new SelectionManager(this, videos, adapter);
    }

    public static void start(Context context,Playlist playlist) {
        Intent intent = new Intent(context, PlayListManageActivity.class);
        intent.putExtra("PLAYLIST", playlist);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.delete_select:
                // Entries whose realVideo() is false are first dropped from the shared list, so
                // after the redraw below the adapter no longer shows them.
                removeUnrealVideos();
                selectionManager.deleteSelected();
                adapter.notifyDataSetChanged();
                break;
            case R.id.select_all:
                selectionManager.toggleSelectAll();
                break;
        }
    }

    /**
     * Switches the delete button between its idle and highlighted look; for 3 selected videos the
     * counter reads "3" followed by the count string.
     */
    public void updateSelectionState(ArrayList<Video> selectedVideos) {
        if (selectedVideos.size() == 0) {
            deleteImage.setImageResource(R.mipmap.ic_delete_normal);
            deleteText.setTextColor(getResources().getColor(R.color.manage_delete));
            selectedCounts.setText(getString(R.string.selceted_counts));
        } else {
            selectedCounts.setText(selectedVideos.size() + getString(R.string.selceted_count));
            deleteImage.setImageResource(R.mipmap.ic_delete_highlight);
            deleteText.setTextColor(getResources().getColor(R.color.delete_highlight_color));
        }
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    @Override
    protected void onDestroy() {
        // Clears the checked flags before the screen goes away.
        selectionManager.clearSelection();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Removal goes through the iterator, because calling videos.remove inside the loop would throw
     * ConcurrentModificationException.
     */
    private void removeUnrealVideos() {
        Iterator<Video> iter = videos.iterator();
        while(iter.hasNext()){
            Video v = iter.next();
            if(!v.realVideo())
                iter.remove();
        }
    }
}
