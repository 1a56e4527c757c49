package com.velrira.freemusic.lock;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.velrira.freemusic.ErrorReporter;
import com.velrira.freemusic.widget.PlayerNotification;

/**
 * Started at every application start. When the screen goes off while the player notification keeps
 * the keyguard away (PlayerNotification.keyguardDisabled), it stays away, so the player is in front
 * when the screen comes back; otherwise it is restored.
 */
public class LockService extends Service {

    /**
     * The flag is read at each screen off, so a change made while the screen is on takes effect at
     * the next screen off.
     */
    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (PlayerNotification.keyguardDisabled) {
                    KeyguardController.getKeyguardLock().disableKeyguard();
                } else {
                    KeyguardController.getKeyguardLock().reenableKeyguard();
                }
            } catch (Exception e) {
                ErrorReporter.logError(e);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // ACTION_SCREEN_OFF reaches only receivers registered in code, so it cannot be declared in
        // the manifest.
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Kept running, so the screen-off receiver stays registered.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
