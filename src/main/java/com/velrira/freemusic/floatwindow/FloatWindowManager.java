package com.velrira.freemusic.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.webkit.WebView;

import com.velrira.freemusic.aidl.server.service.DaemonService;
import com.velrira.freemusic.data.api.bean.Video;
import com.velrira.freemusic.floatwindow.view.FloatView;
import com.velrira.freemusic.runtime.AppRuntime;
import com.velrira.freemusic.runtime.base.PlayStateNotifier;
import com.velrira.freemusic.runtime.base.PlayingModel;
import com.velrira.freemusic.runtime.impl.PlayQueueModel;
import com.velrira.freemusic.util.DebugLog;
import com.velrira.freemusic.widget.PlayerNotification;

/**
 * Shows the player (FloatView) in an overlay window and joins it to the controller both ways:
 * controller changes are asked of the player page through the web view, and the page's bridge
 * callbacks drive the controller. One window at a time.
 */
public class FloatWindowManager {

    /**
     * Set by show() and cleared by close(), so null means no window is open.
     */
    private static FloatView floatView;
    private static WindowManager windowManager;
    private static WindowManager.LayoutParams layoutParams;
    // Where the small window sits; kept while the window is big, and where a drag starts from.
    private static int smallX;
    private static int smallY;
    // Last duration the page reported, in seconds; a seek's percent is taken of it.
    private static long duration;

    /**
     * Opens the window at the source row's screen position. The caller has already set the
     * controller's queue and video (mode tells from where: FloatWindowConfig); once the page is
     * ready it plays the current video. An open window stays where it is: the controller's
     * listener has already asked its page to play.
     */
    public static void show(Context context, int[] sourceLocation, int mode) {
        DebugLog.log("FloatWindowManager show mode=" + mode);
        // An open window is reused: only its list refreshes, and both the source location and mode
        // are ignored.
        if (floatView != null) {
            floatView.refreshVideoList();
            return;
        }
        // Uses the application context, since the window outlives the activity or service that
        // asked for it.
        Context appContext = context.getApplicationContext();
        windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        floatView = new FloatView(appContext);
        floatView.setOnMoveListener(moveListener);
        floatView.setOnFloatViewListener(floatViewListener);

        layoutParams = new WindowManager.LayoutParams();
        // From Android O on, app overlays must use TYPE_APPLICATION_OVERLAY; TYPE_PHONE is used
        // only below that.
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // TRANSLUCENT lets the transparent parts of the window show what lies below it.
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // LEFT | TOP makes x and y offsets from the screen's top left, which the drag sums rely
        // on.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        smallX = sourceLocation[0];
        smallY = sourceLocation[1];
        // Must run before addView, since it sets the x, y and flags the window is added with.
        setSmallParams();
        windowManager.addView(floatView, layoutParams);

        // Added after the window: a queue already there reaches the view at once.
        AppRuntime.getShared().getController().addListener(playbackListener);
        // Shows the notification and refreshes the widget for the video the caller set before
        // show().
        refreshControls();
    }

    /**
     * Removes the window and stops playback; the notification goes and the widget shows the
     * paused state.
     */
    public static void close() {
        if (floatView == null) {
            return;
        }
        // Cleared first, so a second close() returns at once and callPage finds no page during
        // teardown.
        FloatView view = floatView;
        floatView = null;
        PlayingModel controller = AppRuntime.getShared().getController();
        // Removed before stop(), because the listener's handlers use floatView, which is now null.
        controller.removeListener(playbackListener);
        controller.stop();
        PlayerNotification.hideNotification();
        windowManager.removeView(view);
        if (view.getWebView() != null) {
            // Destroyed only after the window is removed, which ends the page and whatever it was
            // playing.
            view.getWebView().destroy();
        }
        DaemonService.startWithAction("UPDATE_WIDGET_ACTION");
    }

    /**
     * Only sets the params. show() adds the window with them, and onSmallWindow applies them
     * through updateWindow().
     */
    private static void setSmallParams() {
        layoutParams.x = smallX;
        layoutParams.y = smallY;
        // The small window leaves the keys and the rest of the screen to the app below it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    }

    /**
     * Big, full-screen and locked windows sit at the top left and take the keys (back).
     */
    private static void setLargeParams(int extraFlags) {
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | extraFlags;
        updateWindow();
    }

    private static void updateWindow() {
        // Skipped when the view is not attached (before addView or after close), because
        // updateViewLayout needs a view the window manager holds.
        if (floatView != null && floatView.isWindowAttached()) {
            windowManager.updateViewLayout(floatView, layoutParams);
        }
    }

    /**
     * Asks the player page to run a call; the page's script defines these functions.
     */
    private static void callPage(String script) {
        WebView webView = floatView == null ? null : floatView.getWebView();
        if (webView != null) {
            // A javascript: URL runs the script inside the loaded page; nothing is read back.
            webView.loadUrl("javascript:" + script);
        }
    }

    private static void loadVideo(Video video, int startSeconds) {
        if (video != null) {
            // Example: id abc at 30 seconds gives loadVideoById('abc', 30). The id goes inside the
            // quotes exactly as it is.
            callPage("loadVideoById('" + video.getId() + "', " + startSeconds + ")");
            // Needs an open window, since floatView is used here without a null check.
            floatView.setLockVideoTitle(video.getTitle());
        }
    }

    /**
     * Shows the notification for the current video and refreshes the widget.
     */
    private static void refreshControls() {
        // Needs an open window, since the context comes from floatView.
        PlayerNotification.showNotification(floatView.getContext(),
                AppRuntime.getShared().getController().getCurrentVideo());
        DaemonService.startWithAction("UPDATE_WIDGET_ACTION");
    }

    private static final PlayStateNotifier.PlaybackListener playbackListener = new PlayStateNotifier.PlaybackListener() {
        @Override
        public void onVideoPlay(Video video, int startPosition) {
            loadVideo(video, startPosition);
            floatView.refreshVideoList();
            floatView.updatePlayIcon();
            refreshControls();
        }

        /**
         * Sent on resume, with the position kept by the page's time updates.
         */
        @Override
        public void onVideoPause(Video video, int position) {
            // Resumes by loading the video again at the kept second.
            loadVideo(video, position);
            floatView.updatePlayIcon();
            refreshControls();
        }

        @Override
        public void onQueueChanged() {
            // A new queue holds no ads: they are put back after every four videos.
            floatView.refreshAds();
        }

        @Override
        public void onStateChanged() {
            // The page is told to pause only on state 2. Any other state just refreshes the icon
            // and the controls.
            if (AppRuntime.getShared().getController().getPlayState() == 2) {
                callPage("pauseVideo()");
            }
            floatView.updatePlayIcon();
            refreshControls();
        }
    };

    private static final FloatView.OnMoveListener moveListener = new FloatView.OnMoveListener() {
        @Override
        public void onMoveStart() {
        }

        @Override
        public void onMove(int offsetX, int offsetY, MotionEvent event) {
            // Only the small window is dragged; the others fill the screen.
            if (floatView.isSmallWindow()) {
                // Example: a window at (100, 200) dragged by (30, -50) moves to (130, 150).
                // Offsets count from the start of the drag, so smallX and smallY stay put until
                // onMoveEnd.
                layoutParams.x = smallX + offsetX;
                layoutParams.y = smallY + offsetY;
                updateWindow();
            }
        }

        @Override
        public void onMoveEnd(MotionEvent event) {
            if (floatView.isSmallWindow()) {
                // The drop point becomes the base for the next drag and the place the window
                // returns to after being big.
                smallX = layoutParams.x;
                smallY = layoutParams.y;
            }
        }
    };

    private static final FloatView.OnFloatViewListener floatViewListener = new FloatView.OnFloatViewListener() {
        @Override
        public void onClose() {
            close();
        }

        @Override
        public void onSmallWindow() {
            setSmallParams();
            // setSmallParams puts back the saved small position and flags, and this applies them
            // to the window.
            updateWindow();
        }

        @Override
        public void onBigWindow() {
            setLargeParams(0);
        }

        @Override
        public void onLock() {
            setLargeParams(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        @Override
        public void onFullScreen() {
            setLargeParams(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        /**
         * The played time becomes the controller's pause position, where a resume goes on.
         */
        @Override
        public void onTimeUpdate(long currentTime, long duration) {
            // Kept so onProgressChanged can turn a percent into seconds. The controller must be a
            // PlayQueueModel, or the cast below throws ClassCastException.
            FloatWindowManager.duration = duration;
            ((PlayQueueModel) AppRuntime.getShared().getController()).setPausePosition((int) currentTime);
        }

        @Override
        public void onProgressChanged(long percent) {
            // Example: 25 percent of 240 s seeks to 60. Multiplying before dividing keeps integer
            // precision, and with no time update yet (duration 0) the seek goes to 0.
            callPage("seekTo(" + percent * duration / 100 + ")");
        }

        /**
         * The page is ready: it plays the current video, resuming a paused controller.
         */
        @Override
        public void onPlayerReady() {
            PlayingModel controller = AppRuntime.getShared().getController();
            // With no current video, the page stays idle.
            if (controller.getCurrentVideo() == null) {
                return;
            }
            // State 1 means the controller already plays, so the page loads the video at the kept
            // position. Otherwise togglePlay starts playback through the controller.
            if (controller.getPlayState() == 1) {
                loadVideo(controller.getCurrentVideo(), ((PlayQueueModel) controller).getPausePosition());
            } else {
                controller.togglePlay();
            }
        }

        /**
         * The page can't play this video: the next one plays, or playback stops when there is
         * no other.
         */
        @Override
        public void onPlayerError(int error) {
            DebugLog.log("FloatWindowManager player error " + error);
            PlayingModel controller = AppRuntime.getShared().getController();
            // With one video or none there is nothing else to try, so playback stops.
            if (controller.getQueueSize() > 1) {
                controller.playNext();
            } else {
                controller.stop();
            }
        }

        /**
         * Page player codes: 0 ended, 1 playing, 2 paused, 3 buffering.
         */
        @Override
        public void onPlayerStateChange(int state) {
            if (state == 0) {
                // Only 0 (ended) is acted on; the controller decides what plays next.
                AppRuntime.getShared().getController().playNextOnComplete();
            }
        }
    };
}
