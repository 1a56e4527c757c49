package com.velrira.freemusic.playdetails.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elabdev.freemusic.R;
import com.velrira.freemusic.base.BaseActivity;
import com.velrira.freemusic.data.api.bean.Playlist;

/**
 * Hosts the details screen of one playlist; start() supplies the "PLAYLIST" extra.
 */
public class PlayDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_details_activity);
        // The fragment's header shows the title, so the action bar is not needed.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // The key must match the one start() writes. A launch without it passes null to the
        // fragment.
        Playlist playlist = getIntent().getParcelableExtra("PLAYLIST");
        addFragment(R.id.play_details_container, PlayDetailsFragment.newInstance(playlist), "PlayDetails");
    }

    public static void start(Context context, Playlist playlist) {
        Intent intent = new Intent(context, PlayDetailsActivity.class);
        // Stored as a Parcelable and read back with getParcelableExtra in onCreate.
        intent.putExtra("PLAYLIST", playlist);
        context.startActivity(intent);
    }
}
