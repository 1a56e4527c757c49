package com.velrira.freemusic.util.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.elabdev.freemusic.R;
import com.velrira.freemusic.persistence.AppPreferences;

/**
 * The prompt offering the player widget. Either answer clears the preference that shows it, so
 * it appears until the user has answered once.
 */
public class WidgetDialog {

    public static void show(final Activity activity) {
        final AppPreferences preferences = new AppPreferences(activity);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.widget_dialog_title)
                .setMessage(R.string.widget_dialog_message)
                .setNegativeButton(R.string.widget_dialog_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissing with back or a touch outside calls neither listener, so the
                        // preference stays set and the prompt shows again.
                        preferences.getWidgetDialogPreference().set(false);
                    }
                })
                .setPositiveButton(R.string.widget_dialog_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        preferences.getWidgetDialogPreference().set(false);
                        // The same setting as the settings screen's switch.
                        preferences.getWidgetPref().set(true);
                        // Both preferences are stored before the pin request, so they hold even
                        // when the launcher cannot pin and only the hint appears.
                        WidgetUtils.show(activity);
                    }
                })
                .show();
    }
}
