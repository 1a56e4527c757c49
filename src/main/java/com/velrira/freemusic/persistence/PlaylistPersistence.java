/*
 * Maps Playlist objects to rows of the playlists table, one row per id, through the database from
 * PersistenceDatabase.get. load rebuilds every playlist from its columns. insert, update and
 * delete each touch only the row whose id matches.
 */
package com.velrira.freemusic.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velrira.freemusic.data.api.bean.Playlist;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Saved playlists (without their videos, see VideoPersistence).
 */
public class PlaylistPersistence {

    /**
     * Every saved playlist by id, in the order they were added.
     */
    public static Map<String, Playlist> load() {
        Map<String, Playlist> playlists = new LinkedHashMap<>();
        Cursor cursor = PersistenceDatabase.get().query(PersistenceDatabase.PLAYLISTS,
                new String[]{"id", "title", "preview", "item_count"}, null, null, null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                Playlist playlist = new Playlist();
                // Column indices follow the projection order above: id, title, preview,
                // item_count.
                playlist.setId(cursor.getString(0));
                playlist.setTitle(cursor.getString(1));
                playlist.setPreview(cursor.getString(2));
                playlist.setItemCount(cursor.getInt(3));
                playlists.put(playlist.getId(), playlist);
            }
        } finally {
            cursor.close();
        }
        return playlists;
    }

    public static void insert(Playlist playlist) {
        // A row with the same id is replaced, not rejected, so insert also overwrites.
        PersistenceDatabase.get().insertWithOnConflict(PersistenceDatabase.PLAYLISTS, null,
                PersistenceDatabase.playlistValues(playlist), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void update(Playlist playlist) {
        // When no row has this id, nothing changes; unlike insert, update never creates a row.
        PersistenceDatabase.get().update(PersistenceDatabase.PLAYLISTS,
                PersistenceDatabase.playlistValues(playlist), "id = ?", new String[]{playlist.getId()});
    }

    public static void delete(Playlist playlist) {
        PersistenceDatabase.get().delete(PersistenceDatabase.PLAYLISTS, "id = ?",
                new String[]{playlist.getId()});
    }
}
