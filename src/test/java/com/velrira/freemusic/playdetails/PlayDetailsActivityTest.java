/*
 * Runs PlayDetailsActivity, opened with a Playlist in the "PLAYLIST" extra, for backend playlists
 * and for playlists held in the shared storage: paging with ad rows, a failed load and its reload,
 * empty and live-updating stored lists, play and like, each row's more-options menu, save as
 * playlist and share. open() destroys any earlier activity, builds a new one, runs the main looper
 * and keeps its list view in the list field, which rows() and row() read. Storage is AppRuntime's
 * shared PlaylistManager, so changes made through it show in the open screen. tearDown closes the
 * float window, stops the server and refills all ad placements.
 */
package com.velrira.freemusic.playdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elabdev.freemusic.R;
import com.facebook.ads.NativeAd;
import com.velrira.freemusic.data.api.bean.Playlist;
import com.velrira.freemusic.data.api.bean.Video;
import com.velrira.freemusic.floatwindow.FloatWindowManager;
import com.velrira.freemusic.floatwindow.view.FloatView;
import com.velrira.freemusic.playdetails.view.PlayDetailsActivity;
import com.velrira.freemusic.runtime.AppRuntime;
import com.velrira.freemusic.runtime.bean.AdVideo;
import com.velrira.freemusic.runtime.playlist.PlaylistManager;
import com.velrira.freemusic.testing.AppHost;
import com.velrira.freemusic.util.widget.ScrollStateListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * PlayDetailsActivity with its fragment and presenter, stored playlists and
 * the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayDetailsActivityTest {

    private BackendServer server;
    private PlaylistManager storage;
    private ActivityController<PlayDetailsActivity> controller;
    PlayDetailsActivity activity;
    ListView list;

    @Before
    public void setUp() {
        server = BackendServer.start(0);
        System.setProperty("freemusic.backend", server.url());
        // The same PlaylistManager the activity reads, so changes made here reach the screen.
        storage = AppRuntime.getShared().getStorage();
    }

    @After
    public void tearDown() {
        // Play all opens a float window; closing it keeps it from carrying over into the next
        // test.
        FloatWindowManager.close();
        server.stop();
        System.clearProperty("freemusic.backend");
        // Tests that turn ad fill off get it back on here.
        noFill(false);
    }

    /**
     * Sets all five ad placements at once.
     */
    static void noFill(boolean noFill) {
        for (int i = 1; i <= 5; i++) {
            NativeAd.setNoFill("YOUR_PLACEMENT_ID_" + i, noFill);
        }
    }

    static Playlist playlist(String id, String title) {
        Playlist playlist = new Playlist();
        playlist.setId(id);
        playlist.setTitle(title);
        return playlist;
    }

    /** A custom playlist in storage holding the given videos. */
    public static Playlist custom(PlaylistManager storage, String title, String... videoIds) {
        // The id is built from the title, so two calls with the same title give the same id.
        Playlist playlist = playlist("CUSTOM_NEW_PLAYLIST_ID" + title, title);
        storage.addPlaylist(playlist);
        for (String id : videoIds) {
            storage.addVideo(playlist, AppHost.video(id));
        }
        return playlist;
    }

    void open(Playlist playlist) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayDetailsActivity.class)
                .putExtra("PLAYLIST", playlist);
        // The earlier activity is taken down before a new one is built, so it does not stay
        // resumed next to the new one.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        controller = Robolectric.buildActivity(PlayDetailsActivity.class, intent).setup();
        activity = controller.get();
        idle();
        // The list is looked up after idling, once the activity has set up its views.
        list = activity.findViewById(R.id.listView);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }

    boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The rows as video ids, "ad" for an ad row. */
    String rows() {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Ids are joined with spaces and the trailing space is trimmed; an empty list gives
            // "".
            ids.append(item instanceof AdVideo ? "ad" : ((Video) item).getId()).append(' ');
        }
        return ids.toString().trim();
    }

    View row(int position) {
        // setSelection brings the position into view; the child index is relative to the first
        // visible row, so position 5 with row 2 first visible is child 3.
        list.setSelection(position);
        idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void backendPlaylistShowsPagesAtTheListEndWithAnAdAfterEveryFive() throws Exception {
        open(playlist("PLhot01", "Top Hot 2024"));
        // Five videos followed by one ad make six rows.
        waitFor(() -> list.getAdapter().getCount() == 6);
        assertEquals("vid01 vid02 vid03 vid04 vid05 ad", rows());
        assertTrue(shown(R.id.listView));
        assertEquals("Top Hot 2024", text(R.id.playlist_title));

        row(5);
        ((ScrollStateListView) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> list.getAdapter().getCount() == 12);
        assertEquals("vid01 vid02 vid03 vid04 vid05 ad vid06 vid07 vid08 vid09 vid10 ad", rows());
    }

    @Test
    public void failingLoadShowsErrorAndTapReloadsWithoutAdsWhenNoneLoad() throws Exception {
        // The property still names this server's address, so the first load fails.
        server.stop(); // the property now points at a closed port
        open(playlist("PLhot02", "Viral Hits"));
        waitFor(() -> shown(R.id.load_error));
        assertFalse(shown(R.id.listView));

        server = BackendServer.start(0);
        System.setProperty("freemusic.backend", server.url());
        // With no fill, the reload shows only the five videos and no ad row.
        noFill(true);
        activity.findViewById(R.id.load_error).performClick();
        waitFor(() -> shown(R.id.listView));
        assertEquals("vid04 vid09 vid12 vid15 vid19", rows());
        assertTrue(shown(R.id.listView));
        assertFalse(shown(R.id.load_error));
    }

    @Test
    public void storedPlaylistsShowTheirVideosOrEmptyAndFollowStorage() {
        // Favourites start empty, so the empty layout shows.
        open(storage.findPlaylistById("MY_FAVORITE_PLAYLIST_ID"));
        assertTrue(shown(R.id.empty_layout));

        storage.addVideo(storage.findPlaylistById("PLAY_HISTORY_PLAYLIST_ID"), AppHost.video("h1"));
        open(storage.findPlaylistById("PLAY_HISTORY_PLAYLIST_ID"));
        assertEquals("h1", rows());
        assertTrue(shown(R.id.listView));

        Playlist mix = custom(storage, "Mix");
        open(mix);
        assertTrue(shown(R.id.empty_layout));
        // A video added to storage while the screen is open shows after idling, without reopening.
        storage.addVideo(mix, AppHost.video("c1"));
        idle();
        assertEquals("c1", rows());
        assertTrue(shown(R.id.listView));
        assertEquals("1 videos", text(R.id.playlist_count));
    }

    @Test
    public void playAllPlayOneAndLike() {
        Playlist favourites = storage.findPlaylistById("MY_FAVORITE_PLAYLIST_ID");
        storage.addToFavorites(AppHost.video("f1"));
        storage.addToFavorites(AppHost.video("f2"));
        open(favourites);

        // Play all queues both videos, makes the first one current and adds a FloatView to the
        // window manager.
        activity.findViewById(R.id.play_all).performClick();
        assertEquals(2, AppRuntime.getShared().getController().getQueue().size());
        assertEquals("f1", AppRuntime.getShared().getController().getCurrentVideo().getId());
        assertTrue(((ShadowWindowManagerImpl) shadowOf((WindowManager) activity.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE))).getViews().stream().anyMatch(v -> v instanceof FloatView));

        // Tapping a row plays that row's video.
        row(1).performClick();
        assertEquals("f2", AppRuntime.getShared().getController().getCurrentVideo().getId());

        // in favourites, unliking removes the row
        row(0).findViewById(R.id.like).performClick();
        idle();
        assertEquals("f2", rows());
        // Removing the like also removes the video from storage, leaving one.
        assertEquals(1, storage.getAll().size());

        // elsewhere the like toggles the favourite
        open(custom(storage, "Mix", "c1"));
        // The row's video is taken from the adapter to check its saved state.
        Video c1 = (Video) list.getAdapter().getItem(0);
        // Outside favourites each tap flips whether the store holds the video.
        row(0).findViewById(R.id.like).performClick();
        assertTrue(AppRuntime.getShared().getStore().isSaved(c1));
        row(0).findViewById(R.id.like).performClick();
        assertFalse(AppRuntime.getShared().getStore().isSaved(c1));
    }

    /** Opens the more options of a row and taps one of them. */
    PopupWindow more(int position, int itemId) {
        // The more button opens a popup; the newest popup window is it, and the option is tapped
        // in its content view.
        row(position).findViewById(R.id.more_detail).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(itemId).performClick();
        idle();
        return popup;
    }

    @Test
    public void videoMoreOffersPlayNextAddToPlaylistShareAndRemove() throws Exception {
        Playlist road = custom(storage, "Road");
        Playlist mix = custom(storage, "Mix", "c1", "c2", "c3");
        open(mix);
        // The queue comes from the empty Road playlist, and q1 is then played, so q1 is current.
        AppRuntime.getShared().getController().setQueue(storage.getVideos(road));
        AppRuntime.getShared().getController().playVideo(AppHost.video("q1"));

        // Play next closes the popup and puts c3 right after the current video, at queue index 1.
        assertFalse(more(2, R.id.popup_play).isShowing());
        assertEquals("c3", AppRuntime.getShared().getController().getQueue().get(1).getId());

        more(0, R.id.popup_add_to_playlist);
        PopupWindow playlists = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView recycler = playlists.getContentView().findViewById(R.id.playlist_popup_list);
        int position = storage.getPlaylists().indexOf(road) + 1; // after the create-new entry
        // The playlist rows come in later, so the test waits for the row to exist.
        waitFor(() -> recycler.findViewHolderForAdapterPosition(position) != null);
        // Tapping Road adds the video of row 0, c1, to it.
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        assertEquals("c1", storage.getVideos(road).get(0).getId());

        // Row 1 is c2, so the shared text ends with its watch link.
        more(1, R.id.popup_share);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("watch?v=c2"));

        // Delete removes c2 from the rows and from the stored playlist.
        more(1, R.id.popup_delete);
        assertEquals("c1 c3", rows());
        assertEquals(2, storage.getVideos(mix).size());
    }

    @Test
    public void saveAsPlaylistUnderAFreeTitleAndSharePlaylist() throws Exception {
        open(playlist("PLhot02", "Viral Hits"));
        // The test waits for the first page of five videos and an ad.
        waitFor(() -> list.getAdapter().getCount() == 6);

        activity.findViewById(R.id.save_as_playlist).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5)); // a later tap, a new id
        activity.findViewById(R.id.save_as_playlist).performClick();
        idle();
        // The two saves are the last two playlists; the second one gets "1" after the title,
        // because the first save already used it.
        Playlist first = storage.getPlaylists().get(storage.getPlaylists().size() - 2);
        Playlist second = storage.getPlaylists().get(storage.getPlaylists().size() - 1);
        assertEquals("Viral Hits", first.getTitle());
        assertEquals("Viral Hits1", second.getTitle());
        assertTrue(first.isCustomCollectionPlayList());
        // Only the five videos are stored, not the ad row.
        assertEquals(5, storage.getVideos(first).size());
        assertEquals("Saved as playlist",
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

        // Share playlist sends a chooser whose text ends with the playlist's list id.
        activity.findViewById(R.id.share_playlist).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("playlist?list=PLhot02"));
    }
}
