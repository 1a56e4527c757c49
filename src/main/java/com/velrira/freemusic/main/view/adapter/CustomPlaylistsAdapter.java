/*
 * Narrows the shared playlist list to custom playlists and the create-new entry. Other rows are
 * still bound, but they are collapsed to zero height and set GONE. Row positions therefore keep
 * matching the parent's backing list, and only the kept rows take up space.
 */
package com.velrira.freemusic.main.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.velrira.freemusic.util.DensityUtil;

public class CustomPlaylistsAdapter extends PlaylistsAdapter {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((PlaylistViewHolder) holder, position);
    }

    @Override
    public void bindItemHolder(PlaylistViewHolder holder, int position) {
        super.bindItemHolder(holder, position);
        // The parent's bind shows the more button for custom playlists. Hiding it after that call
        // removes it from every row here, so these two calls must stay in this order.
        holder.moreButton.setVisibility(View.GONE);

        // Only custom playlists and the "create new" entry are shown; other rows collapse to zero height
        if (!playlists.get(position).isCustomPlayList() && !playlists.get(position).isCreateNewPlayList()) {
            holder.itemView.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            params.height = 0;
            holder.itemView.setLayoutParams(params);
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            // Kept rows get a fixed 62 dp height. This restores a recycled holder that an earlier
            // bind collapsed to zero.
            params.height = DensityUtil.dp2px(62.0F);
            holder.itemView.setLayoutParams(params);
        }
    }
}
