/*
 * Keeps every playlist in memory together with the videos of each, keyed by playlist id, and after
 * each change notifies listeners and then writes the change through PlaylistPersistence and
 * VideoPersistence. load must run before any other call: it supplies both collections and resolves
 * the history and favorites playlists by fixed ids. The history methods and the VideoStore methods
 * (getAll, isSaved, save) all route through containsVideo, addVideo and removeVideo on those two
 * playlists. Stored videos are clones stamped with their playlist's id, and a playlist's item
 * count is reset to its list size after each add or remove.
 */
package com.velrira.freemusic.runtime.playlist;

import com.elabdev.freemusic.R;
import com.velrira.freemusic.data.api.bean.Playlist;
import com.velrira.freemusic.data.api.bean.Video;
import com.velrira.freemusic.persistence.PlaylistPersistence;
import com.velrira.freemusic.persistence.VideoPersistence;
import com.velrira.freemusic.runtime.base.ConditionalNotifier;
import com.velrira.freemusic.runtime.base.VideoStore;
import com.velrira.freemusic.util.widget.toast.TextToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PlaylistManager extends ConditionalNotifier implements VideoStore {
    private List<Playlist> playlists;
    /**
     * A playlist with no entry here is treated as empty by getVideos and containsVideo, and
     * addVideo ignores it.
     */
    private Map<String, List<Video>> videosByPlaylistId;
    private Playlist historyPlaylist;
    private Playlist favoritePlaylist;

    public boolean containsPlaylist(Playlist playlist) {
        return playlists.contains(playlist);
    }

    public boolean containsVideo(Playlist playlist, Video video) {
        // The key check comes first so a playlist without a list yields false rather than
        // dereferencing null; membership then uses Video.equals.
        return videosByPlaylistId.containsKey(playlist.getId()) &&
                videosByPlaylistId.get(playlist.getId()).contains(video);
    }

    public boolean hasPlaylistTitle(Playlist playlist) {
        boolean hasPlaylistTitle = false;
        for (int i = 0; i < playlists.size(); i++) {
            // Titles match exactly and case-sensitively; the loop stops at the first match.
            if (playlists.get(i).getTitle().equals(playlist.getTitle())) {
                hasPlaylistTitle = true;
                break;
            }
        }
        return hasPlaylistTitle;
    }

    /**
     * A free title is returned unchanged; otherwise the smallest suffix from 1 to 9999 not already
     * taken is appended. For example, with "Mix" and "Mix1" taken the result is "Mix2". The title
     * list is rebuilt on each check, and an empty string comes back when every suffix is taken.
     */
    public String uniqueTitle(Playlist playlist) {
        if (getPlaylistTitles().contains(playlist.getTitle())) {
            for (int i = 1; i < 10000; i++) {
                if (!getPlaylistTitles().contains(playlist.getTitle() + i)) {
                    return playlist.getTitle() + i;
                }
            }
            return "";
        }
        return playlist.getTitle();
    }

    public List<Video> getVideos(Playlist playlist) {
        List<Video> videos = this.videosByPlaylistId.get(playlist.getId());
        // The empty list returned for an unknown playlist is not stored, so adding to it leaves
        // the manager unchanged.
        return videos == null ? new ArrayList<Video>() : videos;
    }

    public String getPlaylistPreview(Playlist playlist) {

        List<Video> videos = this.videosByPlaylistId.get(playlist.getId());
        if (videos != null && !videos.isEmpty()) {
            for (Video video : videos) {
                // The first video for which realVideo is true supplies the preview; with none, or
                // with no list, the playlist's own preview is used.
                if (video.realVideo()) {
                    return video.getPreview();
                }
            }
            return playlist.getPreview();
        }

        return playlist.getPreview();
    }

    public void addPlaylist(Playlist playlist) {

        // A playlist whose title already exists only produces a toast and is neither stored nor
        // persisted.
        if (hasPlaylistTitle(playlist)) {
            TextToast.showResource(R.string.same_playlist_added);
        } else {
            playlists.add(playlist);
            // Registering an empty list here is what later lets addVideo accept videos for this
            // playlist.
            videosByPlaylistId.put(playlist.getId(), new ArrayList<Video>());
            // Memory is updated and listeners notified before the persistence writes.
            notifyListeners();
            PlaylistPersistence.insert(playlist);
        }
    }

    public void removePlaylist(Playlist playlist) {
        playlists.remove(playlist);
        // The playlist's list is taken out of the map and its videos are deleted from storage
        // along with the playlist.
        List<Video> removedVideos = videosByPlaylistId.remove(playlist.getId());
        notifyListeners();
        VideoPersistence.deleteAll(removedVideos);
        PlaylistPersistence.delete(playlist);
    }

    public void togglePlaylist(Playlist playlist) {
        // Membership uses Playlist.equals through List.contains, not the id lookup.
        if (containsPlaylist(playlist)) {
            removePlaylist(playlist);
        } else {
            addPlaylist(playlist);
        }
    }

    public void addVideos(Playlist playlist, ArrayList<Video> videos) {
        for (int i = 0; i < videos.size(); i++) {
            addVideo(playlist, videos.get(i));
        }
    }

    public void addVideo(Playlist playlist, Video video) {

        // A duplicate shows a toast; a video for which realVideo is false is skipped silently.
        if (containsVideo(playlist, video)) {
            TextToast.showResource(R.string.songs_already_exist);
        } else if(video.realVideo()) {
            Video clonedVideo;
            try {
                // The clone takes this playlist's id, so the caller's Video keeps its own. If
                // cloning fails, the trace is printed and nothing is added.
                clonedVideo = (Video)video.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                return;
            }
            clonedVideo.setPlayListId(playlist.getId());
            // Only playlists that already have a registered list accept videos; otherwise the
            // clone is discarded.
            if (videosByPlaylistId.containsKey(playlist.getId())) {
                List<Video> videos = videosByPlaylistId.get(playlist.getId());
                videos.add(clonedVideo);
                // The managed instance is looked up by id, matched case-insensitively, so the
                // count is set on the stored object rather than on the argument.
                Playlist targetPlaylist = findPlaylistById(playlist.getId());
                targetPlaylist.setItemCount(videos.size());
                notifyListeners();
                VideoPersistence.insert(clonedVideo);
                PlaylistPersistence.update(targetPlaylist);

                // Only custom playlists that are not custom collections confirm the add with a
                // toast; all other adds are silent.
                if (playlist.isCustomPlayList() && !playlist.isCustomCollectionPlayList()) {
                    TextToast.showResource(R.string.playlist_detail_popup_window_add_to_playlist);
                }
            }
        }
    }

    public void removeVideo(Playlist playlist, Video video) {

        if (videosByPlaylistId.containsKey(playlist.getId())) {
            List<Video> videos = videosByPlaylistId.get(playlist.getId());
            // Videos are equal by id; the stored clone, which carries this playlist's id, is the
            // one removed and deleted, so the caller's Video keeps its own playlist id.
            int index = videos.indexOf(video);
            // A video not in the list leaves everything unchanged, with no notification or write.
            if (index >= 0) {
                Video removedVideo = videos.remove(index);
                Playlist targetPlaylist = findPlaylistById(playlist.getId());
                targetPlaylist.setItemCount(videos.size());
                notifyListeners();
                VideoPersistence.delete(removedVideo);
                PlaylistPersistence.update(targetPlaylist);
            }
        }
    }

    public void removeVideos(Playlist playlist, List<Video> removedVideos) {

        if (videosByPlaylistId.containsKey(playlist.getId())) {
            List<Video> videos = videosByPlaylistId.get(playlist.getId());
            // Matching uses Video.equals, and the item count is recomputed from what remains.
            videos.removeAll(removedVideos);
            Playlist targetPlaylist = findPlaylistById(playlist.getId());
            targetPlaylist.setItemCount(videos.size());
            notifyListeners();
            VideoPersistence.deleteAll(removedVideos);
            PlaylistPersistence.update(targetPlaylist);
        }
    }

    public int getCustomPlaylistCount() {
        int customCount = 0;
        for (Playlist playlist: playlists) {
            if (playlist.isCustomPlayList()) {
                customCount++;
            }
        }
        return customCount;
    }

    public Playlist findPlaylistById(String playlistId) {
        for (Playlist playlist: playlists) {
            // Ids compare case-insensitively; the first match is returned, or null if there is
            // none.
            if (playlist.getId().equalsIgnoreCase(playlistId)) {
                return playlist;
            }
        }
        return null;
    }

    public List<Playlist> getPlaylists() {
        // This is the live list, so changes made through it bypass notification and persistence.
        return playlists;
    }

    public List<String> getPlaylistTitles() {
        ArrayList<String> titles = new ArrayList<>();
        for (int i = 0; i < playlists.size(); i++) {
            titles.add(playlists.get(i).getTitle());
        }
        return titles;
    }

    public void addToHistory(Video video) {
        // A video is recorded in history only once; playing it again does not add or reorder an
        // entry.
        if (!isInHistory(video)) {
            addVideo(historyPlaylist, video);
        }
    }

    public List<Video> getHistoryVideos() {
        return getVideos(historyPlaylist);
    }

    public boolean isInHistory(Video video) {
        return containsVideo(historyPlaylist, video);
    }

    @Override
    public List<Video> getAll() {
        // The VideoStore view is backed by the favorites playlist.
        return getVideos(favoritePlaylist);
    }

    @Override
    public boolean isSaved(Video video) {
        return containsVideo(favoritePlaylist, video);
    }

    public void addToFavorites(Video video) {
        if (!isSaved(video)) {
            addVideo(favoritePlaylist, video);
        }
    }

    public void removeFromFavorites(Video video) {
        removeVideo(favoritePlaylist, video);
    }

    @Override
    public void save(Video video) {
        // Toggles the video: it is removed if already saved and added otherwise.
        if (isSaved(video)) {
            removeFromFavorites(video);
        } else {
            addToFavorites(video);
        }
    }

    public void load(List<Playlist> playlists, Map<String, List<Video>> videosByPlaylistId) {
        // The given collections are kept as they are, so later changes by the supplier are seen
        // here.
        this.playlists = playlists;
        this.videosByPlaylistId = videosByPlaylistId;
        // If either fixed id is absent, the matching field is null.
        historyPlaylist = findPlaylistById("PLAY_HISTORY_PLAYLIST_ID");
        favoritePlaylist = findPlaylistById("MY_FAVORITE_PLAYLIST_ID");
        notifyListeners();
    }

    @Override
    protected boolean shouldNotify() {
        // Listeners are held back while no playlist is loaded.
        return playlists.size() > 0;
    }

}
