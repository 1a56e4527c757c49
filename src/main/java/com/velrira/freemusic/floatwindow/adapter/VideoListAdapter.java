package com.velrira.freemusic.floatwindow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elabdev.freemusic.R;
import com.velrira.freemusic.data.api.bean.Video;

/**
 * The player's queue in the big window, ad rows included: the play details rows, with the playing
 * row marked by the play icon.
 */
public class VideoListAdapter extends com.velrira.freemusic.playdetails.adapter.VideoListAdapter {

    public VideoListAdapter(Context context) {
        super(context);
    }

    /**
     * Maps the play details row actions onto the float window listener: a row tap plays, like
     * marks a favourite, more shows the detail. The row index and source views are not passed on.
     */
    public void setItemListener(final VideoItemListener itemListener) {
        setListener(new VideoActionListener() {
            @Override
            public void onItemClicked(Video video, int index, View sourceView) {
                itemListener.onPlay(video);
            }

            @Override
            public void onLikeClicked(Video video) {
                itemListener.onFavorite(video);
            }

            @Override
            public void onMoreClicked(ViewGroup parent, Video video, View sourceView) {
                itemListener.onShowDetail(parent, video);
            }
        });
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        // Rows are recycled, so the icon is set to shown or gone on every bind; otherwise a reused
        // row would keep another video's mark.
        itemView = super.getView(position, itemView, parent);
        // The playing row is the one marked with the play icon.
        itemView.findViewById(R.id.ic_view_play).setVisibility(((Video) getItem(position)).isPlaying() ? View.VISIBLE : View.GONE);
        return itemView;
    }

    public interface VideoItemListener {
        void onFavorite(Video video);

        void onShowDetail(ViewGroup parent, Video video);

        void onPlay(Video video);
    }
}
