/*
 * Starts the app inside Robolectric as a device would and renders its first screen. After the
 * daemon service is delivered, the launcher activity is resolved from the package manager's launch
 * intent and built. The test then moves the main looper and real time in small steps until the
 * genre list or the network error view shows, and lets covers load. It draws the decor view into a
 * bitmap, overlays any showing dialog, and prints the visible texts. Finally it writes the bitmap
 * as a PNG to the path in the property Start sets.
 */
package com.velrira.freemusic.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elabdev.freemusic.R;
import com.velrira.freemusic.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Start's run inside Robolectric (its name keeps it out of the test run): the Application from the
 * manifest, then the launcher activity the package manager names, as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartedApp {
    /**
     * Read with a default path, so the test also runs without Start setting it.
     */
    static final String PNG_PROPERTY = "freemusic.start.png";

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Delivered before the launcher is built, so the activity starts with the daemon service
        // connected.
        AppHost.deliverDaemonService();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the resolved launch component rather than being named here.
        // asSubclass throws if that class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Started " + app.getClass().getName() + ", then " + launcher.getName());

        // The genres arrive on the app's network thread, the covers on Glide's.
        View list = activity.findViewById(R.id.expandable_list_view);
        View error = activity.findViewById(R.id.network_error_layout);
        // Up to 100 steps of 100 ms of looper time and 50 ms of sleep each, about five seconds of
        // wall time. The loop stops early once either the list or the error view is visible.
        for (int i = 0; i < 100 && list.getVisibility() != View.VISIBLE && error.getVisibility() != View.VISIBLE; i++) {
            settle();
        }
        // Thirty more steps, three seconds of looper time, give the covers time to arrive.
        for (int i = 0; i < 30; i++) {
            settle();
        }

        View screen = activity.getWindow().getDecorView();
        int width = screen.getResources().getDisplayMetrics().widthPixels;
        int height = screen.getResources().getDisplayMetrics().heightPixels;
        // The qualifiers give 360x640 dp at xhdpi, a scale of 2, so the screen is measured at
        // exactly 720x1280 pixels.
        screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Glide fades each cover in from its first draw on: draw, let the fade end, draw again.
        screen.draw(canvas);
        // One second of looper time lets the fade finish before the second draw paints over the
        // first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.draw(canvas);
        System.out.println("Screen texts:");
        printTexts(screen);

        // A dialog the start shows (the widget prompt) sits over the screen, dimmed behind it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // The dialog gets at most nine tenths of the width, 720 * 9 / 10 = 648 pixels, and at
            // most the full height.
            window.measure(View.MeasureSpec.makeMeasureSpec(width * 9 / 10, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
            // Black at alpha 0x99 (153 of 255, about 60%) dims everything already drawn.
            canvas.drawARGB(0x99, 0, 0, 0);
            // Shifts the canvas by half the leftover space, so the dialog is drawn centred.
            canvas.translate((width - window.getWidth()) / 2f, (height - window.getHeight()) / 2f);
            window.draw(canvas);
            System.out.println("Dialog texts:");
            printTexts(window);
        }

        File png = new File(System.getProperty(PNG_PROPERTY, "target/main-screen.png")).getAbsoluteFile();
        // Creates the parent folder, such as target for the default path, if it is not there.
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png + " (" + width + "x" + height + ")");
    }

    /**
     * Advances the looper clock and also sleeps in real time. This lets the network and Glide
     * threads post their results back to the main looper.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    // The texts a user sees: shown views within the screen, in layout order.
    private static void printTexts(View view) {
        // isShown is false if this view or any ancestor is hidden, so the whole branch is skipped.
        if (!view.isShown()) {
            return;
        }
        // Prints only non-empty texts with some part inside the visible area.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && view.getGlobalVisibleRect(new Rect())) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
