/*
 * Maps Video objects to rows of the videos table, keyed by playlist id plus video id, so a video
 * can sit in several playlists but at most once in each. Reads go through one private query that
 * groups rows by playlist id in rowid order. Writes insert, replace or delete single rows, and
 * deleteAll batches its deletes in one transaction. Every call reaches the database through
 * PersistenceDatabase.get.
 */
package com.velrira.freemusic.persistence;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velrira.freemusic.data.api.bean.Video;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Saved videos of every playlist; each row belongs to the playlist named by the video's
 * playlist id.
 */
public class VideoPersistence {

    /**
     * The order must match the cursor indices 0 to 6 that query reads.
     */
    private static final String[] COLUMNS = {"playlist_id", "video_id", "title", "preview",
            "view_count", "rating", "duration"};

    /**
     * The videos of every playlist, by playlist id, each list in the order the videos were added.
     */
    public static Map<String, List<Video>> load() {
        // A null selection reads every row, and a playlist with no videos gets no key in the map.
        return query(null, null);
    }

    /**
     * The saved videos of one playlist, in the order they were added.
     */
    static List<Video> load(String playlistId) {
        // An absent key yields a new empty list, so callers never get null.
        List<Video> videos = query("playlist_id = ?", new String[]{playlistId}).get(playlistId);
        return videos != null ? videos : new ArrayList<Video>();
    }

    static boolean contains(String playlistId, Video video) {
        Cursor cursor = PersistenceDatabase.get().query(PersistenceDatabase.VIDEOS,
                new String[]{"video_id"}, "playlist_id = ? AND video_id = ?",
                new String[]{playlistId, video.getId()}, null, null, null);
        try {
            // True when a matching row exists; the composite key allows at most one.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    private static Map<String, List<Video>> query(String selection, String[] selectionArgs) {
        Map<String, List<Video>> videosByPlaylistId = new LinkedHashMap<>();
        Cursor cursor = PersistenceDatabase.get().query(PersistenceDatabase.VIDEOS, COLUMNS,
                selection, selectionArgs, null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                Video video = new Video();
                video.setPlayListId(cursor.getString(0));
                video.setId(cursor.getString(1));
                video.setTitle(cursor.getString(2));
                video.setPreview(cursor.getString(3));
                video.setViewCount(cursor.getString(4));
                video.setRating(cursor.getString(5));
                video.setDuration(cursor.getString(6));
                // Rows arrive in rowid order, so each list keeps its add order, e.g. rows
                // (A,v1),(B,v2),(A,v3) give {A:[v1,v3], B:[v2]}.
                List<Video> videos = videosByPlaylistId.get(video.getPlayListId());
                if (videos == null) {
                    videos = new ArrayList<>();
                    videosByPlaylistId.put(video.getPlayListId(), videos);
                }
                videos.add(video);
            }
        } finally {
            cursor.close();
        }
        return videosByPlaylistId;
    }

    public static void insert(Video video) {
        ContentValues values = new ContentValues();
        values.put("playlist_id", video.getPlayListId());
        values.put("video_id", video.getId());
        values.put("title", video.getTitle());
        values.put("preview", video.getPreview());
        values.put("view_count", video.getViewCount());
        values.put("rating", video.getRating());
        values.put("duration", video.getDuration());
        // A row with the same playlist and video id is replaced, which refreshes its stored title,
        // counts and duration.
        PersistenceDatabase.get().insertWithOnConflict(PersistenceDatabase.VIDEOS, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void delete(Video video) {
        // Matching on both ids removes only this playlist's copy of the video.
        PersistenceDatabase.get().delete(PersistenceDatabase.VIDEOS,
                "playlist_id = ? AND video_id = ?", new String[]{video.getPlayListId(), video.getId()});
    }

    /**
     * Nothing to delete when videos is null (a playlist that had no video list).
     */
    public static void deleteAll(List<Video> videos) {
        if (videos == null) {
            return;
        }
        SQLiteDatabase db = PersistenceDatabase.get();
        // Each inner delete calls get again, which returns the same open database while the
        // application context is unchanged, so the deletes run inside this transaction.
        db.beginTransaction();
        try {
            for (Video video : videos) {
                delete(video);
            }
            // If any delete throws, this line is skipped and endTransaction rolls back every
            // delete in the batch.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
