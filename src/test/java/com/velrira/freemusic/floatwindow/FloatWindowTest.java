package com.velrira.freemusic.floatwindow;

import static com.velrira.freemusic.testing.AppHost.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elabdev.freemusic.R;
import com.velrira.freemusic.data.api.bean.Playlist;
import com.velrira.freemusic.data.api.bean.Video;
import com.velrira.freemusic.floatwindow.config.FloatWindowConfig;
import com.velrira.freemusic.floatwindow.view.FloatView;
import com.velrira.freemusic.main.view.MainActivity;
import com.velrira.freemusic.playdetails.view.PlayDetailsActivity;
import com.velrira.freemusic.runtime.AppRuntime;
import com.velrira.freemusic.runtime.base.PlayingModel;
import com.velrira.freemusic.runtime.bean.AdVideo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The float player. The web view runs no script: the test plays the page through
 * FloatView.PlayerJsBridge and reads what the app asked of it (the last javascript: URL).
 */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PlayingModel controller = AppRuntime.getShared().getController();
    private FloatView view;
    private FloatView.PlayerJsBridge page;

    @After
    public void closeWindow() {
        // Closed after each test, so each test's windows() list holds only its own window.
        FloatWindowManager.close();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<View> windows() {
        // Robolectric's window manager shadow lists the views added to it, in order.
        return ((ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private void open(int count) {
        List<Video> videos = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            videos.add(video("v" + i));
        }
        controller.setQueue(videos);
        controller.playStart();
        // Start position (10, 200). The drag test checks moves against it.
        FloatWindowManager.show(app, new int[]{10, 200}, FloatWindowConfig.PLAY_ALL);
        attach();
    }

    private void attach() {
        idle();
        // The window added last is the float view just opened.
        view = (FloatView) windows().get(windows().size() - 1);
        // The page would call this bridge. The test calls its methods in the page's place.
        page = (FloatView.PlayerJsBridge) shadowOf(view.getWebView()).getJavascriptInterface("javascriptInterface");
    }

    private String asked() {
        // The last URL loaded is the last javascript: command sent to the page.
        return shadowOf(view.getWebView()).getLastLoadedUrl();
    }

    private int icon(int id) {
        // Icons are compared by the resource id their drawable was made from.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void click(int id) {
        view.findViewById(id).performClick();
        idle();
    }

    private static void touch(View target, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle();
    }

    private WindowManager.LayoutParams window() {
        return (WindowManager.LayoutParams) view.getLayoutParams();
    }

    @Test
    public void playAllFromDetailsOpensWindowAndPageIsAskedToPlay() {
        Playlist favorites = null;
        // Keeps the last playlist flagged as favourites.
        for (Playlist p : AppRuntime.getShared().getStorage().getPlaylists()) {
            favorites = p.isMyFavoritePlayList() ? p : favorites;
        }
        AppRuntime.getShared().getStorage().addToFavorites(video("f1"));
        PlayDetailsActivity activity = Robolectric.buildActivity(PlayDetailsActivity.class,
                new Intent(app, PlayDetailsActivity.class).putExtra("PLAYLIST", favorites)).setup().get();
        idle();
        activity.findViewById(R.id.play_all).performClick();
        attach();
        assertTrue(view.isSmallWindow());
        page.onPlayerReady();
        idle();
        // Once the page reports ready, it is asked for the first queued video from 0 s.
        assertEquals("javascript:loadVideoById('f1', 0)", asked());
    }

    @Test
    public void buttonsDriveQueueAndPage() {
        open(3);
        // Position 30 of 200 s. Resuming after a pause reloads from here.
        page.onCurrentTimeChanged(30, 200);
        idle();
        click(R.id.play_or_pause);
        // Paused reads as 2 and playing as 1.
        assertEquals(2, controller.getPlayState());
        assertEquals("javascript:pauseVideo()", asked());
        assertEquals(R.mipmap.ic_play_play, icon(R.id.play_or_pause));
        click(R.id.play_or_pause);
        assertEquals(1, controller.getPlayState());
        assertEquals("javascript:loadVideoById('v0', 30)", asked());
        assertEquals(R.mipmap.ic_pause_play, icon(R.id.play_or_pause));

        click(R.id.play_next);
        assertEquals("javascript:loadVideoById('v1', 0)", asked());
        click(R.id.play_previous);
        assertEquals("javascript:loadVideoById('v0', 0)", asked());

        // Icons in the order the clicks cycle the mode: 1, 2, then back to 0.
        int[] modeIcons = {R.mipmap.ic_random_play, R.mipmap.ic_single_repeat_play, R.mipmap.ic_list_repeat_play};
        for (int i = 0; i < 3; i++) {
            click(R.id.play_mode);
            assertEquals((i + 1) % 3, controller.getRepeatMode());
            assertEquals(modeIcons[i], icon(R.id.play_mode));
        }

        SeekBar bar = view.findViewById(R.id.seek_bar);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 50, true);
        // Progress runs 0 to 100, so 50 is half of 200 s: seekTo(100).
        assertEquals("javascript:seekTo(100)", asked());
    }

    @Test
    public void windowStatesDragAndClose() {
        open(2);
        touch(view, MotionEvent.ACTION_DOWN, 5, 60);
        touch(view, MotionEvent.ACTION_MOVE, 65, 140);
        touch(view, MotionEvent.ACTION_UP, 65, 140);
        // Dragged by (60, 80) from (10, 200): x 70, y 280.
        assertEquals(70, window().x);
        assertEquals(280, window().y);

        // A press and release without moving opens the big window (state 2). It must be focusable
        // to take the back key.
        touch(view, MotionEvent.ACTION_DOWN, 5, 60);
        touch(view, MotionEvent.ACTION_UP, 5, 60);
        assertEquals(2, view.getFloatViewState());
        assertEquals(0, window().flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        assertTrue(view.findViewById(R.id.video_list).getHeight() > 0);
        // Every corner button must end inside the screen width.
        for (int id : new int[]{R.id.close_big, R.id.lock_big, R.id.full_screen_btn}) {
            int[] at = new int[2];
            view.findViewById(id).getLocationOnScreen(at);
            assertTrue(at[0] + view.findViewById(id).getWidth() <= app.getResources().getDisplayMetrics().widthPixels);
        }

        click(R.id.full_screen_btn);
        assertEquals(3, view.getFloatViewState());
        // Back leaves full screen (3) for the big window.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(2, view.getFloatViewState());

        // Locked is state 4. Dragging the slider far past its end unlocks.
        click(R.id.lock_big);
        assertEquals(4, view.getFloatViewState());
        View slider = view.findViewById(R.id.btn_unlock);
        touch(slider, MotionEvent.ACTION_DOWN, 0, 10);
        touch(slider, MotionEvent.ACTION_MOVE, 2000, 10);
        touch(slider, MotionEvent.ACTION_UP, 2000, 10);
        assertEquals(2, view.getFloatViewState());

        // Back from the big window returns to the small one at the dragged x and starts
        // MainActivity.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(view.isSmallWindow());
        assertEquals(70, window().x);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Closing removes the window and pauses playback (2).
        click(R.id.close_small);
        assertTrue(windows().isEmpty());
        assertEquals(2, controller.getPlayState());
    }

    @Test
    public void pageCallbacksUpdateBarPlayNextAndSkipErrors() {
        open(2);
        page.onCurrentTimeChanged(30, 200);
        idle();
        // 30 of 200 s is 15%. The times show as m:ss, so 200 s is 3:20.
        assertEquals(15, ((SeekBar) view.findViewById(R.id.seek_bar)).getProgress());
        assertEquals("0:30", ((TextView) view.findViewById(R.id.playing_duration)).getText().toString());
        assertEquals("3:20", ((TextView) view.findViewById(R.id.music_duration)).getText().toString());

        click(R.id.full_screen_btn);
        // State 3 shows the buffering icon, and state 0 moves to the next video.
        page.onPlayerStateChanged(3);
        idle();
        assertEquals(R.mipmap.ic_player_buffering, icon(R.id.play_or_pause));
        page.onPlayerStateChanged(0);
        idle();
        assertEquals("javascript:loadVideoById('v1', 0)", asked());
        // An error also skips ahead, wrapping from v1 back to v0 in a two-video queue.
        page.onPlayerError(150);
        idle();
        assertEquals("javascript:loadVideoById('v0', 0)", asked());
    }

    @Test
    public void queueListShowsAdsAndDetailPopupActs() {
        // Eight videos become ten: an ad follows every four, at 4 and 9.
        open(8);
        List<Video> queue = controller.getQueue();
        assertEquals(10, queue.size());
        assertTrue(queue.get(4) instanceof AdVideo && queue.get(9) instanceof AdVideo);
        ListView list = view.findViewById(R.id.video_list);
        assertEquals(10, list.getAdapter().getCount());
        // Row 0 is playing, so its play marker shows.
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.ic_view_play).getVisibility());

        detail(list, 1, R.id.popup_add_to_playlist);
        PopupWindow playlists = shadowOf(app).getLatestPopupWindow();
        ((EditText) playlists.getContentView().findViewById(R.id.playlist_popup_input)).setText("Road");
        playlists.getContentView().findViewById(R.id.playlist_popup_ok).performClick();
        boolean added = false;
        for (Playlist p : AppRuntime.getShared().getStorage().getPlaylists()) {
            added |= "Road".equals(p.getTitle()) && AppRuntime.getShared().getStorage().getVideos(p).contains(video("v1"));
        }
        assertTrue(added);

        detail(list, 2, R.id.popup_play);
        assertEquals("javascript:loadVideoById('v2', 0)", asked());

        detail(list, 0, R.id.popup_share);
        // The share chooser starts after a delay. idleFor runs the posts due within 1 s.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());

        // Eight deletes of row 0 leave nothing, ads included, and an empty queue closes the
        // window.
        for (int i = 0; i < 8; i++) {
            detail(list, 0, R.id.popup_delete);
        }
        assertTrue(controller.getQueue().isEmpty());
        assertTrue(windows().isEmpty());
    }

    private void detail(ListView list, int row, int entry) {
        // A fresh row view opens the detail popup, which is then the latest popup.
        list.getAdapter().getView(row, null, list).findViewById(R.id.more_detail).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        idle();
    }
}
