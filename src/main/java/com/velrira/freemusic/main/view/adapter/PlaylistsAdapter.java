/*
 * Shows playlists as RecyclerView rows with a cover, title, item count and more button, and
 * forwards taps to a PlaylistCallback. setPlaylists copies entries into an internal list, which
 * subclasses read through the protected field. Binding picks the cover by playlist kind: a bundled
 * image for the create-new, favorite and history entries, a stored preview for custom playlists,
 * and the playlist's own preview for the rest. Every row uses one layout and one holder type.
 */
package com.velrira.freemusic.main.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elabdev.freemusic.R;
import com.velrira.freemusic.FreeMusicApplication;
import com.velrira.freemusic.data.api.bean.Playlist;
import com.velrira.freemusic.runtime.AppRuntime;

import java.util.ArrayList;
import java.util.List;

public class PlaylistsAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    /**
     * Null until setPlaylists runs; getItemCount reads its size, so setPlaylists must be called
     * before the RecyclerView asks for a count.
     */
    protected List<Playlist> playlists;
    private PlaylistCallback callback;

    public PlaylistsAdapter() {
        this.inflater = LayoutInflater.from(FreeMusicApplication.getContext());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((PlaylistViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public void setPlaylists(List<Playlist> playlists) {
        // Clears and refills one internal list instead of adopting the argument, so later changes
        // to the caller's list do not reach the rows until the next setPlaylists.
        if (this.playlists != null) {
            this.playlists.clear();
        } else {
            this.playlists = new ArrayList<>();
        }
        this.playlists.addAll(playlists);
        notifyDataSetChanged();
    }

    public PlaylistViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.main_playlists_item, parent, false);
        return new PlaylistViewHolder(view);
    }

    public void bindItemHolder(final PlaylistViewHolder holder, int position) {
        final Playlist playlist = getPlaylist(position);

        // The three built-in kinds get a bundled image and no more button. The checks run as
        // create-new, then favorite, then history, so a playlist flagged as more than one kind
        // takes the first match.
        if (playlist.isCreateNewPlayList() || playlist.isMyFavoritePlayList() || playlist.isPlayHistoryPlayList()) {

            if (playlist.isCreateNewPlayList()) {
                Glide.with(FreeMusicApplication.getContext()).load(R.mipmap.playlist_detail_create).centerCrop().into(holder.cover);

            } else if (playlist.isMyFavoritePlayList()) {
                Glide.with(FreeMusicApplication.getContext()).load(R.mipmap.playlist_detail_favorite).centerCrop().into(holder.cover);

            } else if (playlist.isPlayHistoryPlayList()) {
                Glide.with(FreeMusicApplication.getContext()).load(R.mipmap.playlist_detail_recent).centerCrop().into(holder.cover);
            }

            holder.moreButton.setVisibility(View.GONE);
        } else {
            if (playlist.isCustomPlayList()) {
                // Custom playlists load their cover from the storage's preview for that playlist,
                // with a placeholder shown while it loads.
                Glide.with(FreeMusicApplication.getContext()).load(AppRuntime.getShared().getStorage().getPlaylistPreview(playlist)).centerCrop().placeholder(R.mipmap.cover_new_playlist).into(holder.cover);
            } else {
                Glide.with(FreeMusicApplication.getContext()).load(playlist.getPreview()).centerCrop().into(holder.cover);
            }
            holder.moreButton.setVisibility(View.VISIBLE);
        }

        holder.title.setText(playlist.getTitle());

        // Both branches set visibility, so a recycled holder never keeps the previous row's state.
        if (playlist.isCreateNewPlayList()) {
            holder.description.setVisibility(View.GONE);
        } else {
            holder.description.setVisibility(View.VISIBLE);
        }

        // The count text is set on every row, including create-new rows, where it stays hidden.
        holder.description.setText(FreeMusicApplication.getContext().getString(R.string.main_playlists_item_desc, playlist.getItemCount()));
        // Both listeners are rebuilt on each bind and capture this row's playlist. They check
        // callback at click time, so setCallback can run before or after binding.
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PlaylistsAdapter.this.callback != null) {
                    PlaylistsAdapter.this.callback.onPlaylistMoreClick(v, playlist);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PlaylistsAdapter.this.callback != null)
                    PlaylistsAdapter.this.callback.onPlaylistClick(playlist);
            }
        });
    }

    /**
     * Positions map one-to-one to list indices; CustomPlaylistsAdapter relies on this by
     * collapsing rows instead of removing them.
     */
    public Playlist getPlaylist(int position) {
        return playlists.get(position);
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    public void setCallback(PlaylistCallback callback) {
        this.callback = callback;
    }

    public interface PlaylistCallback {
        void onPlaylistMoreClick(View view, Playlist playlist);

        void onPlaylistClick(Playlist playlist);
    }

    /**
     * Caches the row's cover, title, description and more button lookups; its itemView field
     * shadows the base class's and holds the same view.
     */
    class PlaylistViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView cover;
        TextView title, description;
        ImageView moreButton;

        public PlaylistViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.cover = itemView.findViewById(R.id.main_playlists_item_preview);
            this.title = itemView.findViewById(R.id.main_playlists_item_name);
            this.description = itemView.findViewById(R.id.main_playlists_item_description);
            this.moreButton = itemView.findViewById(R.id.main_playlists_item_more);
        }
    }

}
