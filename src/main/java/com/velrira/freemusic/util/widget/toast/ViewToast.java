/*
 * Displays any prepared view as a short toast and makes sure the Toast is created and shown on the
 * main thread. Calls already on that thread show at once; calls from other threads are posted
 * through MainHandler.
 */
package com.velrira.freemusic.util.widget.toast;

import android.view.View;
import android.widget.Toast;

import com.velrira.freemusic.FreeMusicApplication;
import com.velrira.freemusic.util.MainHandler;

public class ViewToast {

    protected static void show(final View view) {
        if (MainHandler.isMainThread()) {
            showNow(view);
        } else {
            MainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showNow(view);
                }
            });
        }
    }

    /**
     * A new Toast is built on every call, with the given view as its whole content.
     */
    private static void showNow(View view) {
        Toast toast = new Toast(FreeMusicApplication.getContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }
}
