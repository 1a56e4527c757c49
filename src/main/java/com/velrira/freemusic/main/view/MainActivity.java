/*
 * The main screen activity: onCreate places a new MainContentFragment in the content container,
 * refreshes the home widget and may show the widget dialog, and the open methods start the details
 * and search screens. Static helpers build launch intents, one for the widget and one for starting
 * from any context.
 */
package com.velrira.freemusic.main.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.elabdev.freemusic.R;
import com.velrira.freemusic.base.BaseActivity;
import com.velrira.freemusic.data.api.bean.Playlist;
import com.velrira.freemusic.persistence.AppPreferences;
import com.velrira.freemusic.playdetails.view.PlayDetailsActivity;
import com.velrira.freemusic.search.view.SearchActivity;
import com.velrira.freemusic.util.widget.WidgetDialog;
import com.velrira.freemusic.util.widget.WidgetHelper;

public class MainActivity extends BaseActivity {
    private MainContentFragment contentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        contentFragment = MainContentFragment.newInstance();
        addFragment(R.id.content, contentFragment, "MainContent");

        // The widget dialog preference decides whether WidgetDialog is shown, after the widget has
        // been refreshed.
        WidgetHelper.update(this);
        if (new AppPreferences(this).getWidgetDialogPreference().get())
            WidgetDialog.show(this);


    }

    /**
     * Leaving the bundle empty and not calling super means no fragment state is saved, so
     * recreation keeps only the fresh fragment added in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // NOTE: Don't Save Instance !!!
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void openPlaylistDetails(Playlist playlist) {
        PlayDetailsActivity.start(this, playlist);
    }

    public void openSearch() {
        SearchActivity.start(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The base back handling runs first, then the inherited showDialogIfNeeded.
        showDialogIfNeeded();
    }

    public static Intent createWidgetIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // The extra marks the launch as coming from the widget.
        intent.putExtra(":From", ":Widget");
        return intent;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK lets this be called with a context that is not an activity, such as a service
        // or the application.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
