/*
 * Shows a short toast whose body is a TextView built here from the application context. The view
 * gets padding from two dimension resources, the toast background drawable and white text, and is
 * then handed to ViewToast.show for display.
 */
package com.velrira.freemusic.util.widget.toast;

import android.content.res.Resources;
import android.graphics.Color;
import android.widget.TextView;

import com.elabdev.freemusic.R;
import com.velrira.freemusic.FreeMusicApplication;

public class TextToast extends ViewToast {

    /**
     * resId must name a string resource. It is resolved against the application context and then
     * shown exactly as showText would show it.
     */
    public static void showResource(int resId) {
        showText(FreeMusicApplication.getContext().getString(resId));
    }

    public static void showText(String text) {
        Resources res = FreeMusicApplication.getContext().getResources();
        int marginLeftRight = res.getDimensionPixelOffset(
                R.dimen.widget_toast_margin_left_right);
        int marginTopBottom = res.getDimensionPixelOffset(
                R.dimen.widget_toast_margin_top_bottom);

        TextView toastView = new TextView(FreeMusicApplication.getContext());
        toastView.setBackgroundResource(R.drawable.widget_toast_bg);
        toastView.setPadding(marginLeftRight, marginTopBottom,
                marginLeftRight, marginTopBottom);
        toastView.setTextColor(Color.WHITE);
        // A plain number passed to setTextSize is in scaled pixels, so 16 follows the user's font
        // scale.
        toastView.setTextSize(16);
        toastView.setText(text);

        show(toastView);
    }
}
