/*
 * Runs MainActivity against a local BackendServer: the genres tab with backend sections paged by a
 * simulated scroll stop, an error during paging and the reload, the playlists tab with create,
 * open and remove, the search and settings buttons, the widget prompt and toast, and the home-key
 * dialog. open() builds and resumes a new activity into the controller and activity fields, and
 * every helper reads those fields, so the latest open is the one in use. Data arrives from a
 * network thread, so waitFor polls its condition while pumping the main looper, and settle runs
 * pending posts after taps. Each test starts its own server and points freemusic.backend at it.
 */
package com.velrira.freemusic.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elabdev.freemusic.R;
import com.velrira.freemusic.data.api.bean.Playlist;
import com.velrira.freemusic.main.view.MainActivity;
import com.velrira.freemusic.main.view.adapter.GenresAdapter;
import com.velrira.freemusic.main.view.adapter.PlaylistsAdapter;
import com.velrira.freemusic.persistence.AppPreferences;
import com.velrira.freemusic.playdetails.view.PlayDetailsActivity;
import com.velrira.freemusic.runtime.AppRuntime;
import com.velrira.freemusic.runtime.bean.AdPlayList;
import com.velrira.freemusic.runtime.impl.PlayQueueModel;
import com.velrira.freemusic.search.view.SearchActivity;
import com.velrira.freemusic.setting.SettingActivity;
import com.velrira.freemusic.testing.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * The main screen from MainActivity, against the backend stand-in on localhost.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * One server per test, reached through the freemusic.backend property.
     */
    private BackendServer server;
    /**
     * Kept so tests can pause and resume the same activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startBackend() {
        server = BackendServer.start(0);
        System.setProperty("freemusic.backend", server.url());
    }

    @After
    public void stopBackend() {
        server.stop();
        System.clearProperty("freemusic.backend");
    }

    /**
     * The screen is made tall enough for the helper that pages the list.
     */
    @Test
    @Config(qualifiers = "w400dp-h2400dp")
    public void genresShowsTheBackendGroupsOpensAPlaylistAndLoadsMore() {
        open();
        // The tab labels are the indicator's children, in order.
        LinearLayout indicator = activity.findViewById(R.id.indicator);
        assertEquals("Genres", ((TextView) indicator.getChildAt(0)).getText().toString());
        assertEquals("Playlists", ((TextView) indicator.getChildAt(1)).getText().toString());
        ExpandableListView list = activity.findViewById(R.id.expandable_list_view);
        GenresAdapter adapter = (GenresAdapter) list.getExpandableListAdapter();
        // The sections arrive from the network, so the test waits for all three.
        waitFor(() -> adapter.getGroupCount() == 3);
        assertEquals("Top Hot", adapter.groupAt(0).getGroupName());
        assertEquals(3, adapter.getChildrenCount(0)); // five playlists, two a row
        // A recycled row bound as the last one shows its lone playlist and hides the other slot.
        View row = adapter.getChildView(0, 0, false, null, list);
        // Binds the last row into the view built for row 0, so a recycled view is checked: five
        // playlists at two a row leave row 2 with one playlist and an empty slot.
        adapter.getChildView(0, 2, false, row, list);
        assertEquals("Hidden Gems", ((TextView) row.findViewById(R.id.name_top)).getText().toString());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.latest).getVisibility());
        assertEquals(1, adapter.getChildrenCount(1)); // three playlists, three a row
        // Before any paging, the third section holds only its first page of three.
        assertEquals(3, adapter.groupAt(2).getPlayLists().size());

        // A tap on the root2 slot of the first row opens that group's playlist at index 1.
        adapter.getChildView(1, 0, false, null, list).findViewById(R.id.root2).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The playlist travels to the details screen as the "PLAYLIST" extra.
        assertEquals(adapter.groupAt(1).getPlayLists().get(1), details.getParcelableExtra("PLAYLIST"));

        loadMore(list);
        List<Playlist> moods = adapter.groupAt(2).getPlayLists();
        waitFor(() -> moods.size() > 3);
        // Equal sizes of the list and a set made from it mean the new page added no duplicates.
        assertEquals(moods.size(), new HashSet<>(moods).size());
        // Six playlists at three a row make two rows.
        assertEquals(2, adapter.getChildrenCount(2));

        loadMore(list); // the last page: nine playlists, so an ad follows the eighth
        // Nine playlists and one ad make ten items with the ad at index 8; at three a row, row 2
        // holds indices 6 to 8, so its third slot shows the ad.
        waitFor(() -> moods.size() == 10);
        assertTrue(moods.get(8) instanceof AdPlayList);
        View ad = adapter.getChildView(2, 2, false, null, list);
        assertEquals("Sponsored app 1", ((TextView) ad.findViewById(R.id.nameads3)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w400dp-h2400dp")
    public void genresLoadMoreErrorShowsTheErrorLayoutAndReloadRecovers() throws Exception {
        open();
        ExpandableListView list = activity.findViewById(R.id.expandable_list_view);
        GenresAdapter adapter = (GenresAdapter) list.getExpandableListAdapter();
        waitFor(() -> adapter.getGroupCount() == 3);
        loadMore(list);
        // The first page of more brings the third section to six playlists.
        waitFor(() -> adapter.groupAt(2).getPlayLists().size() == 6);
        // The socket takes a free port and is closed at the end of the block, so the address
        // points at a port where nothing listens.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("freemusic.backend", "http://127.0.0.1:" + closed.getLocalPort());
        }
        // The next page fails against that address and shows the error layout.
        loadMore(list);
        View error = activity.findViewById(R.id.network_error_layout);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        // The real server is set back before the reload, so the reload can succeed.
        System.setProperty("freemusic.backend", server.url());
        activity.findViewById(R.id.reload_layout).performClick();
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, error.getVisibility());
        // The reload shows the sections anew, and the third one pages on from its first page.
        assertEquals(3, adapter.getGroupCount());
        assertEquals(3, adapter.groupAt(2).getPlayLists().size());
        // Paging resumes from the reloaded first page: 3 becomes 6.
        loadMore(list);
        waitFor(() -> adapter.groupAt(2).getPlayLists().size() == 6);
    }

    @Test
    public void playlistsCreateOpenRemoveAndPolicy() {
        // Two history entries before opening make Play History show "2 songs".
        AppRuntime.getShared().getStorage().addToHistory(AppHost.video("h1"));
        AppRuntime.getShared().getStorage().addToHistory(AppHost.video("h2"));
        open();
        RecyclerView recycler = activity.findViewById(R.id.playLists);
        PlaylistsAdapter adapter = (PlaylistsAdapter) recycler.getAdapter();
        // Position 0 is the entry that opens the create dialog, followed by My Favorites and Play
        // History.
        assertEquals(3, adapter.getItemCount());
        assertEquals("My Favorites", text(recycler, 1, R.id.main_playlists_item_name));
        assertEquals("0 songs", text(recycler, 1, R.id.main_playlists_item_description));
        assertEquals("Play History", text(recycler, 2, R.id.main_playlists_item_name));
        assertEquals("2 songs", text(recycler, 2, R.id.main_playlists_item_description));

        createPlaylist(recycler, "Road trip");
        // The new playlist is added after the stored ones, at position 3.
        assertEquals(4, adapter.getItemCount());
        assertEquals("Road trip", adapter.getPlaylist(3).getTitle());
        // The same name again is refused with a toast, and the count stays at four.
        createPlaylist(recycler, "Road trip");
        assertEquals(4, adapter.getItemCount());
        assertEquals("A playlist with this name already exists", toastText());

        item(recycler, 3).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(adapter.getPlaylist(3), details.getParcelableExtra("PLAYLIST"));
        Playlist created = adapter.getPlaylist(3);
        item(recycler, 3).findViewById(R.id.main_playlists_item_more).performClick();
        // The first item of the row's more dialog removes the playlist from the list and from
        // storage.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        settle();
        assertEquals(3, adapter.getItemCount());
        assertFalse(AppRuntime.getShared().getStorage().containsPlaylist(created));

        // The policy link opens a chooser that wraps a VIEW intent for an http address.
        activity.findViewById(R.id.terms_and_policy).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent browse = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertTrue(browse.getData().toString().startsWith("http"));
    }

    @Test
    public void searchAndSettingsOpenTheirScreensAndTheWidgetSettingActsOnResume() {
        open();
        activity.findViewById(R.id.search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Resuming before the widget setting is changed adds no toast.
        int toasts = ShadowToast.shownToastCount();
        controller.pause().resume();
        settle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        // A switch tap in a separate SettingActivity changes what the main screen does on its next
        // resume.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_widget_switch).performClick();
        controller.pause().resume();
        settle();
        assertEquals("To add the player, long-press your home screen, choose Widgets, then FreeMusic.", toastText());
    }

    @Test
    public void firstStartPromptsForTheWidgetAndAddStoresTheSetting() {
        open();
        // The first open shows the widget prompt with its message.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.widget_dialog_message), shadowOf(prompt).getMessage().toString());
        // Choosing add stores true in the widget preference.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(new AppPreferences(activity).getWidgetPref().get());
        open();
        // A second open adds no dialog, so the prompt is not shown again.
        assertSame(prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void homeKeyShowsTheDialogOnlyWhenTheServiceSaysSo() {
        open();
        // The home-key checks below run only after the service has been delivered.
        AppHost.deliverDaemonService();
        Dialog before = ShadowDialog.getLatestDialog();
        // With the play state as it starts, the home key adds no dialog.
        pressHome();
        assertSame(before, ShadowDialog.getLatestDialog());

        ((PlayQueueModel) AppRuntime.getShared().getController()).setPlayState(1);
        pressHome();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(before, dialog);
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.home_dialog_message), shadowOf(dialog).getMessage().toString());

        // Back on the main screen leaves the app the same way.
        activity.onBackPressed();
        // The back press must give a new latest dialog and a finishing activity.
        settle();
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(activity.isFinishing());
    }

    private void open() {
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        settle();
    }

    // The whole list fits the tall screen, so a stopped scroll is at its end.
    private static void loadMore(ExpandableListView list) {
        // Lets pending work finish for 100 ms before the scroll event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // AbsListView has no getter for its scroll listener, so it is read from the private field
        // by reflection and called with the idle state, as a stopped scroll would call it.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private void pressHome() {
        // ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey" is the broadcast Android sends when
        // Home is pressed.
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        settle();
    }

    private void createPlaylist(RecyclerView recycler, String name) {
        item(recycler, 0).performClick();
        // The create dialog's view is the text field that takes the name.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static View item(RecyclerView recycler, int position) {
        // A RecyclerView makes view holders only after measure and layout; without them
        // findViewHolderForAdapterPosition returns null.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 2000);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView recycler, int position, int id) {
        return ((TextView) item(recycler, position).findViewById(id)).getText().toString();
    }

    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    private static void settle() {
        // Moves the main looper's clock 50 ms ahead and runs every post that falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    // Data comes on the app's network thread and is posted to the main looper.
    private static void waitFor(BooleanSupplier condition) {
        // Gives up after 10 s with "timed out"; between checks it pumps the looper and sleeps 20
        // ms so the network thread can answer.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            settle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
