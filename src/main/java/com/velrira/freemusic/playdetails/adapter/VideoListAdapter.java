/*
 * Binds a list of Video objects to rows that all share one inflated layout, and shows each row
 * either as a native ad or as a normal video. getView reuses recycled rows through a ViewHolder
 * kept in the view's tag. It toggles the visibility of the two sections because a recycled row may
 * last have shown the other kind. Taps on a row, its like button or its more button go to the
 * VideoActionListener given to setListener. setVideos swaps in a new list and asks the widget to
 * redraw.
 */
package com.velrira.freemusic.playdetails.adapter;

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

public class VideoListAdapter extends BaseAdapter {

    /**
     * Stored as the reference passed to setVideos, so any changes the caller later makes to that
     * list appear here once notifyDataSetChanged runs.
     */
    private List<Video> videos;
    private VideoActionListener listener;
    private LayoutInflater inflater;
    private Context context;

    public void setListener (VideoActionListener listener) {
        this.listener = listener;
    }

    public VideoListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // Before the first setVideos the list is null, so the widget sees zero rows and never
        // calls getItem.
        return videos == null ? 0 : videos.size();
    }

    @Override
    public Object getItem(int i) {
        return videos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable when items are inserted or
        // removed.
        return i;
    }

    @Override
    public View getView(final int position, View itemView, final ViewGroup parent) {

        ViewHolder holder;

        // A fresh row is inflated only when there is no recycled view; otherwise the holder saved
        // in its tag avoids repeating the findViewById lookups.
        if (itemView == null) {
            itemView = inflater.inflate(R.layout.base_video_list, parent, false);
            holder = new ViewHolder(itemView);
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) itemView.getTag();
        }

        final Video video = (Video) getItem(position);

        // Ad entries live in the same list as videos, so the row's type is chosen per position
        // rather than by a separate view type.
        if (video instanceof AdVideo) {

            final NativeAd nativeAd = ((AdVideo) video).getNativeAd();
            itemView.findViewById(R.id.content).setVisibility(View.GONE);
            LinearLayout nativeAdLayout = itemView.findViewById(R.id.facebook_ad_view);
            nativeAdLayout.setVisibility(View.VISIBLE);
            // Each bind creates a new AdChoicesView for the current ad.
            AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
            // The container's tag holds the AdChoicesView of the last bind, which a rebind replaces.
            RelativeLayout adChoicesContainer = nativeAdLayout.findViewById(R.id.native_ad_icon_container);
            adChoicesContainer.removeView((View) adChoicesContainer.getTag());
            adChoicesContainer.setTag(adChoicesView);
            adChoicesContainer.addView(adChoicesView);
            ImageView iconView = nativeAdLayout.findViewById(R.id.native_ad_icon);
            // Without an icon the pending load is cleared, so a recycled row does not keep the
            // previous ad's image.
            if (nativeAd.getAdIcon() != null) {
                Glide.with(FreeMusicApplication.getContext()).load(nativeAd.getAdIcon().getUrl()).into(iconView);
            } else {
                Glide.clear(iconView);
            }
            ((TextView)nativeAdLayout.findViewById(R.id.native_ad_title)).setText(nativeAd.getAdTitle());
            ((TextView)nativeAdLayout.findViewById(R.id.native_ad_call_to_action)).setText(nativeAd.getAdCallToAction());

            // The whole ad section is registered, so taps anywhere in it go to the ad SDK rather
            // than to the adapter's listener.
            nativeAd.registerViewForInteraction(nativeAdLayout);

        } else {

            // Both sections are reset here because the recycled row may last have been bound as an
            // ad.
            itemView.findViewById(R.id.content).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.facebook_ad_view).setVisibility(View.GONE);

            // Null counts or ratings become empty text, which clears any value left from a
            // previously bound video.
            holder.viewCountText.setText(video.getViewCount() == null ? "" : NumberFormatter.formatCount(video.getViewCount()));
            holder.ratingText.setText(video.getRating() == null ? "" : NumberFormatter.getRatingPercent(video) + "%");
            Glide.with(context).load(video.getPreview()).placeholder(R.mipmap.playlist_detail_preview_default).into(holder.preview);
            holder.title.setText(video.getTitle());

            // Both branches set the image so a recycled row never keeps the previous video's like
            // state.
            if (video.isMyFavorite()) {
                holder.likeButton.setImageResource(R.mipmap.playlist_like_selected);
            } else {
                holder.likeButton.setImageResource(R.mipmap.playlist_like_normal);
            }

            // A final copy lets the anonymous listeners capture this row's view.
            final View finalItemView = itemView;
            // The listeners are set again on every bind, so the captured video and position always
            // match the row's current item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClicked(video, position, finalItemView);
                    }
                }
            });
            holder.likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onLikeClicked(video);
                    }
                }
            });
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The parent list is passed along with the tapped row so the receiver can
                        // place its popup relative to them.
                        listener.onMoreClicked(parent, video, finalItemView);
                    }
                }
            });

        }

        return itemView;
    }

    /**
     * Filled once per inflated row and reused on each later bind through the view's tag.
     */
    public class ViewHolder {
        ImageView preview;
        ImageView playIcon;
        TextView title;
        ImageView moreButton;
        ImageView likeButton;
        TextView viewCountText;
        TextView ratingText;
        ImageView likeDegreeIcon;

        ViewHolder(View root) {
            preview = root.findViewById(R.id.preview);
            playIcon = root.findViewById(R.id.ic_view_play);
            title = root.findViewById(R.id.title);
            moreButton = root.findViewById(R.id.more_detail);
            likeButton = root.findViewById(R.id.like);
            viewCountText = root.findViewById(R.id.viewcount);
            ratingText = root.findViewById(R.id.degree);
            likeDegreeIcon = root.findViewById(R.id.likedegree);
        }
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
        // Triggers getCount and getView again, so the widget redraws from the new list.
        this.notifyDataSetChanged();
    }

    public interface VideoActionListener {
        void onItemClicked(Video video, int index, View sourceView);
        void onLikeClicked(Video video);
        void onMoreClicked(ViewGroup parent, Video video, View sourceView);
    }
}
