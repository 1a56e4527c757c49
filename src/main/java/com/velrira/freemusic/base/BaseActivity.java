/*
 * Base activity that wraps its context with FontContextWrapper, sends hardware volume keys to the
 * music stream, and watches for the home and recent-apps keys. A close-system-dialogs receiver is
 * registered in onResume and unregistered in onPause, so it only acts while the activity is in the
 * foreground. When that receiver fires for one of those two reasons, the activity asks the remote
 * service whether a dialog is due and, if so, broadcasts to DialogReceiver. onResume also shows
 * the widget when that preference is on.
 */
package com.velrira.freemusic.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.velrira.freemusic.ErrorReporter;
import com.velrira.freemusic.aidl.client.ServiceClient;
import com.velrira.freemusic.persistence.AppPreferences;
import com.velrira.freemusic.policy.receiver.DialogReceiver;
import com.velrira.freemusic.util.widget.WidgetUtils;
import ui.textstyle.FontContextWrapper;

public class BaseActivity extends AppCompatActivity {
    /**
     * Set in onCreate; onKeyDown relies on it already being non-null.
     */
    private AudioManager audioManager;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every later lookup through this activity's context goes through the wrapper returned by
        // FontContextWrapper.wrap.
        super.attachBaseContext(FontContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            final IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            // Paired with the unregister in onPause, so there is one registration while the
            // activity is visible. A failure is only logged, so a resume never aborts here.
            registerReceiver(homeKeyReceiver, filter);
        } catch (Exception e) {
            ErrorReporter.logError(e);
        }

        final AppPreferences prefs = new AppPreferences(this);
        // Read again on every resume, so a change to the preference takes effect the next time any
        // subclass returns to the foreground.
        if (prefs.getWidgetPref().get()) {
            WidgetUtils.show(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Returning true consumes the key, so the default handler does not change the
                // volume a second time. FLAG_SHOW_UI shows the system volume panel and
                // FLAG_PLAY_SOUND plays the feedback tone.
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Android throws IllegalArgumentException for a receiver that is not registered, for
            // example when registration failed in onResume; here it is logged instead of crashing.
            unregisterReceiver(homeKeyReceiver);
        } catch (Exception e) {
            ErrorReporter.logError(e);
        }
    }

    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra("reason");
                // The reason extra tells presses of home or recents apart from other causes of
                // this broadcast; any other reason is ignored.
                if ("homekey".equals(reason) || "recentapps".equals(reason)) {
                    showDialogIfNeeded();
                }
            }
        }
    };

    protected void addFragment(int container, Fragment fragment, String fragmentTag) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragmentByTag = fragmentManager.findFragmentByTag(fragmentTag);
        // A fragment already present under this tag, such as one restored after recreation, is
        // kept and the passed instance is not added, so repeated calls never stack duplicates.
        if (fragmentByTag == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(container, fragment, fragmentTag);
            fragmentTransaction.commit();
        }
    }

    public void showDialogIfNeeded() {
        try {
            // The decision comes from the remote service. A RemoteException from this call is
            // logged and no dialog is shown.
            if (ServiceClient.getService().shouldShowDialog()) {
                // Explicit broadcast addressed to DialogReceiver only.
                sendBroadcast(new Intent(BaseActivity.this, DialogReceiver.class));
            }
        } catch (RemoteException e) {
            ErrorReporter.logError(e);
        }
    }
}
