package com.velrira.freemusic.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velrira.freemusic.FreeMusicApplication;
import com.velrira.freemusic.data.api.bean.Playlist;
import com.velrira.freemusic.runtime.bean.MyFavoritePlayList;
import com.velrira.freemusic.runtime.bean.PlayHistoryPlayList;

/**
 * The app's SQLite database: playlists, the videos in each playlist, and played video ids. A new
 * database starts with the favourites and play-history playlists, which PlaylistManager needs.
 */
class PersistenceDatabase extends SQLiteOpenHelper {

    /**
     * Table names are shared with PlaylistPersistence, VideoPersistence and PersistenceProvider,
     * so renaming one here renames it in every query.
     */
    static final String PLAYLISTS = "playlists";
    static final String VIDEOS = "videos";
    static final String PLAYED = "played";

    private static PersistenceDatabase instance;
    private static Context instanceContext;

    private PersistenceDatabase(Context context) {
        super(context, "freemusic.db", null, 1);
    }

    /**
     * One helper per application instance (a test run starts a new one with a new data dir).
     */
    static synchronized SQLiteDatabase get() {
        Context context = FreeMusicApplication.getContext();
        // A changed application context means a new helper. The old one is closed first, so only
        // one helper's connection stays open.
        if (instance == null || instanceContext != context) {
            if (instance != null) {
                instance.close();
            }
            instance = new PersistenceDatabase(context);
            instanceContext = context;
        }
        // On the first call this opens or creates the file, and onCreate runs for a new database.
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Rows come back in rowid order, which keeps the order playlists and videos were added in.
        db.execSQL("CREATE TABLE " + PLAYLISTS + " (id TEXT PRIMARY KEY, title TEXT, preview TEXT,"
                + " item_count INTEGER)");
        // The key pair lets a video sit in several playlists but only once in each. Every
        // CONFLICT_REPLACE insert relies on it.
        db.execSQL("CREATE TABLE " + VIDEOS + " (playlist_id TEXT, video_id TEXT, title TEXT,"
                + " preview TEXT, view_count TEXT, rating TEXT, duration TEXT,"
                + " PRIMARY KEY (playlist_id, video_id))");
        db.execSQL("CREATE TABLE " + PLAYED + " (video_id TEXT PRIMARY KEY, played_at INTEGER)");
        db.insert(PLAYLISTS, null, playlistValues(new MyFavoritePlayList()));
        db.insert(PLAYLISTS, null, playlistValues(new PlayHistoryPlayList()));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Keys must match the playlists columns in onCreate. Both onCreate and PlaylistPersistence
     * build rows with this.
     */
    static ContentValues playlistValues(Playlist playlist) {
        ContentValues values = new ContentValues();
        values.put("id", playlist.getId());
        values.put("title", playlist.getTitle());
        values.put("preview", playlist.getPreview());
        values.put("item_count", playlist.getItemCount());
        return values;
    }
}
