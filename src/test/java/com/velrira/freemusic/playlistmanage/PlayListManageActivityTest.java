/*
 * Drives the playlist manage screen from start to finish. A custom playlist of three videos is
 * stored and its details screen is opened. The more button and the popup item with the same id
 * launch the manage activity, and the test checks the started intent before building that activity
 * from it. Row taps and the select-all button move the selected-count label. A delete is then
 * checked against the list adapter, the storage and a newly started runtime. The list and count
 * fields are assigned partway through the test, and tap reads them, so tap works only after that.
 */
package com.velrira.freemusic.playlistmanage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.elabdev.freemusic.R;
import com.velrira.freemusic.data.api.bean.Playlist;
import com.velrira.freemusic.playdetails.PlayDetailsActivityTest;
import com.velrira.freemusic.playdetails.view.PlayDetailsActivity;
import com.velrira.freemusic.playlistmanage.view.PlayListManageActivity;
import com.velrira.freemusic.runtime.AppRuntime;
import com.velrira.freemusic.runtime.playlist.PlaylistManager;
import com.velrira.freemusic.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * PlayListManageActivity, opened from the details screen's more menu, select rows, select all, delete.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayListManageActivityTest {

    private ListView list;
    private TextView count;

    /**
     * Clicks by child index, not adapter position; the two match only while the first visible
     * position is zero. Idling the main looper runs whatever the click posted, before the count
     * label is read.
     */
    private void tap(int position) {
        list.getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rowsSelectAllTogglesAndDeleteRemovesFromStorage() {
        PlaylistManager storage = AppRuntime.getShared().getStorage();
        Playlist mix = PlayDetailsActivityTest.custom(storage, "Mix", "m1", "m2", "m3");
        Intent details = new Intent(RuntimeEnvironment.getApplication(), PlayDetailsActivity.class)
                .putExtra("PLAYLIST", mix);
        Robolectric.buildActivity(PlayDetailsActivity.class, details).setup().get()
                .findViewById(R.id.more).performClick();
        // Fires the popup's item directly; that item shares the R.id.more id with the button that
        // opened the popup.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.more, 0);
        // Robolectric records started activities instead of showing them, so the intent is taken
        // from that record and then used to build the manage activity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayListManageActivity.class.getName(), intent.getComponent().getClassName());

        PlayListManageActivity manage = Robolectric.buildActivity(PlayListManageActivity.class, intent).setup().get();
        // Runs work the activity posted during setup, so the rows and the count are in place
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        list = manage.findViewById(R.id.listView);
        count = manage.findViewById(R.id.selected_counts);
        assertEquals("0 selected", count.getText().toString());

        tap(0);
        assertEquals("1 selected", count.getText().toString());
        // Select all toggles: from one selected it marks all three, and a second press clears
        // every selection instead of selecting again.
        manage.findViewById(R.id.select_all).performClick();
        assertEquals("3 selected", count.getText().toString());
        manage.findViewById(R.id.select_all).performClick();
        assertEquals("0 selected", count.getText().toString());

        tap(0);
        tap(2);
        // With rows 0 and 2 of m1, m2, m3 selected, deleting leaves only m2 in storage, in the
        // adapter and after a new start, and the count returns to zero.
        manage.findViewById(R.id.delete_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, storage.getVideos(mix).size());
        assertEquals("m2", storage.getVideos(mix).get(0).getId());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("0 selected", count.getText().toString());
        assertEquals(1, AppHost.restart().getStorage().getVideos(mix).size()); // also deleted from the database
    }
}
