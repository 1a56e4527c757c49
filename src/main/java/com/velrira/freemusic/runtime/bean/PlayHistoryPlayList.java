/*
 * Fixed-id playlist entry whose title comes from string resources through the application context,
 * whose preview holds a mipmap resource id as text, and whose item count is zero.
 */
package com.velrira.freemusic.runtime.bean;

import com.elabdev.freemusic.R;
import com.velrira.freemusic.FreeMusicApplication;
import com.velrira.freemusic.data.api.bean.Playlist;

public class PlayHistoryPlayList extends Playlist {
    public PlayHistoryPlayList() {
        setId("PLAY_HISTORY_PLAYLIST_ID");
        setTitle(FreeMusicApplication.getContext().getString(R.string.main_playlists_play_history_title));
        setPreview(String.valueOf(R.mipmap.playlist_detail_recent));
        setItemCount(0);
    }
}
