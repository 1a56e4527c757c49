/*
 * Loads the videos for one playlist and reports progress through LoadCallback. History, favourite
 * and custom playlists are read from local storage right away. Any other playlist is fetched
 * through a remote ApiCall whose listener sends the result back. setCallback must come before
 * load, because local results are reported during the load call itself. getVideos hands out the
 * current list, which the presenter changes in place. Storage change notices pass through this
 * loader to whichever listener was registered.
 */
package com.velrira.freemusic.playdetails.model;

import com.velrira.freemusic.data.api.base.ApiCall;
import com.velrira.freemusic.data.api.base.ApiCallFactory;
import com.velrira.freemusic.data.api.base.ApiCallback;
import com.velrira.freemusic.data.api.bean.Playlist;
import com.velrira.freemusic.data.api.bean.Video;
import com.velrira.freemusic.runtime.AppRuntime;
import com.velrira.freemusic.runtime.base.ConditionalNotifier;

import java.util.ArrayList;

public class PlaylistVideoLoader implements ConditionalNotifier.Callback{

    public interface LoadCallback {
        void onLocalEmpty();
        void onRemoteError();
        void onRemoteEmpty();
        void onAdRequired();
        void onLocalLoaded();
    }

    private Playlist playlist;
    private ApiCall dataSource;
    private LoadCallback callback;
    /**
     * Null until load runs; after that it holds the local result or the remote call's latest
     * items.
     */
    private ArrayList<Video> videos;
    private ConditionalNotifier.Callback runtimeListener;

    public PlaylistVideoLoader(Playlist playlist) {
        this.playlist = playlist;
    }

    public void load() {

        // Starts empty so that onStart's size check and getVideos have a list before any remote
        // result arrives.
        videos = new ArrayList<>();

        // The outer check routes local playlists away from the remote path, and the inner chain
        // reads exactly one store, taking the first matching kind.
        if(playlist.isPlayHistoryPlayList() || playlist.isMyFavoritePlayList() || playlist.isCustomPlayList()) {
            if(playlist.isPlayHistoryPlayList()) {
                videos = (ArrayList<Video>)AppRuntime.getShared().getStorage().getHistoryVideos();
            }else if(playlist.isMyFavoritePlayList()) {
                videos = (ArrayList<Video>)AppRuntime.getShared().getStore().getAll();
            }
            else if(playlist.isCustomPlayList()) {
                videos = (ArrayList<Video>)AppRuntime.getShared().getStorage().getVideos(playlist);
            }

            // Local results are reported at once: an empty list gives onLocalEmpty, otherwise
            // onLocalLoaded.
            if(videos.isEmpty()) {
                if(callback != null) callback.onLocalEmpty();
            }else{
                if(callback != null) callback.onLocalLoaded();
            }
        }else{
            dataSource = ApiCallFactory.createPlaylistVideos(playlist.getId());
            dataSource.setListener(new ApiCallback() {
                @Override
                public void onStart() {
                    // On the first remote load the list is the empty one from load, so this
                    // reports onLocalEmpty. On a later refresh it still holds the earlier items,
                    // so it reports onLocalLoaded.
                    if(videos.size() > 0) {
                        if(callback != null) callback.onLocalLoaded();
                    }else{
                        if(callback != null) callback.onLocalEmpty();
                    }
                }

                @Override
                public void onSuccess() {
                    // The list is replaced by whatever the call holds now, so ads inserted into
                    // the previous list are not carried over.
                    videos = (ArrayList<Video>)dataSource.getItems();

                    // Exactly one of the two callbacks fires: null or empty gives onRemoteEmpty,
                    // and any items give onAdRequired.
                    if(videos == null || videos.isEmpty()) {
                        if(callback != null) callback.onRemoteEmpty();
                    }

                    if(videos != null && !videos.isEmpty()){
                        if(callback != null) callback.onAdRequired();
                    }

                }

                @Override
                public void onError() {
                    // A remote failure is reported as onRemoteError. The callback is used without
                    // a null check here, so it must be set before a remote load runs.
                    callback.onRemoteError();
                }
            });
            dataSource.load();
        }
    }

    public void setCallback(LoadCallback callback) {
        this.callback = callback;
    }

    /**
     * Only remote playlists have a data source; the call is skipped while a load is running or
     * when there are no more pages.
     */
    public void refresh() {
        if (dataSource != null && dataSource.hasMore() && !dataSource.isLoading()) {
            dataSource.load();
        }
    }

    public ArrayList<Video> getVideos() {
        return videos;
    }

    public void registerRuntimeListener(ConditionalNotifier.Callback listener) {
        this.runtimeListener = listener;
        // The loader itself listens to storage, and onNotify forwards each notice to the listener
        // stored here.
        AppRuntime.getShared().getStorage().addListener(this);
    }

    public void unregisterRuntimeListener(ConditionalNotifier.Callback listener) {
        // Removes this loader from storage's listeners, which stops the forwarding.
        AppRuntime.getShared().getStorage().removeListener(this);
    }

    @Override
    public void onNotify() {
        // The listener from registerRuntimeListener must be set before storage notifies.
        runtimeListener.onNotify();
    }
}
