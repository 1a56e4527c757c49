/*
 * A Parcelable playlist record holding an id, title, preview and item count, where identity
 * (equals and hashCode) rests on the id alone. Fixed id markers sort playlists into special kinds,
 * and isMyPlaylist combines a lookup in the app's storage with two of those markers. The write and
 * read order of the parcel fields must stay in step.
 */
package com.velrira.freemusic.data.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.velrira.freemusic.runtime.AppRuntime;

public class Playlist implements Parcelable {

    public static final String HTTPS_WWW_YOUTUBE_COM_PLAYLIST_LIST = "https://www.youtube.com/playlist?list=";
    /**
     * Rebuilds each instance through the Parcel constructor, so it depends on that constructor
     * reading fields in the same order writeToParcel writes them.
     */
    public static final Creator<Playlist> CREATOR = new Creator<Playlist>() {
        @Override
        public Playlist createFromParcel(Parcel source) {
            return new Playlist(source);
        }

        @Override
        public Playlist[] newArray(int size) {
            return new Playlist[size];
        }
    };

    private String id;
    private String title;
    private String preview;
    private int    itemCount;

    public Playlist() {
    }

    /**
     * Reads id, title, preview and then itemCount, the same order as writeToParcel; reordering one
     * side without the other shifts values into the wrong fields.
     */
    public Playlist(Parcel source) {
        this.id = source.readString();
        this.title = source.readString();
        this.preview = source.readString();
        this.itemCount = source.readInt();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public boolean realPlayList(){
        return true;
    }

    public boolean isMyPlaylist() {
        // The storage lookup runs first, and storage matching presumably goes through equals,
        // which compares ids only. The result is true when a stored playlist has the same id or
        // when the id is one of the two reserved markers.
        return AppRuntime.getShared().getStorage().containsPlaylist(this) || isMyFavoritePlayList() || isPlayHistoryPlayList();
    }

    public boolean canRemoveFromPlayLists(){
        return !isMyFavoritePlayList() && !isPlayHistoryPlayList();
    }

    public boolean isCreateNewPlayList(){
        // This and the following id checks call methods on id, so they throw NullPointerException
        // on a default-constructed Playlist until setId is called.
        return id.equals("CREATE_NEW_PLAYLIST_ID");
    }

    public boolean isCustomPlayList(){
        // A substring match: any id that contains "CUSTOM_NEW_PLAYLIST_ID_COLLECTION" also
        // contains this marker, so every collection playlist is also reported as custom.
        return id.contains("CUSTOM_NEW_PLAYLIST_ID");
    }

    public boolean isCustomCollectionPlayList(){
        return id.contains("CUSTOM_NEW_PLAYLIST_ID_COLLECTION");
    }

    public boolean isMyFavoritePlayList(){
        // Case-insensitive, unlike the exact match in isCreateNewPlayList.
        return id.equalsIgnoreCase("MY_FAVORITE_PLAYLIST_ID");
    }

    public boolean isPlayHistoryPlayList(){
        return id.equalsIgnoreCase("PLAY_HISTORY_PLAYLIST_ID");
    }

    public String getUrl() {
        // Appends the id as it is, without encoding; a null id produces a URL ending in
        // "list=null".
        return HTTPS_WWW_YOUTUBE_COM_PLAYLIST_LIST + getId();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.preview);
        dest.writeInt(this.itemCount);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        Playlist playlist = (Playlist) o;

        // Two playlists with the same id but different titles or counts are equal, and two
        // playlists with null ids are equal; hashCode follows the same rule.
        return id != null ? id.equals(playlist.id) : playlist.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "Playlist{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", preview='" + preview + '\'' +
                ", itemCount=" + itemCount +
                '}';
    }
}
