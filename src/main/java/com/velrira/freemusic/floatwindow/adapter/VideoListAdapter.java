package com.velrira.freemusic.floatwindow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elabdev.freemusic.R;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.velrira.freemusic.FreeMusicApplication;
import com.velrira.freemusic.data.api.bean.Video;
import com.velrira.freemusic.runtime.bean.AdVideo;
import com.velrira.freemusic.util.NumberFormatter;

import java.util.List;

/**
 * The player's queue in the big window, ad rows included; the playing row shows the play mark.
 * Rows use the play details row layout.
 */
public class VideoListAdapter extends BaseAdapter {

    private List<Video> videos;
    private VideoItemListener itemListener;
    private LayoutInflater inflater;
    private Context context;

    public VideoListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list itself (the controller's queue), so notifyDataSetChanged shows its
     * changes.
     */
    public void setVideos(List<Video> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    public void setItemListener(VideoItemListener listener) {
        itemListener = listener;
    }

    @Override
    public int getCount() {
        return videos == null ? 0 : videos.size();
    }

    @Override
    public Object getItem(int i) {
        return videos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View itemView, final ViewGroup parent) {
        if (itemView == null) {
            itemView = inflater.inflate(R.layout.base_video_list, parent, false);
        }
        final Video video = (Video) getItem(position);
        View content = itemView.findViewById(R.id.content);
        LinearLayout nativeAdLayout = (LinearLayout) itemView.findViewById(R.id.facebook_ad_view);

        if (video instanceof AdVideo) {
            NativeAd nativeAd = ((AdVideo) video).getNativeAd();
            content.setVisibility(View.GONE);
            nativeAdLayout.setVisibility(View.VISIBLE);
            RelativeLayout iconContainer = (RelativeLayout) nativeAdLayout.findViewById(R.id.native_ad_icon_container);
            iconContainer.addView(new AdChoicesView(context, nativeAd, true));
            if (nativeAd.getAdIcon() != null) {
                ImageView iconView = (ImageView) nativeAdLayout.findViewById(R.id.native_ad_icon);
                Glide.with(FreeMusicApplication.getContext()).load(nativeAd.getAdIcon().getUrl()).into(iconView);
            }
            ((TextView) nativeAdLayout.findViewById(R.id.native_ad_title)).setText(nativeAd.getAdTitle());
            ((TextView) nativeAdLayout.findViewById(R.id.native_ad_call_to_action)).setText(nativeAd.getAdCallToAction());
            nativeAd.registerViewForInteraction(nativeAdLayout);
            return itemView;
        }

        content.setVisibility(View.VISIBLE);
        nativeAdLayout.setVisibility(View.GONE);
        ((TextView) itemView.findViewById(com.facebook.ads.R.id.title)).setText(video.getTitle());
        ((TextView) itemView.findViewById(R.id.viewcount)).setText(video.getViewCount() == null ? "" : NumberFormatter.formatCount(video.getViewCount()));
        ((TextView) itemView.findViewById(R.id.degree)).setText(video.getRating() == null ? "" : NumberFormatter.getRatingPercent(video) + "%");
        Glide.with(context).load(video.getPreview()).placeholder(R.mipmap.playlist_detail_preview_default).into((ImageView) itemView.findViewById(R.id.preview));
        // The playing row is the one marked with the play icon.
        itemView.findViewById(R.id.ic_view_play).setVisibility(video.isPlaying() ? View.VISIBLE : View.GONE);
        ImageView likeButton = (ImageView) itemView.findViewById(R.id.like);
        likeButton.setImageResource(video.isMyFavorite() ? R.mipmap.playlist_like_selected : R.mipmap.playlist_like_normal);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onPlay(video);
                }
            }
        });
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onFavorite(video);
                }
            }
        });
        itemView.findViewById(R.id.more_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onShowDetail(parent, video);
                }
            }
        });
        return itemView;
    }

    public interface VideoItemListener {
        void onFavorite(Video video);

        void onShowDetail(ViewGroup parent, Video video);

        void onPlay(Video video);
    }
}
