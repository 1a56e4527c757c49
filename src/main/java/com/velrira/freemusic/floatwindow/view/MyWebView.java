package com.velrira.freemusic.floatwindow.view;

import android.content.Context;
import android.webkit.WebView;

/**
 * The player's web view. It is told it stays visible when its window is hidden, so the page
 * keeps playing while the float window is out of sight.
 */
public class MyWebView extends WebView {

    public MyWebView(Context context) {
        super(context);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // The page is always told VISIBLE, whatever visibility is passed, so hiding the window
        // does not stop playback.
        super.onWindowVisibilityChanged(VISIBLE);
    }
}
