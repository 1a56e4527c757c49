/*
 * Binds a list of Video items to ListView rows, where each row shows either a native ad or a
 * checkable video. getView reuses rows through a ViewHolder kept in the row's tag, then picks the
 * ad layout or the video content layout by testing for AdVideo. Clicks on video rows go to the
 * CheckListener; the adapter only reads each video's checked flag and never changes it. setVideos
 * swaps in the list and triggers a redraw.
 */
package com.velrira.freemusic.playlistmanage.adapter;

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

    private Context context;
    /**
     * Held by reference, not copied, so changes the owner makes to this list show after the next
     * notifyDataSetChanged; it is null until setVideos runs.
     */
    private List<Video> videos;
    /**
     * May be null, in which case clicks on video rows do nothing.
     */
    private CheckListener checkListener;
    private LayoutInflater inflater;

    public VideoListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setCheckListener(CheckListener listener) {
        checkListener = listener;
    }

    @Override
    public int getCount() {
        // A list that has not been set yet counts as zero rows, so the ListView asks for no views.
        return (videos == null) ? 0 : videos.size();
    }

    @Override
    public Object getItem(int position) {
        // Only safe for positions below getCount, which the ListView guarantees when it calls
        // this.
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever items are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A new row is inflated only when the ListView has no recycled row to hand back; recycled
        // rows carry their holder in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.manage_video_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Video video = (Video) getItem(position);
        if(video instanceof AdVideo){
            NativeAd nativeAd = ((AdVideo)video).getNativeAd();
            // Both layouts live in the same row, so one is hidden and the other shown on every
            // bind.
            convertView.findViewById(R.id.content).setVisibility(View.GONE);
            LinearLayout facebookAdLayout = convertView.findViewById(R.id.facebook_ad_view);
            facebookAdLayout.setVisibility(View.VISIBLE);

            // Add the AdChoices icon
            RelativeLayout adChoicesContainer = facebookAdLayout.findViewById(R.id.native_ad_icon_container);
            // The container's tag holds the AdChoicesView of the last bind, which a rebind replaces.
            AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
            adChoicesContainer.removeView((View) adChoicesContainer.getTag());
            adChoicesContainer.setTag(adChoicesView);
            adChoicesContainer.addView(adChoicesView);

            // The icon is optional; without it the icon view is cleared of the last ad's image.
            ImageView nativeAdIcon = facebookAdLayout.findViewById(R.id.native_ad_icon);
            // Loads the icon with the application context, not the adapter's context.
            if(nativeAd.getAdIcon()!=null){
                Glide.with(FreeMusicApplication.getContext())
                        .load(nativeAd.getAdIcon().getUrl())
                        .into(nativeAdIcon);
            } else {
                Glide.clear(nativeAdIcon);
            }

            TextView nativeAdTitle = facebookAdLayout.findViewById(R.id.native_ad_title);
            // Title and call-to-action text are set on every bind so a recycled ad row never shows
            // the previous ad's text.
            nativeAdTitle.setText(nativeAd.getAdTitle());

            TextView callToActionText = facebookAdLayout.findViewById(R.id.native_ad_call_to_action);
            callToActionText.setText(nativeAd.getAdCallToAction());

            // Register the whole ad layout so it responds to clicks.
            nativeAd.registerViewForInteraction(facebookAdLayout);


        }else {
            // Visibility is reset in both directions because a recycled row may last have shown an
            // ad.
            convertView.findViewById(R.id.content).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.facebook_ad_view).setVisibility(View.GONE);

            // A missing count shows an empty string rather than leaving the old row's text in
            // place.
            holder.viewCount.setText((video.getViewCount() == null) ? "" : NumberFormatter.formatCount(video.getViewCount()));
            // The rating is shown as a percent with a trailing "%", for example 87 becomes "87%";
            // a null rating leaves the field empty.
            holder.rating.setText((video.getRating() == null) ? "" : NumberFormatter.getRatingPercent(video) + "%");

            // The placeholder covers the row while the preview loads and also replaces any image
            // left from the previous video.
            Glide.with(context)
                    .load(video.getPreview())
                    .placeholder(R.mipmap.playlist_detail_preview_default)
                    .into(holder.preview);

            holder.title.setText(video.getTitle());

            // The checkbox image only mirrors the video's checked flag; the listener is what flips
            // that flag.
            if (video.isChecked()) {
                holder.checkbox.setImageResource(R.mipmap.ic_manage_checkbox_selected);
            } else {
                holder.checkbox.setImageResource(R.mipmap.ic_manage_checkbox_normal);
            }

            // The listener is attached on every bind so the captured video and position match the
            // row being shown now.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (checkListener != null) {
                        checkListener.onVideoClick(video, position);
                    }
                }
            });

        }

        return convertView;
    }

    /**
     * Caches the row's child views once per inflated row so getView avoids repeated findViewById
     * calls.
     */
    public class ViewHolder {
        ImageView preview, playIcon, likeDegree, checkbox;
        TextView title, viewCount, rating;

        ViewHolder(View view) {
            preview = view.findViewById(R.id.preview);
            playIcon = view.findViewById(R.id.ic_view_play);
            title = view.findViewById(R.id.title);
            checkbox = view.findViewById(R.id.manage_checkbox);
            viewCount = view.findViewById(R.id.viewcount);
            rating = view.findViewById(R.id.degree);
            likeDegree = view.findViewById(R.id.likedegree);
        }
    }

    /**
     * Receives the tapped video and its list position.
     */
    public interface CheckListener {
        void onVideoClick(Video video, int position);
    }

    /**
     * Call this on the main thread, since it triggers a redraw of the list.
     */
    public void setVideos(List<Video> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }
}
