/*
 * Forwards every broadcast it receives, whatever its action or extras, to
 * ProgressDialogs.onDialogBroadcast.
 */
package com.velrira.freemusic.policy.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velrira.freemusic.util.widget.ProgressDialogs;

public class DialogReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ProgressDialogs.onDialogBroadcast();
    }
}
