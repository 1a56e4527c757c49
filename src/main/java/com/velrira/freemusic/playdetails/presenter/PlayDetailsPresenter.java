/*
 * Runs the playlist detail screen by connecting a PlaylistVideoLoader, the VideoListAdapter and
 * the PlayDetailsFragment. The loader's callbacks become fragment states. On a remote result, ads
 * are fetched and spliced into the loader's own list, and that list is handed to the adapter. Row
 * actions lead to playback, favourite changes or the options popup. The presenter and loader share
 * one mutable list, so ads are removed from it before stored videos change. The destroyed flag
 * blocks late callbacks, and release stops storage notices.
 */
package com.velrira.freemusic.playdetails.presenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.elabdev.freemusic.R;
import com.velrira.freemusic.ads.AdLoader;
import com.velrira.freemusic.data.api.bean.Playlist;
import com.velrira.freemusic.data.api.bean.Video;
import com.velrira.freemusic.floatwindow.config.FloatWindowConfig;
import com.velrira.freemusic.playdetails.adapter.VideoListAdapter;
import com.velrira.freemusic.playdetails.model.PlaylistVideoLoader;
import com.velrira.freemusic.playdetails.view.PlayDetailsFragment;
import com.velrira.freemusic.runtime.AppRuntime;
import com.velrira.freemusic.runtime.base.ConditionalNotifier;
import com.velrira.freemusic.runtime.bean.AdVideo;
import com.velrira.freemusic.util.ShareHelper;
import com.velrira.freemusic.util.widget.toast.TextToast;

import java.util.ArrayList;
import java.util.List;

public class PlayDetailsPresenter implements ConditionalNotifier.Callback{

    private VideoListAdapter adapter;
    private Playlist playlist;
    private PlayDetailsFragment fragment;
    private PlaylistVideoLoader loader;
    private AdLoader adLoader;
    /**
     * True until the constructor runs and again after release; the load and ad callbacks check it
     * so they do nothing once the screen is gone.
     */
    private boolean destroyed = true;
    /**
     * The number of ads the last insertion pass added to the list; a pass that adds nothing leaves
     * it unchanged.
     */
    private int insertedAdCount;

    public PlayDetailsPresenter(final PlayDetailsFragment fragment, Playlist playlist, VideoListAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
        this.playlist = playlist;
        this.destroyed = false;

        adapter.setListener(new VideoListAdapter.VideoActionListener() {
            @Override
            public void onItemClicked(Video video, int index, View sourceView) {

                // The tapped row's screen position becomes the origin the float window opens from.
                int[] sourceXYCords = new int[2];
                sourceView.getLocationOnScreen(sourceXYCords);

                playVideo(video, sourceXYCords);

            }

            @Override
            public void onMoreClicked(ViewGroup parent, Video video, View sourceView) {
                fragment.showVideoOptions(parent, video, sourceView);
            }

            @Override
            public void onLikeClicked(Video video) {

                // On the favourites screen a like removes the video. Ads come out of the loader's
                // list first, the favourite is removed, ads are put back into the loader's list,
                // and the fragment gets a fresh ad-free copy of the store.
                if (PlayDetailsPresenter.this.playlist.isMyFavoritePlayList()) {

                    ArrayList<Video> favorites = new ArrayList<Video>();
                    if (adLoader != null && adLoader.getAds() != null) {
                        loader.getVideos().removeAll(adLoader.getAds());
                    }
                    AppRuntime.getShared().getStorage().removeFromFavorites(video);
                    favorites.addAll(AppRuntime.getShared().getStore().getAll());

                    if (adLoader != null && adLoader.getAds() != null){
                        insertAds(true, adLoader.getAds());
                    }

                    fragment.showVideos(favorites);

                } else {
                    // Elsewhere the like toggles the favourite, as in search.
                    AppRuntime.getShared().getStore().save(video);
                }
            }
        });

        // The callback is set before load, so the local results reported during load reach the
        // fragment.
        loader = new PlaylistVideoLoader(this.playlist);
        loader.setCallback(new PlaylistVideoLoader.LoadCallback() {
            @Override
            public void onLocalEmpty() {
                if (!destroyed)
                    fragment.showLoading();
            }

            @Override
            public void onRemoteError() {
                if (!destroyed)
                    fragment.showLoadError();
            }

            @Override
            public void onRemoteEmpty() {
                if (!destroyed)
                    fragment.showEmpty();
            }

            @Override
            public void onAdRequired() {
                if (!destroyed)
                    loadAds();
            }

            @Override
            public void onLocalLoaded() {
                if(!destroyed)
                    fragment.showLoadingMore();
            }
        });

        loader.load();
        // Registered after the first load, so storage changes from then on reach onNotify.
        loader.registerRuntimeListener(this);

    }

    private void loadAds() {
        if (destroyed || fragment.isDetached()){
            return;
        }

        // Ads already fetched are reused; a new AdLoader is created only when there are none.
        if (adLoader != null && adLoader.getAds() != null && adLoader.getAds().size() > 0) {
            insertAds(true, adLoader.getAds());
        }else{
            adLoader = new AdLoader("video");
            adLoader.setListener(new AdLoader.AdLoaderListener() {
                @Override
                public void onAdResult(boolean success) {
                    // Runs for both success and failure; on failure insertAds still shows the
                    // content and hands the adapter the list without ads.
                    insertAds(success, adLoader.getAds());
                }

                @Override
                public void onAdClicked() {
                    if (destroyed || fragment.isDetached()){

                    }
                }
            });

            adLoader.loadAd();
        }
    }

    private void insertAds(boolean success, List<AdVideo> ads) {
        if (destroyed || fragment.isDetached()){
            return;
        }

        // Content is shown even when no ads were loaded, since the videos are already present.
        fragment.showContent();

        if (success){

            List<Video> videos = loader.getVideos();

            if (videos != null){

                // Ads go in only when the list holds no ad yet
                boolean insert = true;
                // Any entry that is not a real video means ads are already in the list, so
                // inserting again would duplicate them.
                for (Video video:videos){
                    if (!video.realVideo()){
                        insert = false;
                        break;
                    }
                }

                // One ad after every five videos
                if (insert){
                    insertedAdCount = 0;
                    // For 12 videos adCount is 2: i=1 inserts at 5, then i=2 inserts at 10+1=11,
                    // giving 14 entries with ads after every five real videos. Ads are reused in
                    // turn through the modulo when there are fewer ads than slots.
                    int adCount = videos.size()/5;
                    for (int i = 1; i <= adCount; i++){
                        int index = i*5 + insertedAdCount;
                        videos.add(index, ads.get((i-1)%ads.size()));
                        insertedAdCount++;
                    }
                }
            }
        }

        // The adapter receives the same list object the loader holds.
        adapter.setVideos(loader.getVideos());
    }

    public void finishActivity(Activity activity) {
        activity.finish();
    }

    public void playAll() {
        // Nothing is queued or played for a missing or empty list.
        if (loader.getVideos() == null || loader.getVideos().size() == 0){
            return;
        }
        AppRuntime.getShared().getController().setQueue(loader.getVideos());
        AppRuntime.getShared().getController().playStart();

        // The array is left at zero, so the play-all window opens from the screen's origin.
        int[] sourceXYCords = new int[2];
        fragment.showFloatWindow(sourceXYCords, FloatWindowConfig.PLAY_ALL);
    }

    public void saveAsPlaylist(Playlist playlist) {

        // Playlists that are already the user's own are not copied.
        if (playlist.isMyPlaylist()){
            return;
        }

        Playlist collectedPlaylist = new Playlist();
        // The current time in milliseconds makes the new id differ on each save.
        String id = "CUSTOM_NEW_PLAYLIST_ID_COLLECTION" + System.currentTimeMillis();
        collectedPlaylist.setId(id);
        String title = AppRuntime.getShared().getStorage().uniqueTitle(playlist);
        collectedPlaylist.setTitle(title);
        collectedPlaylist.setItemCount(loader.getVideos().size());
        AppRuntime.getShared().getStorage().addPlaylist(collectedPlaylist);
        AppRuntime.getShared().getStorage().addVideos(collectedPlaylist, loader.getVideos());
        TextToast.showResource(R.string.collection_success);

    }

    public void sharePlaylist(Playlist playlist){
        String sharePrompt = fragment.getContext().getResources().getString(R.string.preview_share_with);
        String shareBody = fragment.getContext().getResources().getString(R.string.preview_share_video_title) + playlist.getUrl();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Any exception from launching the chooser is printed and otherwise ignored.
        try {
            fragment.getContext().startActivity(Intent.createChooser(shareIntent, sharePrompt));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refresh() {
        // Asks the loader for the next page; the loader ignores this for local playlists, during a
        // running load or when no pages remain.
        loader.refresh();
    }

    public void reload() {
        // Does the same as refresh: it loads the next page rather than starting over.
        loader.refresh();
    }

    public void playVideo(Video video, int[] sourceLocation) {
        fragment.dismissPopup();

        if (loader.getVideos() == null || loader.getVideos().size() == 0){
            return;
        }

        // The whole list becomes the queue, and playback starts at the chosen video.
        AppRuntime.getShared().getController().setQueue(loader.getVideos());
        AppRuntime.getShared().getController().playVideo(video);

        TextToast.showText(fragment.getContext().getResources().getString(R.string.playlist_detail_popup_window_play_now));

        fragment.showFloatWindow(sourceLocation, FloatWindowConfig.PLAY_NOW);
    }

    public void playNext(Video video) {
        fragment.dismissPopup();
        AppRuntime.getShared().getController().insertNext(video);
        TextToast.showText(fragment.getContext().getResources().getString(R.string.play_next));
    }

    public void showAddToPlaylist(Video video) {
        fragment.dismissPopup();
        fragment.showAddToPlaylist(video);
    }

    public void shareVideo(Video video) {
        fragment.dismissPopup();
        ShareHelper.shareVideo(fragment.getContext(), video);
    }

    public void removeVideo(Video video) {
        fragment.dismissPopup();

        // Ads are removed from the shared list before the storage edit; for custom playlists
        // onNotify puts them back afterwards.
        if (adLoader != null && adLoader.getAds() != null) {
            loader.getVideos().removeAll(adLoader.getAds());
        }

        AppRuntime.getShared().getStorage().removeVideo(this.playlist, video);
        fragment.onVideoRemoved();
    }

    public void removeVideoFromPlaylist(Playlist playlist, Video video) {
        AppRuntime.getShared().getStorage().removeVideo(playlist, video);
    }

    public void showMoreMenu(View sourceView) {
        fragment.showMoreMenu(loader.getVideos(), sourceView);
    }

    @Override
    public void onNotify() {

        // For custom playlists the known ads are spliced back in after a storage change; insertAds
        // skips this if an ad is still present.
        if (playlist.isCustomPlayList() && adLoader != null && adLoader.getAds() != null && adLoader.getAds().size() > 0){
            insertAds(true, adLoader.getAds());
        }
        adapter.setVideos(loader.getVideos());

        if (playlist.isCustomPlayList()) {

            fragment.updatePlaylistInfo(loader.getVideos());

            // The content or empty state follows the list size, ads included.
            if (loader.getVideos().size() > 0) {
                fragment.showContent();
            } else if (loader.getVideos().size() == 0){
                fragment.showEmpty();
            }
        }
    }

    public void release(){
        destroyed = true;
        // The flag is set first so that ad or load callbacks still in flight stop acting on the
        // fragment.
        loader.unregisterRuntimeListener(this);
    }

    public int getInsertedAdCount() {
        return insertedAdCount;
    }

}
