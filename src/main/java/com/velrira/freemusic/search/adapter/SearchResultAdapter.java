/*
 * Binds a list of videos to search result rows and keeps each row's view lookups in a ViewHolder
 * stored as the row's tag. A row shows either a native ad, for AdVideo entries, with the content
 * views hidden, or a video with its Glide-loaded thumbnail, title, view count, rating and like
 * state. Clicks on a video row pass the bound video and row view to the ItemActionListener.
 * setVideos replaces the list and refreshes the rows, and a null list gives no rows.
 */
package com.velrira.freemusic.search.adapter;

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

public class SearchResultAdapter extends BaseAdapter {

    private ItemActionListener listener;
    private Context context;
    private LayoutInflater inflater;
    private List<Video> videos;

    public SearchResultAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    public void setItemActionListener(ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list, the state before setVideos, yields zero rows.
        return videos != null ? videos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getVideo(position);
    }

    public Video getVideo(int position) {
        // A position past the end yields null, and getView then leaves that row's views as they
        // were last bound.
        return videos != null && videos.size() > position ? videos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable across setVideos.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final ViewHolder viewHolder;

        // Recycled rows already carry the ViewHolder attached when they were inflated.
        if (convertView != null) {
            viewHolder = (ViewHolder)convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.search_list_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        /* show header if this is the first item */
        if (position == 0) {
            // Visibility is set both ways because a recycled row may have been the first row
            // before.
            viewHolder.headerText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.headerText.setVisibility(View.GONE);
        }

        final Video video = getVideo(position);
        if (video != null) {
            // Ads share the video list as Video subclasses, so the type decides which layout half
            // is shown.
            if (video instanceof AdVideo) {
                final NativeAd ad = ((AdVideo)video).getNativeAd();

                // Hide content view and show ad view
                convertView.findViewById(R.id.content).setVisibility(View.GONE);
                final LinearLayout adLayout = convertView.findViewById(R.id.facebook_ad_view);
                adLayout.setVisibility(View.VISIBLE);
                RelativeLayout adChoicesContainer = adLayout.findViewById(R.id.native_ad_icon_container);
                // The container's tag holds the AdChoicesView of the last bind, which a rebind
                // replaces.
                AdChoicesView adChoicesView = new AdChoicesView(context, ad, true);
                adChoicesContainer.removeView((View) adChoicesContainer.getTag());
                adChoicesContainer.setTag(adChoicesView);
                adChoicesContainer.addView(adChoicesView);

                ImageView adIcon = adLayout.findViewById(R.id.native_ad_icon);
                // Without an icon the image is cleared so a recycled row does not keep the
                // previous ad's icon.
                if (ad.getAdIcon() != null) {
                    Glide.with(FreeMusicApplication.getContext())
                            .load(ad.getAdIcon().getUrl())
                            .into(adIcon);
                } else {
                    Glide.clear(adIcon);
                }

                ((TextView) adLayout.findViewById(R.id.native_ad_title)).setText(ad.getAdTitle());
                ((TextView) adLayout.findViewById(R.id.native_ad_call_to_action)).setText(ad.getAdCallToAction());
                // The whole ad layout is registered so that taps anywhere on it count as ad
                // interactions.
                ad.registerViewForInteraction(adLayout);
            } else {
                // Show content view and hide ad view
                convertView.findViewById(R.id.content).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.facebook_ad_view).setVisibility(View.GONE);

                /* load thumbnails */
                Glide.with(FreeMusicApplication.getContext())
                        .load(video.getPreview())
                        .centerCrop()
                        .placeholder(R.mipmap.playlist_detail_preview_default)
                        .into(viewHolder.thumbnail);

                viewHolder.titleText.setText(video.getTitle());
                // Null counts and ratings set empty text so a recycled row does not keep stale
                // values.
                viewHolder.viewCountText.setText(video.getViewCount() == null ? "" : NumberFormatter.formatCount(video.getViewCount()));

                viewHolder.degreeText.setText(video.getRating() == null ? "" : NumberFormatter.getRatingPercent(video)+"%");

                // The like icon reflects isMyFavorite at bind time; the row changes only when it
                // is bound again.
                if (video.isMyFavorite()) {
                    viewHolder.likeButton.setImageResource(R.mipmap.playlist_like_selected);
                } else {
                    viewHolder.likeButton.setImageResource(R.mipmap.playlist_like_normal);
                }

                // This is a final copy for the click handlers, since the convertView parameter is
                // reassigned above.
                final View rowView = convertView;

                /* set item click listener */
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is called without a null check, so setItemActionListener
                        // must run before rows can be clicked.
                        listener.onItemClick(video, rowView);
                    }
                });

                /* set like click listener */
                viewHolder.likeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onLikeClick(video);
                    }
                });

                /* set more click listener */
                viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onMoreClick(video, parent, rowView);
                    }
                });
            }

        }

        return convertView;
    }

    /**
     * Holds the view lookups made once per inflated row so that rebinding skips findViewById.
     */
    class ViewHolder {
        TextView headerText;
        ImageView thumbnail;
        TextView titleText;
        ImageView likeButton;
        ImageView moreButton;
        TextView viewCountText;
        TextView degreeText;

        public ViewHolder(View view) {
            this.headerText = view.findViewById(R.id.header);
            this.thumbnail = view.findViewById(R.id.thumbnails);
            this.titleText = view.findViewById(R.id.title);
            this.likeButton = view.findViewById(R.id.like);
            this.moreButton = view.findViewById(R.id.more);
            this.viewCountText = view.findViewById(R.id.viewcount);
            this.degreeText = view.findViewById(R.id.degree);
        }
    }

    /**
     * Each callback gets the bound video; onMoreClick also gets the parent list and the row view.
     */
    public interface ItemActionListener {
        void onItemClick(Video video, View baseView);
        void onLikeClick(Video video);
        void onMoreClick(Video video, ViewGroup listView, View baseView);
    }

}
