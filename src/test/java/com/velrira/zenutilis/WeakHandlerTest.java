/*
 * Sends one empty message through a WeakHandler bound to a recording listener and checks that the
 * listener receives its what value once the main looper runs.
 */
package com.velrira.zenutilis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeakHandlerTest {

    static class Listener implements WeakHandler.MessageListener {
        final List<Integer> what = new ArrayList<>();

        @Override
        public void onMessage(Message message) {
            what.add(message.what);
        }
    }

    @Test
    public void messageReachesListener() {
        Listener listener = new Listener();
        WeakHandler<Listener> handler = new WeakHandler<>(listener);
        handler.sendEmptyMessage(7);
        // The message waits in the looper's queue, so the listener is only called once it idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(7), listener.what);
    }
}
