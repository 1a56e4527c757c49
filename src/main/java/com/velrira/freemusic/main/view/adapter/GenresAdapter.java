/*
 * Feeds an ExpandableListView with playlist groups. Each group header reports taps through
 * GenresCallback, and each child is a row that packs several playlists side by side. The group
 * named "Top Hot" gets a header with nothing bound to it and a two-per-row child layout. Every
 * other group shows its name in the header and uses three-slot rows, where each slot holds either
 * a playlist or a native ad (AdPlayList). getGroupType and getChildType choose these layouts by
 * group name, and holders are kept in view tags so recycled rows are rebound instead of
 * re-inflated. setGroups supplies the data and refreshes the list.
 */
package com.velrira.freemusic.main.view.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elabdev.freemusic.R;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.velrira.freemusic.FreeMusicApplication;
import com.velrira.freemusic.data.api.bean.Playlist;
import com.velrira.freemusic.main.model.bean.PlayListGroup;
import com.velrira.freemusic.runtime.bean.AdPlayList;

import java.util.List;

public class GenresAdapter extends BaseExpandableListAdapter {
    private LayoutInflater inflater;
    private ExpandableListView listView;
    /**
     * Null until setGroups is called; until then getGroupCount reports zero groups.
     */
    private List<PlayListGroup> groups;
    /**
     * Set through setListener; group header taps skip the call while it is null.
     */
    private GenresCallback listener;

    /**
     * Delegates to childAt, which indexes the group's playlist list directly by childPosition.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childAt(groupPosition, childPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupAt(groupPosition);
    }

    @SuppressLint("UseSparseArrays")
    public GenresAdapter() {
        // Uses the application context from FreeMusicApplication, so the adapter needs no Context
        // argument to build its inflater.
        inflater = LayoutInflater.from(FreeMusicApplication.getContext());
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts rows, not playlists: Top Hot packs two playlists per row and other groups three,
        // rounding up so a partial last row still appears. For example, 7 playlists give 4 rows in
        // Top Hot (3 full rows plus one) and 3 rows elsewhere (2 full rows plus one). A null
        // playlist list gives zero rows.
        List<Playlist> playLists = groups.get(groupPosition).getPlayLists();
        return playLists == null ? 0 : groups.get(groupPosition).getGroupName().equals("Top Hot") ? (playLists.size() % 2 == 0 ? (playLists.size() / 2) : (playLists.size() / 2 + 1)) : (playLists.size() % 3 == 0 ? (playLists.size() / 3) : (playLists.size() / 3 + 1));
    }

    public PlayListGroup groupAt(int groupPosition) {
        return groups.get(groupPosition);
    }

    public Playlist childAt(int groupPosition, int childPosition) {
        return groupAt(groupPosition).getPlayLists().get(childPosition);
    }

    /**
     * Ids are plain positions, which matches hasStableIds returning false: rows are not tracked by
     * id across data changes.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final PlayListGroup playListGroup = groupAt(groupPosition);
        // A null group entry is returned without binding, as whatever convertView was passed in.
        if (playListGroup == null) {
            return convertView;
        }
        // Type 0 is the Top Hot group (see getGroupType); its header gets no name and no click
        // handler, and its holder holds no views.
        switch (getGroupType(groupPosition)) {
            case 0:
                EmptyGroupViewHolder emptyGroupViewHolder;
                // Because two group types are reported, the list hands back only a convertView
                // inflated for the same type, so the tag cast matches the layout.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.genres_expandable_group_null_layout, parent, false);
                    emptyGroupViewHolder = new EmptyGroupViewHolder(convertView);
                    convertView.setTag(emptyGroupViewHolder);
                } else {
                    emptyGroupViewHolder = (EmptyGroupViewHolder) convertView.getTag();
                }
                break;
            default:
                GroupViewHolder groupViewHolder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.genres_expandable_group_layout, parent, false);
                    groupViewHolder = new GroupViewHolder(convertView);
                    convertView.setTag(groupViewHolder);
                } else {
                    groupViewHolder = (GroupViewHolder) convertView.getTag();
                }
                groupViewHolder.groupName.setText(playListGroup.getGroupName());
                // The listener is replaced on every bind, so a recycled header reports the group
                // it now shows rather than the one it was first built for.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onGroupSelected(playListGroup);
                        }
                    }
                });
                break;
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // playlists is the whole group's list; each slot in a row picks its entry by an offset
        // from that row's start index.
        final List<Playlist> playlists = groupAt(groupPosition).getPlayLists();
        // Type 0 is the Top Hot group, laid out two per row; any other group uses the three-slot
        // grid.
        switch (getChildType(groupPosition, childPosition)) {
            case 0:
                //Top: two playlists per row
                final TopViewHolder topViewHolder;
                // Row r covers playlists 2r and 2r+1; for example, row 3 covers indices 6 and 7.
                // The second slot is bound and shown only when that index exists.
                final int top = childPosition * 2;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.main_genres_top_grid_view_item, parent, false);
                    topViewHolder = new TopViewHolder(convertView);
                    convertView.setTag(topViewHolder);
                } else {
                    topViewHolder = (TopViewHolder) convertView.getTag();
                }
                if (top < playlists.size()) {
                    Glide.with(FreeMusicApplication.getContext()).load(playlists.get(top).getPreview()).placeholder(R.mipmap.main_genres_playlist_background_default).centerCrop().into(topViewHolder.topCover);
                    topViewHolder.topName.setText(playlists.get(top).getTitle());
                    // The listener reads the final playlists reference and index when tapped,
                    // which is why both are declared final.
                    topViewHolder.topRoot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onPlaylistSelected(playlists.get(top));
                        }
                    });
                }
                if (top + 1 < playlists.size()) {
                    Glide.with(FreeMusicApplication.getContext()).load(playlists.get(top + 1).getPreview()).placeholder(R.mipmap.main_genres_playlist_background_default).centerCrop().into(topViewHolder.latestCover);
                    topViewHolder.latestName.setText(playlists.get(top + 1).getTitle());
                    topViewHolder.latestRoot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onPlaylistSelected(playlists.get(top + 1));
                        }
                    });
                    topViewHolder.latestRoot.setVisibility(View.VISIBLE);
                } else {
                    // An odd count leaves the last row's second slot empty; INVISIBLE keeps its
                    // space.
                    topViewHolder.latestRoot.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                //Grid: three playlists or ads per row
                final GridViewHolder gridViewHolder;
                // Row r covers playlists 3r, 3r+1 and 3r+2; for example, row 2 covers indices 6, 7
                // and 8. With 7 playlists only index 6 exists there, so the second and third slots
                // take the empty branches.
                final int first = childPosition * 3;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.main_genres_grid_view_item, parent, false);
                    gridViewHolder = new GridViewHolder(convertView);
                    convertView.setTag(gridViewHolder);
                } else {
                    gridViewHolder = (GridViewHolder) convertView.getTag();
                }
                if (first < playlists.size()) {
                    Playlist playlist = playlists.get(first);
                    // Each slot has two alternative views, a playlist view and an ad view. An
                    // AdPlayList entry shows the ad view, any other entry shows the playlist view,
                    // and the unused one is set GONE.
                    if (playlist instanceof AdPlayList) {
                        gridViewHolder.adRoot1.setVisibility(View.VISIBLE);
                        bindAdView(gridViewHolder.adName1, gridViewHolder.adCover1, gridViewHolder.adContainer1, gridViewHolder.adCallToAction1, (AdPlayList) playlist);
                        gridViewHolder.root1.setVisibility(View.GONE);
                    } else {
                        gridViewHolder.adRoot1.setVisibility(View.GONE);
                        Glide.with(FreeMusicApplication.getContext()).load(playlist.getPreview()).placeholder(R.mipmap.main_genres_playlist_background_default).centerCrop().into(gridViewHolder.cover1);
                        gridViewHolder.name1.setText(playlist.getTitle());
                        gridViewHolder.root1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onPlaylistSelected(playlists.get(first));
                            }
                        });
                        gridViewHolder.root1.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Past the end of the list, both views of the slot go INVISIBLE, so the empty
                    // slot still takes its space in the row.
                    gridViewHolder.root1.setVisibility(View.INVISIBLE);
                    gridViewHolder.adRoot1.setVisibility(View.INVISIBLE);
                }
                if (first + 1 < playlists.size()) {
                    Playlist playlist = playlists.get(first + 1);
                    if (playlist instanceof AdPlayList) {
                        gridViewHolder.adRoot2.setVisibility(View.VISIBLE);
                        bindAdView(gridViewHolder.adName2, gridViewHolder.adCover2, gridViewHolder.adContainer2, gridViewHolder.adCallToAction2, (AdPlayList) playlist);
                        gridViewHolder.root2.setVisibility(View.GONE);
                    } else {
                        gridViewHolder.adRoot2.setVisibility(View.GONE);
                        Glide.with(FreeMusicApplication.getContext()).load(playlist.getPreview()).placeholder(R.mipmap.main_genres_playlist_background_default).centerCrop().into(gridViewHolder.cover2);
                        gridViewHolder.name2.setText(playlist.getTitle());
                        gridViewHolder.root2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onPlaylistSelected(playlists.get(first + 1));
                            }
                        });
                        gridViewHolder.root2.setVisibility(View.VISIBLE);
                    }
                } else {
                    gridViewHolder.root2.setVisibility(View.INVISIBLE);
                    gridViewHolder.adRoot2.setVisibility(View.INVISIBLE);
                }
                if (first + 2 < playlists.size()) {
                    Playlist playlist = playlists.get(first + 2);
                    if (playlist instanceof AdPlayList) {
                        gridViewHolder.adRoot3.setVisibility(View.VISIBLE);
                        bindAdView(gridViewHolder.adName3, gridViewHolder.adCover3, gridViewHolder.adContainer3, gridViewHolder.adCallToAction3, (AdPlayList) playlist);
                        gridViewHolder.root3.setVisibility(View.GONE);
                    } else {
                        gridViewHolder.adRoot3.setVisibility(View.GONE);
                        Glide.with(FreeMusicApplication.getContext()).load(playlist.getPreview()).placeholder(R.mipmap.main_genres_playlist_background_default).centerCrop().into(gridViewHolder.cover3);
                        gridViewHolder.name3.setText(playlist.getTitle());
                        gridViewHolder.root3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onPlaylistSelected(playlists.get(first + 2));
                            }
                        });
                        gridViewHolder.root3.setVisibility(View.VISIBLE);
                    }
                } else {
                    // For the third slot the ad view goes GONE and the playlist view INVISIBLE, so
                    // the playlist view alone keeps the slot's space.
                    gridViewHolder.adRoot3.setVisibility(View.GONE);
                    gridViewHolder.root3.setVisibility(View.INVISIBLE);
                }
                break;
        }
        return convertView;
    }

    /**
     * Fills one ad slot from the AdPlayList's NativeAd. It puts the AdChoices view in the
     * container, in place of the one a recycled slot holds, and registers the container for ad
     * interaction. The icon loads only when the ad supplies one, and is cleared otherwise.
     */
    private void bindAdView(TextView titleView, ImageView iconView, RelativeLayout container, TextView ctaView, AdPlayList adPlayList) {
        NativeAd nativeAd = adPlayList.getNativeAd();
        AdChoicesView adChoicesView = new AdChoicesView(FreeMusicApplication.getContext(), nativeAd, true);
        // The tag always holds the AdChoices view added on this container's last bind. Removing
        // that view before storing and adding the new one keeps a recycled container from
        // collecting one per bind.
        container.removeView((View) container.getTag());
        container.setTag(adChoicesView);
        container.addView(adChoicesView);
        if (nativeAd.getAdIcon() != null) {
            Glide.with(FreeMusicApplication.getContext()).load(nativeAd.getAdIcon().getUrl()).into(iconView);
        } else {
            Glide.clear(iconView);
        }

        titleView.setText(nativeAd.getAdTitle());
        ctaView.setText(nativeAd.getAdCallToAction());
        // Registers the container with the ad library's NativeAd, so that object handles taps on
        // it; ad slots therefore never go through GenresCallback.
        nativeAd.registerViewForInteraction(container);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void setGroups(List<PlayListGroup> groups) {
        // Keeps a reference to the caller's list, not a copy, then tells the view to re-read
        // counts and rebind rows.
        this.groups = groups;
        notifyDataSetChanged();
    }

    public void setListView(ExpandableListView listView) {
        this.listView = listView;
    }

    public ExpandableListView getListView() {
        return listView;
    }

    public void setListener(GenresCallback listener) {
        this.listener = listener;
    }


    /**
     * Caches the named header's views, so recycled headers skip findViewById.
     */
    private class GroupViewHolder {
        TextView groupName;
        LinearLayout groupLayout;

        GroupViewHolder(View v) {
            groupName = v.findViewById(R.id.genres_group_name);
            groupLayout = v.findViewById(R.id.group);
        }
    }

    /**
     * Holds no views; it gives the Top Hot header a tag object, like other headers have.
     */
    private class EmptyGroupViewHolder {

        EmptyGroupViewHolder(View v) {
        }
    }

    /**
     * Two slots named top and latest for the two-per-row layout; the roots take clicks, and
     * latestRoot's visibility hides the second slot when it has no playlist.
     */
    private class TopViewHolder {
        ImageView topCover, latestCover;
        TextView topName, latestName;
        RelativeLayout topRoot, latestRoot;

        TopViewHolder(View v) {
            topCover = v.findViewById(R.id.preview_top);
            topName = v.findViewById(R.id.name_top);
            latestCover = v.findViewById(R.id.preview_latest);
            latestName = v.findViewById(R.id.name_latest);
            topRoot = v.findViewById(R.id.top);
            latestRoot = v.findViewById(R.id.latest);
        }
    }

    /**
     * Each of the three slots has a playlist set (cover, name, root) and an ad set (cover, name,
     * root, AdChoices container, call-to-action); getChildView shows one set per filled slot.
     */
    private class GridViewHolder {
        ImageView cover1, cover2, cover3;
        TextView name1, name2, name3;
        RelativeLayout root1, root2, contentRoot1, contentRoot2, contentRoot3;
        //AdNative
        ImageView adCover1, adCover2, adCover3;
        TextView adName1, adName2, adName3;
        RelativeLayout adRoot1, adRoot2, adRoot3, root3, adContainer1, adContainer2, adContainer3;
        TextView adCallToAction1, adCallToAction2, adCallToAction3;

        GridViewHolder(View v) {
            cover1 = v.findViewById(R.id.preview1);
            name1 = v.findViewById(R.id.name1);
            cover2 = v.findViewById(R.id.preview2);
            name2 = v.findViewById(R.id.name2);
            cover3 = v.findViewById(R.id.preview3);
            name3 = v.findViewById(R.id.name3);
            root1 = v.findViewById(R.id.root1);
            root2 = v.findViewById(R.id.root2);
            root3 = v.findViewById(R.id.root3);
            //AdNative
            adCover1 = v.findViewById(R.id.previewads1);
            adName1 = v.findViewById(R.id.nameads1);
            adCover2 = v.findViewById(R.id.previewads2);
            adName2 = v.findViewById(R.id.nameads2);
            adCover3 = v.findViewById(R.id.previewads3);
            adName3 = v.findViewById(R.id.nameads3);
            adRoot1 = v.findViewById(R.id.rootads1);
            adRoot2 = v.findViewById(R.id.rootads2);
            adRoot3 = v.findViewById(R.id.rootads3);
            adContainer1 = v.findViewById(R.id.ads_container_1);
            adContainer2 = v.findViewById(R.id.ads_container_2);
            adContainer3 = v.findViewById(R.id.ads_container_3);
            adCallToAction1 = v.findViewById(R.id.native_ad_call_to_action_1);
            adCallToAction2 = v.findViewById(R.id.native_ad_call_to_action_2);
            adCallToAction3 = v.findViewById(R.id.native_ad_call_to_action_3);

            contentRoot1 = v.findViewById(R.id.content1);
            contentRoot2 = v.findViewById(R.id.content2);
            contentRoot3 = v.findViewById(R.id.content3);
        }
    }

    /**
     * Receiver for taps: a non-Top Hot group header passes its group, and a playlist slot passes
     * its playlist.
     */
    public interface GenresCallback {
        void onGroupSelected(PlayListGroup playListGroup);

        void onPlaylistSelected(Playlist playList);
    }

    /**
     * The two child types match the two child layouts, so a recycled row is only reused for a row
     * of the same layout.
     */
    @Override
    public int getChildTypeCount() {
        return 2;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // The type depends on the group name alone, so every row of Top Hot is type 0 and every
        // other row is type 1; getChildrenCount uses the same name test.
        return groupAt(groupPosition).getGroupName().equals("Top Hot") ? 0 : 1;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // The same name test as getChildType: the Top Hot header is type 0 (empty header layout),
        // and any other header is type 1.
        return groupAt(groupPosition).getGroupName().equals("Top Hot") ? 0 : 1;
    }

    @Override
    public int getGroupTypeCount() {
        return 2;
    }
}
