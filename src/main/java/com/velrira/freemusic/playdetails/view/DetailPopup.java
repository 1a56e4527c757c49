package com.velrira.freemusic.playdetails.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elabdev.freemusic.R;

/**
 * Options for one video: add to playlist, play, share and delete. The mode decides whether the
 * play entry reads "Play now" or "Play next" and whether the delete entry is shown.
 */
public class DetailPopup extends PopupWindow implements View.OnClickListener {

    /** The play entry reads "Play next" instead of "Play now". */
    public static final int MODE_PLAY_NEXT = 1;
    /** The delete entry is shown. */
    public static final int MODE_DELETE = 8;

    private DetailPopupListener listener;
    private TextView playView;
    private View deleteView;
    private int offsetX;
    private int offsetY;

    public DetailPopup(Context context) {
        super(context);
        // Inflated without a parent because the popup holds the view. Size comes from setWidth and
        // setHeight below.
        View content = LayoutInflater.from(context).inflate(R.layout.playdetails_detail_popup, null);
        content.findViewById(R.id.popup_add_to_playlist).setOnClickListener(this);
        content.findViewById(R.id.popup_share).setOnClickListener(this);
        playView = content.findViewById(R.id.popup_play);
        playView.setOnClickListener(this);
        deleteView = content.findViewById(R.id.popup_delete);
        deleteView.setOnClickListener(this);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background and focus let a touch outside the popup dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        setFocusable(true);
        // Default until the caller sets one: "Play now", with no delete entry.
        setMode(0);
    }

    /**
     * mode is a bit set. 0 gives "Play now" without delete; 9 (MODE_PLAY_NEXT | MODE_DELETE) gives
     * "Play next" with delete. Other bits are ignored.
     */
    public void setMode(int mode) {
        playView.setText((mode & MODE_PLAY_NEXT) != 0 ? R.string.play_next : R.string.playlist_detail_popup_window_play_now);
        deleteView.setVisibility((mode & MODE_DELETE) != 0 ? View.VISIBLE : View.GONE);
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void setListener(DetailPopupListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the popup in the parent's window; the offsets are added to x and y.
     */
    public void show(View parent, int gravity, int x, int y) {
        // Offsets set once are applied on every show, e.g. x = 0 with offsetX = 16 passes 16.
        showAtLocation(parent, gravity, x + offsetX, y + offsetY);
    }

    @Override
    public void onClick(View v) {
        // With no listener a tap is dropped. No entry dismisses the popup itself, so it stays open
        // either way.
        if (listener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.popup_add_to_playlist) {
            listener.onAddToPlaylist();
        } else if (id == R.id.popup_play) {
            listener.onPlay();
        } else if (id == R.id.popup_share) {
            listener.onShare();
        } else if (id == R.id.popup_delete) {
            listener.onDelete();
        }
    }

    public interface DetailPopupListener {
        void onAddToPlaylist();

        void onPlay();

        void onShare();

        void onDelete();
    }
}
