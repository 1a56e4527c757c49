/*
 * Drives the app's widget and notification buttons end to end under Robolectric. Each test changes
 * playback through the shared PlayingModel or a click. deliverServiceStarts then turns every
 * service start the app queued into a fresh DaemonService run. The assertions read back the widget
 * view, the posted notification, the window manager's views and the keyguard lock. A click only
 * takes effect after a delivery, so every click here is followed by one before anything is
 * checked.
 */
package com.velrira.freemusic.widget;

import static com.velrira.freemusic.testing.AppHost.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elabdev.freemusic.R;
import com.velrira.freemusic.aidl.server.service.DaemonService;
import com.velrira.freemusic.floatwindow.FloatWindowManager;
import com.velrira.freemusic.floatwindow.config.FloatWindowConfig;
import com.velrira.freemusic.lock.KeyguardController;
import com.velrira.freemusic.runtime.AppRuntime;
import com.velrira.freemusic.runtime.base.PlayingModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.List;

/**
 * The home-screen widget and the notification: their buttons reach DaemonService, whose
 * actions change playback. The test plays the system's part by starting the service with the
 * intents the app sent.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerControlsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Playback state that the tests set and later assert on after clicks; it comes from the shared
     * AppRuntime rather than being created per test.
     */
    private final PlayingModel controller = AppRuntime.getShared().getController();

    @After
    public void closeWindow() {
        // Closes any float window opened by a next click or by FloatWindowManager.show, so
        // windows() in a later test does not count it.
        FloatWindowManager.close();
    }

    private void deliverServiceStarts() {
        // Idles first so work the app posted to the main looper runs and records its service
        // starts before the queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Each queued intent gets its own newly created DaemonService, started with flags 0
            // and start id 1. The idle after it lets that command's posted work run and possibly
            // queue more starts, which the loop then delivers too until none is left.
            Robolectric.buildService(DaemonService.class, intent).create().startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private View widget(int id) {
        // Reads the widget's current view from Robolectric's AppWidgetManager; the tests fetch it
        // again after each delivery before checking texts or icons.
        return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
    }

    private List<View> windows() {
        // Views the app added through the WindowManager, read from Robolectric's
        // ShadowWindowManagerImpl; the float window shows up here.
        return ((ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private static String title(View view) {
        return ((TextView) view.findViewById(R.id.songs_title)).getText().toString();
    }

    private static int icon(View view, int id) {
        // Gives the resource id the button's drawable was created from, so a check can compare it
        // with R.mipmap.ic_play or ic_pause.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private View notificationView() {
        // Looks up the notification posted with id 1000, null when it is not posted or was
        // cancelled. Its contentView is inflated into a throwaway FrameLayout so texts can be read
        // and buttons clicked; each call builds a new view.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1000);
        return n == null ? null : n.contentView.apply(app, new FrameLayout(app));
    }

    @Test
    public void widgetShowsPlaybackAndItsButtonsReachDaemonService() {
        // Creating the widget runs its provider, and the delivery that follows handles any service
        // start it queued; with no queue set yet the title shows the app name.
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(PlayerControllerWidget.class, R.layout.player_controller_widget_layout);
        deliverServiceStarts();
        View widget = widget(id);
        assertEquals(app.getString(R.string.app_name), title(widget));

        controller.setQueue(Arrays.asList(video("a"), video("b")));
        controller.playStart();
        // The refresh is requested from DaemonService directly with UPDATE_WIDGET_ACTION; after
        // delivery the widget shows the first queued video and, while it plays, the pause icon.
        DaemonService.startWithAction("UPDATE_WIDGET_ACTION");
        deliverServiceStarts();
        widget = widget(id);
        assertEquals("Title a", title(widget));
        assertEquals(R.mipmap.ic_pause, icon(widget, R.id.player_controller_widget_play));

        widget.findViewById(R.id.player_controller_widget_play).performClick();
        deliverServiceStarts();
        // The play button toggles playback: the state becomes 2 and the button switches to the
        // play icon.
        assertEquals(2, controller.getPlayState());
        widget = widget(id);
        assertEquals(R.mipmap.ic_play, icon(widget, R.id.player_controller_widget_play));

        widget.findViewById(R.id.player_controller_widget_next).performClick();
        deliverServiceStarts();
        assertEquals("Title b", title(widget(id)));
        // The next click also leaves exactly one window on screen, which closeWindow removes after
        // the test.
        assertEquals(1, windows().size());
        widget.findViewById(R.id.player_controller_widget_pre).performClick();
        deliverServiceStarts();
        // Previous steps back from b to a in the queue.
        assertEquals("a", controller.getCurrentVideo().getId());
    }

    @Test
    public void notificationFollowsPlayingVideoAndCloseHidesIt() {
        controller.setQueue(Arrays.asList(video("a"), video("b")));
        controller.playStart();
        // Showing the float window with PLAY_ALL leads, after delivery, to a notification for the
        // playing video and a disabled keyguard lock.
        FloatWindowManager.show(app, new int[2], FloatWindowConfig.PLAY_ALL);
        deliverServiceStarts();
        assertEquals("Title a", title(notificationView()));
        assertFalse(shadowOf(KeyguardController.getKeyguardLock()).isEnabled());

        notificationView().findViewById(R.id.player_controller_notification_next).performClick();
        deliverServiceStarts();
        assertEquals("Title b", title(notificationView()));
        notificationView().findViewById(R.id.player_controller_notification_play).performClick();
        deliverServiceStarts();
        assertEquals(2, controller.getPlayState());
        assertEquals(R.mipmap.ic_play, icon(notificationView(), R.id.player_controller_notification_play));

        // Close cancels the notification, removes the float window and enables the keyguard lock
        // again.
        notificationView().findViewById(R.id.player_controller_notification_close).performClick();
        deliverServiceStarts();
        assertNull(notificationView());
        assertTrue(windows().isEmpty());
        assertTrue(shadowOf(KeyguardController.getKeyguardLock()).isEnabled());
    }
}
