package com.velrira.freemusic.main;

import com.velrira.freemusic.main.model.MainTabTitleProvider;
import com.velrira.freemusic.main.model.TitleProvider;
import com.velrira.freemusic.main.presenter.GenresPresenter;
import com.velrira.freemusic.main.presenter.PlaylistsPresenter;
import com.velrira.freemusic.main.view.GenresView;
import com.velrira.freemusic.main.view.PlaylistsView;
import com.velrira.freemusic.main.view.adapter.GenresAdapter;
import com.velrira.freemusic.main.view.adapter.MainPagerAdapter;
import com.velrira.freemusic.main.view.adapter.PlaylistsAdapter;

/**
 * Builds the main screen's presenters, so the fragments never name the models behind them.
 */
public class PresenterFactory {

    /**
     * The presenter starts its first load as soon as it is built.
     */
    public static GenresPresenter createGenresPresenter(GenresAdapter adapter, GenresView view) {
        return new GenresPresenter(adapter, view);
    }

    /**
     * The type names the list a fragment shows; the playlists tab is the only one, so it is not
     * read.
     */
    public static PlaylistsPresenter createPlaylistsPresenter(PlaylistsView view, PlaylistsAdapter adapter, String type) {
        // The argument order is view then adapter, the reverse of the genres presenter.
        return new PlaylistsPresenter(view, adapter);
    }

    /**
     * The titles follow MainPagerAdapter's two pages in order: genres, then playlists.
     */
    public static TitleProvider createTabTitleProvider(MainPagerAdapter pagerAdapter) {
        // The pager adapter is not read. The titles come from MainTabTitleProvider alone, so they
        // must be kept in step with the pager's pages.
        return new MainTabTitleProvider();
    }
}
