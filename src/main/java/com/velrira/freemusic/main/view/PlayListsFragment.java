/*
 * Shows playlists in a vertical RecyclerView, driven by a presenter from PresenterFactory that
 * gets this view, the adapter and the string playList. The fragment forwards its resume, pause and
 * view teardown to the presenter and lets it toggle a background view; the terms and policy view
 * opens the privacy policy page through an app the user picks.
 */
package com.velrira.freemusic.main.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elabdev.freemusic.R;
import com.velrira.freemusic.ErrorReporter;
import com.velrira.freemusic.data.api.bean.Playlist;
import com.velrira.freemusic.main.PresenterFactory;
import com.velrira.freemusic.main.presenter.PlaylistsPresenter;
import com.velrira.freemusic.main.view.adapter.PlaylistsAdapter;

public class PlayListsFragment extends Fragment implements PlaylistsView {

    private RecyclerView recyclerView;
    private PlaylistsPresenter presenter;
    private PlaylistsAdapter adapter;
    private View background;

    public static PlayListsFragment newInstance() {
        return new PlayListsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_playlists_fragment_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView = getView().findViewById(R.id.playLists);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new PlaylistsAdapter();
        recyclerView.setAdapter(adapter);
        getView().findViewById(R.id.terms_and_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any failure to start the chooser, such as no app being able to open the page, is
                // logged rather than crashing the screen.
                try {
                    Intent browseIntent = new Intent(Intent.ACTION_VIEW);
                    browseIntent.setData(Uri.parse("http://app-policy.example/#privacy-policy"));
                    // createChooser asks the user which app should open the page, under a prompt
                    // titled from resources.
                    startActivity(Intent.createChooser(browseIntent, getString(R.string.policy_open_with)));
                } catch (Exception e) {
                    ErrorReporter.logError(e);
                }
            }
        });

        background = getView().findViewById(R.id.background);

        // Created last, so the adapter and background that it may drive through this view already
        // exist.
        presenter = PresenterFactory.createPlaylistsPresenter(this, adapter, "playList");

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A presenter is made on each onActivityCreated, so it is released together with the view
        // it was made for.
        presenter.destroy();
    }

    @Override
    public void openPlaylist(Context context, Playlist playlist) {
        ((MainActivity) getActivity()).openPlaylistDetails(playlist);
    }

    @Override
    public void showBackground() {
        background.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBackground() {
        background.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume and pause are forwarded in step with the fragment's own lifecycle.
        presenter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.pause();
    }
}
