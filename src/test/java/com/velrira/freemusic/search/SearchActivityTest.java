/*
 * Runs SearchActivity against a local BackendServer whose address reaches the app through the
 * freemusic.backend property, set before each activity is built. Each test types a query through
 * search. search moves the main-looper clock past the input's idle delay, then polls with real
 * sleeps, because results arrive on other threads. It stops when the loading view is gone and the
 * expected view is visible. Row helpers then click rows, the like button and items of the more
 * popup. The results are checked in the view tree, the shared runtime's controller and storage,
 * and the window manager's float view.
 */
package com.velrira.freemusic.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elabdev.freemusic.R;
import com.velrira.freemusic.data.api.bean.Playlist;
import com.velrira.freemusic.data.api.bean.Video;
import com.velrira.freemusic.floatwindow.FloatWindowManager;
import com.velrira.freemusic.floatwindow.view.FloatView;
import com.velrira.freemusic.runtime.AppRuntime;
import com.velrira.freemusic.runtime.bean.AdVideo;
import com.velrira.freemusic.runtime.playlist.PlaylistManager;
import com.velrira.freemusic.search.view.SearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * SearchActivity with its presenter against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp") // room for all six rows
public class SearchActivityTest {

    private BackendServer server;
    private SearchActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        // The activity is built only after the property holds this server's address.
        server = BackendServer.start(0);
        System.setProperty("freemusic.backend", server.url());
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        list = activity.findViewById(R.id.listView);
    }

    @After
    public void tearDown() {
        // Closes any float window a tapped result opened, so it does not carry into the next test.
        FloatWindowManager.close();
        server.stop();
        System.clearProperty("freemusic.backend");
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls for at most ten seconds of wall time; after that the assert fails the test with
        // "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            // the clock moves too, so the list's layout frames run
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Types the query, lets the input be idle for a second and waits for the view to show. */
    private void search(String query, int shownId) throws InterruptedException {
        activity.getSearchInput().setText(query);
        // After 900 ms of looper time the loading view is still gone, showing the search has not
        // begun. The next 100 ms reaches the one-second idle delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(View.GONE, activity.findViewById(R.id.search_loading).getVisibility()); // not yet idle
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> activity.findViewById(R.id.search_loading).getVisibility() == View.GONE
                && activity.findViewById(shownId).getVisibility() == View.VISIBLE);
    }

    /** "love" matches six videos; the backend's first page holds five, and an ad follows them. */
    private void searchLove() throws InterruptedException {
        search("love", R.id.listView);
        // Six children: five result rows and the ad row. The h900dp qualifier gives enough height
        // to lay out all of them.
        waitFor(() -> list.getChildCount() == 6);
    }

    private View row(int position) {
        // Converts an adapter position to a child index, since the ListView holds children only
        // for rows on screen.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int iconOf(View row) {
        // Tells the like icons apart by the resource id each drawable was created from.
        return shadowOf(((ImageView) row.findViewById(R.id.like)).getDrawable()).getCreatedFromResId();
    }

    private PopupWindow more(int position, int itemId) {
        row(position).findViewById(R.id.more).performClick();
        // The latest popup's item is clicked through its content view, and idling runs what the
        // click posted.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(itemId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return popup;
    }

    @Test
    public void typedQueriesShowResultsWithAdsAndClearingEmptiesThem() throws Exception {
        searchLove();
        View first = row(0);
        // Only the first row shows the header.
        assertEquals(View.VISIBLE, first.findViewById(R.id.header).getVisibility());
        assertEquals(View.GONE, row(1).findViewById(R.id.header).getVisibility());
        assertEquals("Love Song Ballad", text(first, R.id.title));
        assertEquals("1.2M", text(first, R.id.viewcount));
        assertEquals("90%", text(first, R.id.degree));
        assertTrue(list.getAdapter().getItem(5) instanceof AdVideo);
        assertEquals(View.VISIBLE, row(5).findViewById(R.id.facebook_ad_view).getVisibility());
        // bound again, the ad row keeps one AdChoices mark
        View ad = list.getAdapter().getView(5, row(5), list);
        assertEquals(1, ((ViewGroup) ad.findViewById(R.id.native_ad_icon_container)).getChildCount());

        // a new query replaces the rows (three matches: no ad row)
        search("love song", R.id.listView);
        // Three matches fill only three rows, and no ad row follows them.
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("Love Song for You", text(row(2), R.id.title));

        activity.findViewById(R.id.delete_view).performClick();
        // One second of looper time lets the cleared input settle before the adapter is checked
        // for emptiness.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.delete_view).getVisibility());
    }

    @Test
    public void noMatchAndFailingBackendShowTheirViews() throws Exception {
        search("no such words", R.id.search_no_results);
        assertEquals(View.GONE, list.getVisibility());
        // Clearing the input after a no-match search hides the no-results view.
        activity.findViewById(R.id.delete_view).performClick(); // clearing leaves no "no results"
        assertEquals(View.GONE, activity.findViewById(R.id.search_no_results).getVisibility());

        server.stop(); // the property now points at a closed port
        // A failed request shows the error view while the no-results view stays hidden.
        search("love", R.id.search_error);
        assertEquals(View.GONE, activity.findViewById(R.id.search_no_results).getVisibility());
    }

    @Test
    public void tappingResultQueuesResultsPlaysItAndOpensPlayer() throws Exception {
        searchLove();
        row(1).performClick();
        List<Video> queue = AppRuntime.getShared().getController().getQueue();
        assertEquals(5, queue.size()); // the ad stays out of the queue
        // Row 1 holds vid02, so the tap plays that result.
        assertEquals("vid02", AppRuntime.getShared().getController().getCurrentVideo().getId());
        // The player is the first FloatView among the views the shadow window manager holds.
        View player = ((ShadowWindowManagerImpl) shadowOf((WindowManager) activity.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE))).getViews().stream().filter(v -> v instanceof FloatView).findFirst().get();
        int[] at = new int[2];
        row(1).getLocationOnScreen(at); // the window opens from the tapped row
        // The window's y equals the tapped row's top edge on screen.
        assertEquals(at[1], ((WindowManager.LayoutParams) player.getLayoutParams()).y);
    }

    @Test
    public void likeTogglesFavouriteAndIcon() throws Exception {
        searchLove();
        Video video = (Video) list.getAdapter().getItem(0);
        row(0).findViewById(R.id.like).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppRuntime.getShared().getStore().isSaved(video));
        assertEquals(R.mipmap.playlist_like_selected, iconOf(row(0)));

        row(0).findViewById(R.id.like).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppRuntime.getShared().getStore().isSaved(video));
        assertEquals(R.mipmap.playlist_like_normal, iconOf(row(0)));
    }

    @Test
    public void moreOffersPlayNowPlayNextAddToPlaylistAndShare() throws Exception {
        PlaylistManager storage = AppRuntime.getShared().getStorage();
        Playlist road = new Playlist();
        road.setId("CUSTOM_NEW_PLAYLIST_ID1");
        road.setTitle("Road");
        // Stored before the search, so the add-to-playlist popup lists it.
        storage.addPlaylist(road);
        searchLove();

        // Play now closes the popup and plays row 1's video, vid02.
        PopupWindow popup = more(1, R.id.play_now);
        assertFalse(popup.isShowing());
        assertEquals("vid02", AppRuntime.getShared().getController().getCurrentVideo().getId());

        more(3, R.id.play_next);
        // Play next on row 3 puts vid08 at queue index 2, the slot after the video playing from
        // row 1.
        assertEquals("vid08", AppRuntime.getShared().getController().getQueue().get(2).getId());

        // an existing custom playlist, then a new one made in the popup
        more(0, R.id.add_to_playlist);
        PopupWindow playlists = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView recycler = playlists.getContentView().findViewById(R.id.playlist_popup_list);
        // The popup's position is the playlist's storage index plus one, so one row comes before
        // the stored playlists. waitFor lets the RecyclerView lay that row out.
        waitFor(() -> recycler.findViewHolderForAdapterPosition(storage.getPlaylists().indexOf(road) + 1) != null);
        recycler.findViewHolderForAdapterPosition(storage.getPlaylists().indexOf(road) + 1).itemView.performClick();
        assertEquals("vid01", storage.getVideos(road).get(0).getId());

        more(1, R.id.add_to_playlist);
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) content.findViewById(R.id.playlist_popup_input)).setText("Drive");
        // A title typed into the popup creates a playlist, added last, that holds row 1's video.
        content.findViewById(R.id.playlist_popup_ok).performClick();
        Playlist drive = storage.getPlaylists().get(storage.getPlaylists().size() - 1);
        assertEquals("Drive", drive.getTitle());
        assertEquals("vid02", storage.getVideos(drive).get(0).getId());

        more(0, R.id.share);
        Application app = RuntimeEnvironment.getApplication();
        // Share starts a chooser that wraps the actual share intent in its EXTRA_INTENT.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the end of the shared text is checked: the watch link ending in row 0's id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("watch?v=vid01"));
    }
}
