/*
 * Builds a new two-item title list on each call, genres first and then playlists, from string
 * resources read through the application context.
 */
package com.velrira.freemusic.main.model;

import com.elabdev.freemusic.R;
import com.velrira.freemusic.FreeMusicApplication;

import java.util.ArrayList;
import java.util.List;

public class MainTabTitleProvider implements TitleProvider {
    @Override
    public List<String> getTitles() {
        List<String> titles = new ArrayList<>();
        titles.add(FreeMusicApplication.getContext().getResources().getString(R.string.main_genres_indicator_name));
        titles.add(FreeMusicApplication.getContext().getResources().getString(R.string.main_playlists_indicator_name));
        return titles;
    }
}
