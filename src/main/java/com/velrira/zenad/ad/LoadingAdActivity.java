/*
 * Shows a loading layout for a given number of milliseconds, then finishes and asks
 * AdmobController to show its loaded interstitial. AdmobController launches it, and pressing back
 * does not close it early.
 */
package com.velrira.zenad.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.velrira.zenad.R;

public class LoadingAdActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_ad_activity);
        if (getIntent() == null) {
            finish();
        } else {
            // A missing extra falls back to 1000 ms, the same value as AdmobController's default.
            long duration = getIntent().getLongExtra("duration", 1000);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The Handler was created in onCreate, so this runs on the main thread; the
                    // activity finishes first, then showAd is called.
                    finish();
                    AdmobController.getInstance().showAd();
                }
            }, duration);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the loading screen is shown
    }

    /**
     * Starts the activity from the given context without a new-task flag, so callers pass an
     * Activity, as AdmobController does with its started activity.
     */
    public static void launch(Context context, long duration) {
        Intent intent = new Intent(context, LoadingAdActivity.class);
        intent.putExtra("duration", duration);
        context.startActivity(intent);
    }
}
