/*
 * Checks that PlaylistManager changes persist. The test makes changes through the shared runtime's
 * storage, starts the runtime again with AppHost.restart, and reads each change back. It repeats
 * this once for removals. The helpers build custom playlists whose ids share a fixed prefix, read
 * the latest toast's text and resolve string resources for comparison.
 */
package com.velrira.freemusic.runtime;

import static com.velrira.freemusic.testing.AppHost.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.elabdev.freemusic.R;
import com.velrira.freemusic.data.api.bean.Playlist;
import com.velrira.freemusic.data.api.bean.Video;
import com.velrira.freemusic.runtime.playlist.PlaylistManager;
import com.velrira.freemusic.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Changes through PlaylistManager, read back by a new start.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistStorageTest {

    /**
     * The id is the prefix plus the given suffix, so the same title with different suffixes tests
     * a clash of titles, not of ids.
     */
    private static Playlist custom(String id, String title) {
        Playlist playlist = new Playlist();
        playlist.setId("CUSTOM_NEW_PLAYLIST_ID" + id);
        playlist.setTitle(title);
        return playlist;
    }

    private static String lastToast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void changesAreKeptAcrossNewStarts() {
        PlaylistManager storage = AppRuntime.getShared().getStorage();
        Playlist mix = custom("1", "Mix");
        storage.addPlaylist(mix);
        // The second playlist titled Mix is refused with a toast. The later count of three
        // playlists (two built-in plus Mix) shows it was not stored.
        storage.addPlaylist(custom("2", "Mix"));
        assertEquals(string(R.string.same_playlist_added), lastToast());
        // With Mix taken, uniqueTitle suggests Mix1 for a third playlist of that title.
        assertEquals("Mix1", storage.uniqueTitle(custom("3", "Mix")));

        Video a = video("a");
        storage.addVideos(mix, new java.util.ArrayList<>(Arrays.asList(a, video("b"), video("c"))));
        assertNull(a.getPlayListId()); // the caller's video is not changed, a copy is stored
        // A video already in the playlist is refused with a toast, so the count stays at three
        // here.
        storage.addVideo(mix, video("a"));
        assertEquals(string(R.string.songs_already_exist), lastToast());
        storage.removeVideo(mix, video("b"));
        // save toggles the favourite mark: f saved once stays liked, while g saved twice ends
        // unliked.
        storage.save(video("f"));
        storage.save(video("g"));
        storage.save(video("g")); // a second like takes it back
        storage.addToHistory(video("h"));
        // Adding h twice still leaves a single history entry after the restart.
        storage.addToHistory(video("h"));

        storage = AppHost.restart().getStorage();
        Playlist saved = storage.findPlaylistById(mix.getId());
        assertEquals("Mix", saved.getTitle());
        // Two items: a, b and c minus the removed b, with the repeated a never added.
        assertEquals(2, saved.getItemCount());
        assertEquals(Arrays.asList(video("a"), video("c")), storage.getVideos(saved));
        assertEquals("Title c", storage.getVideos(saved).get(1).getTitle());
        assertEquals(mix.getId(), storage.getVideos(saved).get(1).getPlayListId());
        // The preview is a's image, a being the first video left in the playlist.
        assertEquals("https://img.example/a.jpg", storage.getPlaylistPreview(saved));
        assertEquals(Arrays.asList(video("f")), storage.getAll());
        assertTrue(video("f").isMyFavorite());
        assertFalse(video("g").isMyFavorite());
        assertEquals(Arrays.asList(video("h")), storage.getHistoryVideos());
        assertEquals(3, storage.getPlaylists().size());

        // Removing the playlist also drops its videos. After a new start, getVideos on the old
        // object is empty and only the two built-in playlists remain.
        storage.removePlaylist(saved);
        storage = AppHost.restart().getStorage();
        assertNull(storage.findPlaylistById(mix.getId()));
        assertTrue(storage.getVideos(mix).isEmpty());
        assertEquals(2, storage.getPlaylists().size());

        // A played video liked and unliked from the history list stays history's, and goes with it.
        Video played = storage.getHistoryVideos().get(0);
        storage.save(played);
        storage.save(played);
        // The played video is removed from history after the like and unlike, and the new start
        // confirms it went with the history entry.
        storage.removeVideos(storage.findPlaylistById("PLAY_HISTORY_PLAYLIST_ID"), Arrays.asList(played));
        assertTrue(AppHost.restart().getStorage().getHistoryVideos().isEmpty());
    }
}
