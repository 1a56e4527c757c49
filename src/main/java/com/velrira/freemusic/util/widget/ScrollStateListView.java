package com.velrira.freemusic.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that follows its own scroll state and reports when a scroll comes to rest with the
 * last row in view, so a list can page on reaching its end.
 */
public class ScrollStateListView extends ListView implements AbsListView.OnScrollListener {

    private OnScrollEndListener scrollEndListener;

    public ScrollStateListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view is its own scroll listener; a later setOnScrollListener call replaces it and
        // ends the end-of-list reports.
        setOnScrollListener(this);
    }

    public void setOnScrollEndListener(OnScrollEndListener listener) {
        this.scrollEndListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && scrollEndListener != null
                && getCount() > 0 && getLastVisiblePosition() >= getCount() - 1) {
            // Fires on every rest at the end, so the listener may be called again before the next
            // page arrives.
            scrollEndListener.onScrollEnd();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface OnScrollEndListener {
        void onScrollEnd();
    }
}
