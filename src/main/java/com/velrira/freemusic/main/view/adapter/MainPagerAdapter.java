/*
 * Supplies the main screen pager's two pages: position 0 builds the genres fragment and position 1
 * the playlists fragment. FragmentPagerAdapter calls getItem only when the FragmentManager does
 * not already hold that page, so each call creates a new instance.
 */
package com.velrira.freemusic.main.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.velrira.freemusic.main.view.GenresFragment;
import com.velrira.freemusic.main.view.PlayListsFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {
    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return GenresFragment.newInstance();
            case 1:
                return PlayListsFragment.newInstance();
        }
        // Any position other than 0 or 1 ends here with an exception; getCount reports 2 pages.
        throw new RuntimeException("Unknown");
    }

    @Override
    public int getCount() {
        return 2;
    }
}
