package com.velrira.freemusic.util.widget;

import android.app.AlertDialog;
import android.os.Build;
import android.view.WindowManager;

import com.elabdev.freemusic.R;
import com.velrira.freemusic.FreeMusicApplication;

/**
 * The dialog shown over other apps when the user leaves the app while a video plays.
 */
public class ProgressDialogs {

    /**
     * DialogReceiver's broadcast: the app is no longer in front, so the dialog lives in an overlay
     * window built on the application context.
     */
    public static void onDialogBroadcast() {
        // The theme is given here so the dialog does not depend on the application context's
        // theme.
        AlertDialog dialog = new AlertDialog.Builder(FreeMusicApplication.getContext(), android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                .setTitle(R.string.app_name)
                .setMessage(R.string.home_dialog_message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        // The application context has no window token, so the window needs an overlay type, set
        // before show(). From Android O apps must use TYPE_APPLICATION_OVERLAY; both types need
        // the draw-over-other-apps permission.
        dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE);
        dialog.show();
    }
}
