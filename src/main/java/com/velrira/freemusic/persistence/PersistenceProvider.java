package com.velrira.freemusic.persistence;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.velrira.freemusic.ErrorReporter;
import com.velrira.freemusic.ProcessUtil;
import com.velrira.freemusic.data.api.bean.Video;
import com.velrira.freemusic.runtime.AppRuntime;

import java.util.List;

/**
 * Favourites and play history as the player reaches them from any process. They are the
 * favourites and play-history playlists PlaylistManager keeps, so both see the same rows.
 */
public class PersistenceProvider {

    /**
     * These ids must equal the ids of the favourite and history playlists created in onCreate, or
     * rows land in a playlist nothing lists.
     */
    private static final String FAVORITE_PLAYLIST_ID = "MY_FAVORITE_PLAYLIST_ID";
    private static final String HISTORY_PLAYLIST_ID = "PLAY_HISTORY_PLAYLIST_ID";

    public static boolean isVideoSaved(Video video) {
        return VideoPersistence.contains(FAVORITE_PLAYLIST_ID, video);
    }

    /**
     * Toggles the favourite like PlaylistManager.save: removes a saved video, else saves it.
     */
    public static void saveVideo(Video video) {
        // The copy is made first, so a failed clone leaves the table unchanged. The caller's video
        // is never modified.
        Video saved = copyFor(FAVORITE_PLAYLIST_ID, video);
        if (saved == null) {
            return;
        }
        // contains only reads the id, so the original video serves as well as the copy.
        if (isVideoSaved(video)) {
            VideoPersistence.delete(saved);
        } else {
            VideoPersistence.insert(saved);
        }
    }

    public static void markPlayed(String videoId) {
        ContentValues values = new ContentValues();
        values.put("video_id", videoId);
        values.put("played_at", System.currentTimeMillis());
        // Replacing on the video_id key keeps one row per video. played_at moves to the latest
        // play.
        PersistenceDatabase.get().insertWithOnConflict(PersistenceDatabase.PLAYED, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Appends the video to the play history once. The main process goes through PlaylistManager
     * so its history playlist shows the video at once.
     */
    public static void addPlayHistory(Video video) {
        if (ProcessUtil.isMainProcess()) {
            AppRuntime.getShared().getStorage().addToHistory(video);
        } else if (!VideoPersistence.contains(HISTORY_PLAYLIST_ID, video)) {
            Video saved = copyFor(HISTORY_PLAYLIST_ID, video);
            if (saved != null) {
                VideoPersistence.insert(saved);
            }
        }
    }

    /**
     * The play history, oldest first.
     */
    public static List<Video> loadPlayHistory() {
        return VideoPersistence.load(HISTORY_PLAYLIST_ID);
    }

    /**
     * A copy carrying the playlist id, so the caller's video is left as it was.
     */
    private static Video copyFor(String playlistId, Video video) {
        try {
            Video copy = (Video) video.clone();
            copy.setPlayListId(playlistId);
            return copy;
        } catch (CloneNotSupportedException e) {
            ErrorReporter.logError(e);
            return null;
        }
    }
}
