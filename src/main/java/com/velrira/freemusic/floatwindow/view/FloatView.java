/*
 * Floating player overlay that lays itself out in one of four states: 1 small window, 2 big window
 * with the queue list, 3 full screen, 4 locked. A WebView player page does the playback and
 * reports back through PlayerJsBridge, whose callbacks are posted to the main thread before they
 * touch views or the OnFloatViewListener. The queue shown in the list comes from the shared
 * AppRuntime controller, and ad entries from AdLoader are inserted into that same queue. The
 * constructor builds the views and ends in the small state, but the WebView only exists after the
 * first attach to a window, so the error, reload and touch-intercept paths need that attach first.
 */
package com.velrira.freemusic.floatwindow.view;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elabdev.freemusic.R;
import com.velrira.freemusic.FreeMusicApplication;
import com.velrira.freemusic.ads.AdLoader;
import com.velrira.freemusic.data.api.bean.Playlist;
import com.velrira.freemusic.data.api.bean.Video;
import com.velrira.freemusic.floatwindow.adapter.VideoListAdapter;
import com.velrira.freemusic.floatwindow.report.FloatWindowReporter;
import com.velrira.freemusic.floatwindow.touch.TouchHitTester;
import com.velrira.freemusic.main.view.MainActivity;
import com.velrira.freemusic.persistence.AppPreferences;
import com.velrira.freemusic.playdetails.view.DetailPopup;
import com.velrira.freemusic.playdetails.view.PlaylistPopup;
import com.velrira.freemusic.runtime.AppRuntime;
import com.velrira.freemusic.runtime.bean.AdVideo;
import com.velrira.freemusic.util.DebugLog;
import com.velrira.freemusic.util.MainHandler;
import com.velrira.freemusic.util.NetworkUtils;
import com.velrira.freemusic.util.ScreenUtils;
import com.velrira.freemusic.util.ShareHelper;

import java.util.Iterator;
import java.util.List;

public class FloatView extends FrameLayout {

    private LinearLayout rootLayout;
    private View backgroundView;
    private RelativeLayout titleSmallLayout;
    private RelativeLayout playLayout;
    private FrameLayout webViewLayout;
    private LinearLayout seekBarLayout;
    private RelativeLayout titleBigLayout;
    private ImageView closeSmallButton;
    private ImageView closeBigButton;
    private ImageView backBigButton;
    private TextView playErrorText;
    private ImageView playModeButton;
    private ImageView playPreviousButton;
    private ImageView playNextButton;
    private ImageView playOrPauseButton;
    private ImageView fullScreenButton;
    private ListView videoList;
    private VideoListAdapter videoAdapter;
    private MyWebView webView;
    private SeekBar seekBar;
    private TextView playingDurationText;
    private TextView musicDurationText;
    private LinearLayout webViewContainer;
    private View lockMaskView;
    private ImageView lockBigButton;
    private TextView lockTitleText;
    private SlideLockView unlockSlider;
    private TextView lockTipText;

    /**
     * Layout state: 1 small, 2 big, 3 full screen, 4 locked. Only showSmallWindow, exitFullScreen,
     * enterFullScreen and lockScreen assign it. The 0 here is overwritten when the constructor
     * calls showSmallWindow.
     */
    private int state = 0;
    /**
     * Set by showError and cleared by hideError; reloadWebView reloads the page only while this is
     * true.
     */
    private boolean webError;
    /**
     * Written only by the attach and detach callbacks; the back key and the ad-click handler read
     * it through isWindowAttached.
     */
    private boolean attachedToWindow = false;
    /**
     * Last state reported by the page through onPlayerStateChanged, and -1 until the first report.
     * The value 3 shows the buffering icon and 1 stops the buffering animation.
     */
    private int playerState = -1;
    /**
     * Loaded once in findViews and reused; it runs on the play button only while the page reports
     * state 3 in the big or full-screen state.
     */
    private Animation bufferingAnimation;

    /**
     * Both popups are created on demand in showDetailPopup, so they stay null until then; the
     * dismiss and reset helpers check for null first.
     */
    private PlaylistPopup playlistPopup;
    private DetailPopup detailPopup;

    private FloatViewTouchListener touchListener;
    private OnFloatViewListener floatViewListener;

    private AdLoader videoLoader;
    /**
     * Number of ads inserted so far in the current addAdVideos pass, used to shift each later
     * insert index past the ads already added.
     */
    private int addedAdCount;

    /**
     * Builds the whole view tree immediately and leaves the view in state 1; the WebView is added
     * later, in onAttachedToWindow.
     */
    public FloatView(Context context) {
        super(context);
        initViews();
    }


    /**
     * The WebView is created here, not in the constructor, so webView stays null until the first
     * attach. showError, hideError, reloadWebView and touch interception all depend on that
     * attach. A later attach keeps the WebView it has.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        DebugLog.log("FloatView onAttachedToWindow");
        if (webView == null) {
            initWebView();
        }
        attachedToWindow = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the flag changes here; the WebView and its loaded page are kept, so a later attach
        // reuses them.
        super.onDetachedFromWindow();
        DebugLog.log("FloatView onDetachedFromWindow");
        attachedToWindow = false;
    }

    /**
     * Order matters: findViews must run first because every later step uses the widgets or the
     * adapter it creates. showSmallWindow runs before any listener can be set, so that first
     * onSmallWindow callback reaches no one.
     */
    private void initViews() {
        findViews();
        initAds();
        initTouch();
        bindVideoList();
        showSmallWindow();
    }

    private void findViews() {
        // Inflates the layout straight into this FrameLayout, so rootLayout is a direct child and
        // its params are FrameLayout params.
        inflate(getContext(), R.layout.float_window_view, this);
        rootLayout = findViewById(R.id.root_layout);
        backgroundView = findViewById(R.id.background);
        titleSmallLayout = findViewById(R.id.title_small_layout);

        // Small group
        closeSmallButton = findViewById(R.id.close_small);
        closeSmallButton.setOnClickListener(clickListener);

        // Big group
        playLayout = findViewById(R.id.play_layout);
        webViewLayout = findViewById(R.id.web_view_layout);
        playErrorText = findViewById(R.id.play_error);
        titleBigLayout = findViewById(R.id.title_big_layout);
        backBigButton = findViewById(R.id.back_big);
        backBigButton.setOnClickListener(clickListener);
        closeBigButton = findViewById(R.id.close_big);
        closeBigButton.setOnClickListener(clickListener);

        playPreviousButton = findViewById(R.id.play_previous);
        playPreviousButton.setOnClickListener(clickListener);

        playModeButton = findViewById(R.id.play_mode);
        playModeButton.setOnClickListener(clickListener);

        playNextButton = findViewById(R.id.play_next);
        playNextButton.setOnClickListener(clickListener);

        playOrPauseButton = findViewById(R.id.play_or_pause);
        playOrPauseButton.setOnClickListener(clickListener);
        seekBarLayout = findViewById(R.id.player_seek_bar_layout);
        playingDurationText = findViewById(R.id.playing_duration);
        musicDurationText = findViewById(R.id.music_duration);
        fullScreenButton = findViewById(R.id.full_screen_btn);
        fullScreenButton.setOnClickListener(clickListener);
        seekBar = findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(seekBarListener);

        lockTipText = findViewById(R.id.lock_tip);

        webViewContainer = findViewById(R.id.root_webview_layout);
        lockBigButton = findViewById(R.id.lock_big);
        lockBigButton.setOnClickListener(clickListener);

        lockMaskView = findViewById(R.id.lock_mask);
        lockTitleText = findViewById(R.id.lock_title);
        unlockSlider = findViewById(R.id.btn_unlock);
        // Completing the slide drops from the locked state into the big window, the same as the
        // btn_unlock click case.
        unlockSlider.setLockListener(new SlideLockView.SlideLockListener() {
            @Override
            public void onUnlock() {
                exitFullScreen();
            }
        });

        videoList = findViewById(R.id.video_list);
        videoAdapter = new VideoListAdapter(getContext());
        videoAdapter.setItemListener(videoItemListener);
        videoList.setAdapter(videoAdapter);

        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        bufferingAnimation = AnimationUtils.loadAnimation(FreeMusicApplication.getContext(), R.anim.player_buffering_animation);
    }

    private void initTouch() {
        touchListener = new FloatViewTouchListener();
        setOnTouchListener(touchListener);
    }

    private void bindVideoList() {
        // The adapter is given whatever list getQueue returns now. Edits this class makes to the
        // queue are followed by notifyDataSetChanged so the list redraws.
        videoAdapter.setVideos(AppRuntime.getShared().getController().getQueue());
    }

    /**
     * Creates the player WebView, sets it up, registers the JS bridge, starts loading the player
     * page and adds the WebView to webViewLayout, whose size the state methods then set.
     */
    private void initWebView() {
        webView = new MyWebView(getContext());
        webView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setWebViewClient(new WebViewClient() {
            // Returning true stops every navigation request, so the WebView stays on the player
            // page.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                showError();
            }
        });
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // JavaScript must be on for the page to run and to call back through the bridge registered
        // below.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Allows the page to start media without a tap, so playback can begin on its own.
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        // The page reaches PlayerJsBridge under the name "javascriptInterface". Its methods run on
        // a WebView thread, not the main thread, which is why the bridge posts its view updates.
        webView.addJavascriptInterface(new PlayerJsBridge(), "javascriptInterface");
        webView.loadUrl("https://player.example/videoplayer.html?v=2");
        // The long press is consumed so it reaches no other handler.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webViewLayout.addView(webView);
    }

    /**
     * Uses webView directly, so it must not run before the first attach has created it.
     */
    public void showError() {
        webError = true;
        playErrorText.setVisibility(VISIBLE);
        webView.setVisibility(INVISIBLE);
    }

    public boolean isSmallWindow() {
        return state == 1;
    }

    /**
     * Despite its name, this is the single way into the big window (state 2): from small through
     * toggleControls, from full screen, and from the locked state. The root takes screen width by
     * screen height minus the status bar, and the player gets a 164:108 box. For example, width
     * 1080 gives 1080 * 108 / 164 = 711 px of player height, using integer division.
     */
    public void exitFullScreen() {
        // The adapter is refreshed before the list becomes visible below, so it shows the current
        // queue.
        refreshVideoList();
        int width = ScreenUtils.getScreenWidth();
        int height = ScreenUtils.getScreenHeight() - ScreenUtils.getStatusBarHeight();
        // The state is set before onBigWindow fires, so a listener that reads getFloatViewState
        // already sees 2.
        state = 2;

        fullScreenButton.setImageResource(R.mipmap.ic_full_screen);
        lockMaskView.setVisibility(GONE);
        unlockSlider.setVisibility(GONE);
        lockTipText.setVisibility(GONE);

        if (floatViewListener != null) {
            floatViewListener.onBigWindow();
        }
        LayoutParams rootLayoutParams = (LayoutParams) rootLayout.getLayoutParams();
        rootLayoutParams.width = width;
        rootLayoutParams.height = height;
        rootLayout.setBackgroundColor(getResources().getColor(R.color.white_color));
        rootLayout.setLayoutParams(rootLayoutParams);

        titleSmallLayout.setVisibility(GONE);
        setPlayControlWidgetVisibility(VISIBLE);

        LinearLayout.LayoutParams webContainerLayoutParams = (LinearLayout.LayoutParams) webViewContainer.getLayoutParams();
        // WRAP_CONTENT lets the container shrink to the fixed-height playLayout instead of filling
        // the root, which leaves room for the list below.
        webContainerLayoutParams.height = LayoutParams.WRAP_CONTENT;
        webViewContainer.setLayoutParams(webContainerLayoutParams);

        int webViewHeight = width * 108 / 164;
        LinearLayout.LayoutParams playLayoutParams = (LinearLayout.LayoutParams) playLayout.getLayoutParams();
        playLayoutParams.width = LayoutParams.MATCH_PARENT;
        playLayoutParams.height = webViewHeight;
        playLayout.setLayoutParams(playLayoutParams);

        RelativeLayout.LayoutParams webViewLayoutParams = (RelativeLayout.LayoutParams) webViewLayout.getLayoutParams();
        webViewLayoutParams.width = LayoutParams.MATCH_PARENT;
        webViewLayoutParams.height = webViewHeight;
        // The margins are cleared because lockScreen sets them to 15 and 20.
        webViewLayoutParams.leftMargin = 0;
        webViewLayoutParams.topMargin = 0;
        webViewLayout.setLayoutParams(webViewLayoutParams);

        videoList.setVisibility(VISIBLE);
        // The scroll is posted 500 ms later instead of called directly, so it runs after the list
        // has been made visible and laid out again. The index is read when the task runs, not when
        // it is posted.
        MainHandler.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int index = AppRuntime.getShared().getController().getCurrentIndex();
                videoList.smoothScrollToPosition(index);
            }
        }, 500);
        // A report is sent on every entry into the big window, whichever state it comes from.
        new FloatWindowReporter().report();
    }

    /**
     * State 3 keeps the same root size as the big window but hides the list and sets every player
     * container to MATCH_PARENT, so the WebView fills the root.
     */
    public void enterFullScreen() {
        state = 3;

        fullScreenButton.setImageResource(R.mipmap.ic_exit_full_screen);
        lockMaskView.setVisibility(GONE);
        unlockSlider.setVisibility(GONE);
        lockTipText.setVisibility(GONE);

        int width = ScreenUtils.getScreenWidth();
        int height = ScreenUtils.getScreenHeight() - ScreenUtils.getStatusBarHeight();

        if (floatViewListener != null) {
            floatViewListener.onFullScreen();
        }

        LayoutParams rootLayoutParams = (LayoutParams) rootLayout.getLayoutParams();
        rootLayoutParams.width = width;
        rootLayoutParams.height = height;
        rootLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        rootLayout.setLayoutParams(rootLayoutParams);

        titleSmallLayout.setVisibility(GONE);
        titleBigLayout.setVisibility(VISIBLE);
        videoList.setVisibility(GONE);

        LinearLayout.LayoutParams webViewContainerLayoutParams = (LinearLayout.LayoutParams) webViewContainer.getLayoutParams();
        webViewContainerLayoutParams.height = LayoutParams.MATCH_PARENT;
        webViewContainerLayoutParams.width = LayoutParams.MATCH_PARENT;
        webViewContainer.setLayoutParams(webViewContainerLayoutParams);

        LinearLayout.LayoutParams playLayoutParams = (LinearLayout.LayoutParams) playLayout.getLayoutParams();
        playLayoutParams.width = LayoutParams.MATCH_PARENT;
        playLayoutParams.height = LayoutParams.MATCH_PARENT;
        playLayout.setLayoutParams(playLayoutParams);

        RelativeLayout.LayoutParams webViewLayoutParams = (RelativeLayout.LayoutParams) webViewLayout.getLayoutParams();
        webViewLayoutParams.width = LayoutParams.MATCH_PARENT;
        webViewLayoutParams.height = LayoutParams.MATCH_PARENT;
        webViewLayoutParams.leftMargin = 0;
        webViewLayoutParams.topMargin = 0;
        webViewLayout.setLayoutParams(webViewLayoutParams);
        setPlayControlWidgetVisibility(VISIBLE);
    }

    private void resetPlaylistPopup() {
        if (null != playlistPopup) {
            playlistPopup.reset();
        }
    }

    /**
     * A tap in the small window opens the big window. In the big and full-screen states it flips
     * the control set between VISIBLE and GONE, the only two values setPlayControlWidgetVisibility
     * is given here. States 0 and 4 do nothing.
     */
    public void toggleControls() {
        if (1 == state) {
            exitFullScreen();
        } else if (2 == state || 3 == state) {
            if (controlsVisibility == View.VISIBLE) {
                setPlayControlWidgetVisibility(View.GONE);
            } else if (View.GONE == controlsVisibility) {
                setPlayControlWidgetVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // While attached, a back release is consumed in every state, even in states 1 and 4
            // where the branches below do nothing.
            if (!isWindowAttached()) {
                handled = super.dispatchKeyEvent(event);
            } else {
                if (state == 2) {
                    // Going back from the big window brings up MainActivity first if it is not
                    // visible, then shrinks to the small window.
                    if (!NetworkUtils.isMainActivityVisible(getContext())) {
                        MainActivity.start(FreeMusicApplication.getContext());
                    }
                    showSmallWindow();
                } else if (state == 3) {
                    exitFullScreen();
                }
            }
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    /**
     * State 1: closes and resets both popups, sizes the root from the small-window dimens, and
     * hides the list and the controls. Hiding the controls does not queue the auto-hide task.
     */
    public void showSmallWindow() {
        state = 1;

        fullScreenButton.setImageResource(R.mipmap.ic_full_screen);
        lockMaskView.setVisibility(GONE);
        unlockSlider.setVisibility(GONE);
        lockTipText.setVisibility(GONE);

        if (floatViewListener != null) {
            floatViewListener.onSmallWindow();
        }

        dismissDetailPopup();
        dismissPlaylistPopup();
        resetPlaylistPopup();

        int smallWidth = getResources().getDimensionPixelSize(R.dimen.float_window_small_width);
        int smallHeight = getResources().getDimensionPixelSize(R.dimen.float_window_small_height);

        LayoutParams rootLayoutParams = (LayoutParams) rootLayout.getLayoutParams();
        rootLayoutParams.width = smallWidth;
        rootLayoutParams.height = smallHeight;
        rootLayout.setBackgroundColor(getResources().getColor(R.color.white_color));
        rootLayout.setLayoutParams(rootLayoutParams);

        titleSmallLayout.setVisibility(VISIBLE);
        videoList.setVisibility(GONE);
        setPlayControlWidgetVisibility(View.GONE);

        LinearLayout.LayoutParams webContainerLayoutParams = (LinearLayout.LayoutParams) webViewContainer.getLayoutParams();
        webContainerLayoutParams.height = LayoutParams.MATCH_PARENT;
        webViewContainer.setLayoutParams(webContainerLayoutParams);

        LinearLayout.LayoutParams playLayoutParams = (LinearLayout.LayoutParams) playLayout.getLayoutParams();
        playLayoutParams.width = LayoutParams.MATCH_PARENT;
        playLayoutParams.height = LayoutParams.MATCH_PARENT;
        playLayout.setLayoutParams(playLayoutParams);

        // The web layout is made one float_window_1_dp dimen wider than the small root.
        int webViewWidth = smallWidth + getResources().getDimensionPixelSize(R.dimen.float_window_1_dp);
        RelativeLayout.LayoutParams webViewLayoutParams = (RelativeLayout.LayoutParams) webViewLayout.getLayoutParams();
        webViewLayoutParams.width = webViewWidth;
        webViewLayoutParams.height = LayoutParams.MATCH_PARENT;
        webViewLayoutParams.leftMargin = 0;
        webViewLayoutParams.topMargin = 0;
        webViewLayout.setLayoutParams(webViewLayoutParams);
    }

    /**
     * State 4: the controls are hidden first, then the root is set to the full screen height, with
     * no status-bar subtraction as in the big states. The player shrinks to the lock dimens and is
     * offset by raw pixel margins.
     */
    public void lockScreen() {
        setPlayControlWidgetVisibility(GONE);
        int width = ScreenUtils.getScreenWidth();
        int height = ScreenUtils.getScreenHeight();
        state = 4;

        // The slider is reset before it is shown, so each lock starts from the slider's reset
        // position.
        unlockSlider.reset();
        lockMaskView.setVisibility(VISIBLE);
        unlockSlider.setVisibility(VISIBLE);

        // The lock tip is shown only the first time the screen gets locked
        // The tip flag is read and set here in one step, so only the first lock after it is
        // cleared shows the tip.
        AppPreferences.BooleanPref lockTipShown = new AppPreferences(FreeMusicApplication.getContext()).getLockTipPreference();
        if (!lockTipShown.get()) {
            lockTipShown.set(true);
            lockTipText.setVisibility(VISIBLE);
        } else {
            lockTipText.setVisibility(GONE);
        }

        if (floatViewListener != null) {
            floatViewListener.onLock();
        }
        dismissDetailPopup();
        dismissPlaylistPopup();
        resetPlaylistPopup();

        LayoutParams rootLayoutParams = (LayoutParams) rootLayout.getLayoutParams();
        rootLayoutParams.width = width;
        rootLayoutParams.height = height;
        rootLayout.setBackgroundColor(getResources().getColor(R.color.black_color));
        rootLayout.setLayoutParams(rootLayoutParams);

        lockTitleText.setVisibility(VISIBLE);
        titleSmallLayout.setVisibility(GONE);
        titleBigLayout.setVisibility(GONE);
        videoList.setVisibility(GONE);

        int lockWidth = getResources().getDimensionPixelSize(R.dimen.float_window_lock_width);
        int lockHeight = getResources().getDimensionPixelSize(R.dimen.float_window_lock_height);
        LinearLayout.LayoutParams playLayoutParams = (LinearLayout.LayoutParams) playLayout.getLayoutParams();
        playLayoutParams.width = lockWidth;
        playLayoutParams.height = lockHeight;
        playLayout.setLayoutParams(playLayoutParams);

        int webViewWidth = lockWidth + getResources().getDimensionPixelSize(R.dimen.float_window_lock_1_dp);
        RelativeLayout.LayoutParams webViewLayoutParams = (RelativeLayout.LayoutParams) webViewLayout.getLayoutParams();
        webViewLayoutParams.width = webViewWidth;
        webViewLayoutParams.height = LayoutParams.MATCH_PARENT;
        // LayoutParams margins are in pixels, so these 15 and 20 do not scale with screen density.
        // The other state methods set them back to 0.
        webViewLayoutParams.leftMargin = 15;
        webViewLayoutParams.topMargin = 20;
        webViewLayout.setLayoutParams(webViewLayoutParams);
    }

    public void refreshVideoList() {
        videoAdapter.notifyDataSetChanged();
    }

    /**
     * Inserts any ads the loader already holds. If the queue already contains an ad, addAdVideos
     * leaves it unchanged, so repeated calls do not add duplicates.
     */
    public void refreshAds() {
        if ((videoLoader != null) && (videoLoader.getAds() != null) && (videoLoader.getAds().size() > 0)) {
            this.addAdVideos(true, videoLoader.getAds());
        }

        this.refreshVideoList();
    }

    /**
     * The ad load starts while the view is being constructed. A result inserts the ads and redraws
     * the list. An ad click drops to the small window only while the view is attached.
     */
    private void initAds() {
        videoLoader = new AdLoader("video");
        videoLoader.setListener(new AdLoader.AdLoaderListener() {
            @Override
            public void onAdResult(boolean success) {
                addAdVideos(success, videoLoader.getAds());
                videoAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAdClicked() {
                if (isWindowAttached()) {
                    showSmallWindow();
                }
            }
        });
        videoLoader.loadAd();
    }

    /**
     * Does nothing unless the load succeeded, the queue is non-null and the queue holds no entry
     * whose realVideo() is false. Ads are therefore inserted at most once until they are removed
     * again, as onDelete does.
     */
    private void addAdVideos(boolean success, List<AdVideo> adVideos) {
        if (success) {
            List<Video> realVideos = AppRuntime.getShared().getController().getQueue();

            if (realVideos != null) {
                Iterator<Video> iterator = realVideos.iterator();
                boolean containsAdVideo = false;

                while (iterator.hasNext()) {
                    Video video = iterator.next();
                    // A single non-real entry is enough to treat the queue as already holding ads,
                    // and the whole insertion pass is skipped.
                    if (video.realVideo() == false) {
                        containsAdVideo = true;
                        break;
                    }
                }

                if (containsAdVideo == false) {
                    addedAdCount = 0;

                    // one ad after every 4 videos
                    int adToShow = realVideos.size() / 4;

                    if (adToShow > 0) {
                        for (int i = 1; i <= adToShow; i++) {
                            // adToShow is computed from the size before any insert. With 10 videos
                            // it is 2: i=1 inserts at 4 + 0 = 4, then i=2 inserts at 8 + 1 = 9, so
                            // each ad follows four real videos. The ads are used in turn and wrap
                            // with the modulo, so a single ad is reused for every slot. Fewer than
                            // 4 videos gives no ads.
                            realVideos.add(i * 4 + addedAdCount, adVideos.get((i - 1) % adVideos.size()));
                            addedAdCount++;
                        }
                    }
                }
            }

        }
    }

    /**
     * Like showError, this needs webView to exist. It is not called by reloadWebView.
     */
    public void hideError() {
        webError = false;
        playErrorText.setVisibility(GONE);
        webView.setVisibility(VISIBLE);
    }

    public void reloadWebView() {
        // Reloads the player page only after an error; the error text stays until hideError is
        // called.
        if (webError) {
            webView.loadUrl("https://player.example/videoplayer.html?v=2");
        }
    }

    /**
     * Returns null until the view is first attached.
     */
    public WebView getWebView() {
        return webView;
    }



    public ListView getVideoList() {
        return videoList;
    }

    public void setOnMoveListener(OnMoveListener listener) {
        // touchListener is created in the constructor, so this can be called any time after
        // construction.
        touchListener.setOnMoveListener(listener);
    }

    public void setOnFloatViewListener(OnFloatViewListener listener) {
        floatViewListener = listener;
    }

    public interface OnMoveListener {
        void onMove(int offsetX, int offsetY, MotionEvent event);

        void onMoveEnd(MotionEvent event);

        void onMoveStart();
    }

    /**
     * onSmallWindow, onBigWindow, onFullScreen and onLock come from the four state methods. The
     * player callbacks come from PlayerJsBridge on the main thread. onClose fires from the close
     * buttons and when a delete leaves the adapter empty. onProgressChanged receives a 0–100
     * percent from a user drag on the seek bar.
     */
    public interface OnFloatViewListener {
        void onClose();

        void onSmallWindow();

        void onBigWindow();

        void onLock();

        void onFullScreen();

        void onTimeUpdate(long currentTime, long duration);

        void onProgressChanged(long percent);

        void onPlayerReady();

        void onPlayerError(int error);

        void onPlayerStateChange(int state);
    }

    /**
     * Called by the page on a WebView thread. Methods that touch views or the listener post a
     * Runnable to the main handler; isPreKitKat, getWidth and getHeight answer right away on the
     * calling thread.
     */
    public class PlayerJsBridge {

        @JavascriptInterface
        public void onPlayerReady() {
            MainHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (floatViewListener != null) {
                        floatViewListener.onPlayerReady();
                    }
                }
            });
        }

        @JavascriptInterface
        public boolean isPreKitKat() {
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
        }

        @JavascriptInterface
        public void onCurrentTimeChanged(final long currentTime, final long duration) {
            // Updates with duration 0 or less are dropped, which also keeps the progress division
            // below from dividing by zero.
            if (duration > 0) {
                MainHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // With a seek bar max of 100, currentTime 45 and duration 180 give 45 *
                        // 100 / 180 = 25. formatTime reads both values as seconds and shows them
                        // as "0:45" and "3:00". This setProgress is not from the user, so the seek
                        // listener does not report it back.
                        int progress = (int) (currentTime * seekBar.getMax() / duration);
                        seekBar.setProgress(progress);
                        playingDurationText.setText(formatTime(currentTime));
                        musicDurationText.setText(formatTime(duration));
                        if (floatViewListener != null) {
                            floatViewListener.onTimeUpdate(currentTime, duration);
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void onPlayerStateChanged(final int state) {
            DebugLog.log("Player: onPlayerStateChanged = " + state);
            MainHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Taken on the main thread, in the order the page reported each state.
                    playerState = state;
                    updatePlayIcon();
                    // Buffering (3) starts the spinner only in the big and full-screen states,
                    // where the button can be visible. State 1 stops it. updatePlayIcon has
                    // already chosen the icon.
                    if (playerState == 3) {
                        if (FloatView.this.state != 1 && FloatView.this.state != 4) {
                            playOrPauseButton.startAnimation(bufferingAnimation);
                        }
                    } else if (playerState == 1) {
                        playOrPauseButton.clearAnimation();
                    }
                    if (floatViewListener != null) {
                        floatViewListener.onPlayerStateChange(playerState);
                    }
                }
            });
        }

        @JavascriptInterface
        public int getWidth() {
            return getFloatViewWidth();
        }

        @JavascriptInterface
        public int getHeight() {
            return getFloatViewHeight();
        }

        @JavascriptInterface
        public void onPlayerError(final int errorCode) {
            MainHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (floatViewListener != null) {
                        floatViewListener.onPlayerError(errorCode);
                    }
                }
            });
        }

    }

    /**
     * Every playback control restarts the 3 s auto-hide countdown after acting. The close buttons
     * only notify the listener. The full-screen button switches between states 3 and 2. Back goes
     * to the small window, bringing up MainActivity first if it is hidden.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.play_previous:
                    AppRuntime.getShared().getController().playPrevious();
                    scheduleHideControls();
                    break;
                case R.id.close_small:
                case R.id.close_big:
                    if (floatViewListener != null) {
                        floatViewListener.onClose();
                    }
                    break;
                case R.id.play_next:
                    AppRuntime.getShared().getController().playNext();
                    scheduleHideControls();
                    break;
                case R.id.play_or_pause:
                    togglePlayPause();
                    scheduleHideControls();
                    break;
                case R.id.play_mode:
                    AppRuntime.getShared().getController().cycleRepeatMode();
                    updatePlayMode();
                    scheduleHideControls();
                    break;
                case R.id.full_screen_btn:
                    if (state != 3) {// Enter FullScreen
                        enterFullScreen();
                    } else {// Exit FullScreen
                        exitFullScreen();
                    }
                    scheduleHideControls();
                    break;
                case R.id.back_big:
                    if (!NetworkUtils.isMainActivityVisible(getContext())) {
                        MainActivity.start(FreeMusicApplication.getContext());
                    }
                    showSmallWindow();
                    break;
                case R.id.lock_big:
                    lockScreen();
                    break;
                case R.id.btn_unlock:
                    exitFullScreen();
                    break;
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags are reported, so progress set from time updates never loops back to
            // the player. The value becomes a percent: with max 1000, progress 250 gives 250 * 100
            // / 1000 = 25.
            if (fromUser) {
                scheduleHideControls();
                if (floatViewListener != null) {
                    floatViewListener.onProgressChanged(progress * 100 / seekBar.getMax());
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * Favoriting and playing redraw the list so its item state stays current. Playing also copies
     * the title onto the lock screen.
     */
    private VideoListAdapter.VideoItemListener videoItemListener = new VideoListAdapter.VideoItemListener() {
        @Override
        public void onFavorite(Video video) {
            AppRuntime.getShared().getStorage().addToFavorites(video);
            refreshVideoList();
        }

        @Override
        public void onShowDetail(ViewGroup parent, Video video) {
            showDetailPopup(parent, video);
        }

        @Override
        public void onPlay(Video video) {
            AppRuntime.getShared().getController().playVideo(video);
            refreshVideoList();
            setLockVideoTitle(video.getTitle());
        }
    };

    /**
     * Builds a new DetailPopup in delete mode on every call and replaces the previous reference.
     * Each of its actions first dismisses it.
     */
    private void showDetailPopup(ViewGroup parent, final Video video) {
        detailPopup = new DetailPopup(getContext());
        detailPopup.setMode(DetailPopup.MODE_DELETE);
        detailPopup.setOffsetX(0);
        detailPopup.setOffsetY(0);
        detailPopup.setListener(new DetailPopup.DetailPopupListener() {
            @Override
            public void onAddToPlaylist() {
                // Opens a PlaylistPopup anchored to the list and shows backgroundView behind it;
                // the popup's onDismiss hides backgroundView again.
                dismissDetailPopup();
                playlistPopup = new PlaylistPopup(getContext(), "floatView");
                playlistPopup.setListener(new PlaylistPopup.PlaylistPopupListener() {
                    @Override
                    public void onPlaylistSelected(Playlist playlist) {
                        AppRuntime.getShared().getStorage().addVideo(playlist, video);
                    }

                    @Override
                    public void onDismiss() {
                        backgroundView.setVisibility(View.GONE);
                    }
                });
                playlistPopup.show(videoList, Gravity.BOTTOM, 0, 0);
                backgroundView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPlay() {
                dismissDetailPopup();
                AppRuntime.getShared().getController().playVideo(video);
                refreshVideoList();
                setLockVideoTitle(video.getTitle());
            }

            @Override
            public void onShare() {
                dismissDetailPopup();
                // The share is delayed 500 ms after the popup closes. It then shrinks to the small
                // window before starting the share.
                MainHandler.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showSmallWindow();
                        ShareHelper.shareVideo(getContext(), video);
                    }
                }, 500);
            }

            @Override
            public void onDelete() {
                dismissDetailPopup();

                // All of the loader's ads are taken out of the queue before the video is removed.
                // The queue then holds no ads, so the next refreshAds or ad result inserts them
                // again at positions based on the new size.
                if (videoLoader != null) {
                    if (videoLoader.getAds() != null) {
                        if (videoLoader.getAds().size() > 0) {
                            AppRuntime.getShared().getController().getQueue().removeAll(videoLoader.getAds());
                        }
                    }
                }

                AppRuntime.getShared().getController().removeVideo(video);
                // If the list is empty after the removal, the delete is treated as a close.
                if (floatViewListener != null && videoAdapter.getCount() <= 0) {
                    floatViewListener.onClose();
                }
            }
        });
        detailPopup.show(parent, Gravity.BOTTOM, 0, 0);
    }

    private void dismissDetailPopup() {
        if (detailPopup != null) {
            if (detailPopup.isShowing()) {
                detailPopup.dismiss();
            }
        }
    }

    private void dismissPlaylistPopup() {
        if (playlistPopup != null) {
            if (playlistPopup.isShowing()) {
                playlistPopup.dismiss();
            }
        }
    }
    /**
     * Sets the icon for repeat modes 0, 1 and 2. Any other value leaves the current icon
     * unchanged. The click handler calls this right after cycleRepeatMode.
     */
    private void updatePlayMode() {
        if (AppRuntime.getShared().getController().getRepeatMode() == 0) {
            playModeButton.setImageResource(R.mipmap.ic_list_repeat_play);
        } else if (AppRuntime.getShared().getController().getRepeatMode() == 1) {
            playModeButton.setImageResource(R.mipmap.ic_random_play);
        } else if (AppRuntime.getShared().getController().getRepeatMode() == 2) {
            playModeButton.setImageResource(R.mipmap.ic_single_repeat_play);
        }
    }

    /**
     * State 1 is playing and 2 paused, as in the model: stop() pauses, togglePlay() resumes from
     * state 2. Any other state does nothing.
     */
    private void togglePlayPause() {
        if (AppRuntime.getShared().getController().getPlayState() == 1) {
            AppRuntime.getShared().getController().stop();
        } else if (AppRuntime.getShared().getController().getPlayState() == 2) {
            AppRuntime.getShared().getController().togglePlay();
        }
    }

    /**
     * Page state 3 shows the buffering icon whatever the controller says. Otherwise controller
     * state 1 shows the pause icon and 2 the play icon, and both stop the spinner. Other
     * controller states leave the icon unchanged.
     */
    public void updatePlayIcon() {
        if (playerState == 3) {
            playOrPauseButton.setImageResource(R.mipmap.ic_player_buffering);
        } else {
            if (AppRuntime.getShared().getController().getPlayState() == 1) {
                playOrPauseButton.clearAnimation();
                playOrPauseButton.setImageResource(R.mipmap.ic_pause_play);
            } else if (AppRuntime.getShared().getController().getPlayState() == 2) {
                playOrPauseButton.clearAnimation();
                playOrPauseButton.setImageResource(R.mipmap.ic_play_play);
            }
        }
    }

    /**
     * A single shared instance, so removeCallbacks in scheduleHideControls can cancel the pending
     * run.
     */
    Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            setPlayControlWidgetVisibility(View.GONE);
        }
    };

    /**
     * Removes any pending hide and then posts a new one, so at most one is queued and each call
     * restarts the full 3000 ms.
     */
    public void scheduleHideControls() {
        MainHandler.getHandler().removeCallbacks(hideControlsTask);
        MainHandler.getHandler().postDelayed(hideControlsTask, 3000);
    }

    /**
     * Last visibility passed to setPlayControlWidgetVisibility, VISIBLE or GONE; toggleControls
     * reads it to decide which way to flip.
     */
    private int controlsVisibility;
    /**
     * Shows or hides the whole control set as one, and this includes the big title bar, so the
     * title hides along with the buttons.
     */
    private void setPlayControlWidgetVisibility(int visibility) {
        playOrPauseButton.setVisibility(visibility);
        playNextButton.setVisibility(visibility);
        playPreviousButton.setVisibility(visibility);
        playModeButton.setVisibility(visibility);
        titleBigLayout.setVisibility(visibility);
        controlsVisibility = visibility;
        seekBarLayout.setVisibility(visibility);
        fullScreenButton.setVisibility(visibility);

        // Showing the controls always queues an auto-hide 3 s later, in place of a pending one.
        if (visibility == View.VISIBLE) {
            scheduleHideControls();
        }
    }

    /**
     * A null or empty title keeps the previous lock title.
     */
    public void setLockVideoTitle(String title) {
        if (lockTitleText != null) {
            if (!TextUtils.isEmpty(title)) {
                lockTitleText.setText(title);
            }
        }
    }

    /**
     * Minutes are not padded and seconds take two digits: 65 gives "1:05", 600 gives "10:00" and
     * 3725 gives "62:05", with no hour field.
     */
    private String formatTime(long seconds) {
        long second = seconds % 60;
        String secondStr;
        if (second < 10) {
            secondStr = "0" + second;
        } else {
            secondStr = Long.toString(second);
        }
        return seconds / 60 + (":") + secondStr;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // In the small and locked states, a down that TouchHitTester places over webView
                // is taken by this view. The rest of that gesture then reaches this view's
                // OnTouchListener instead of the page. In the big and full-screen states the
                // WebView receives touches.
                if ((1 == state || 4 == state) && TouchHitTester.isTouchInside(webView, ev)) {
                    return true;
                }
        }
        return false;
    }

    /**
     * Returns the raw state code (1 small, 2 big, 3 full screen, 4 locked) that the host uses to
     * tell the layouts apart.
     */
    public int getFloatViewState() {
        return state;
    }

    public int getFloatViewWidth() {
        return getWidth();
    }

    public int getFloatViewHeight() {
        return getHeight();
    }

    /**
     * Reflects the last attach or detach callback, not a live window query.
     */
    public boolean isWindowAttached() {
        return attachedToWindow;
    }
}
