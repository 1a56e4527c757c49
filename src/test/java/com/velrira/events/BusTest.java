/*
 * Checks that the app's Bus wrapper delivers a PlayerEvents sent with its own post() to a listener
 * registered through Bus, that nothing arrives after unregistering, and that Bus hands out the
 * same object as EventBus.getDefault().
 */
package com.velrira.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.velrira.freemusic.runtime.event.PlayerEvents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class BusTest {

    /**
     * EventBus calls the public onEvent(PlayerEvents) method for each matching post, so every
     * event that reaches it lands in received.
     */
    public static class Listener {
        final List<Object> received = new ArrayList<>();

        public void onEvent(PlayerEvents event) {
            received.add(event);
        }
    }

    @Test
    public void postedEventReachesListenerAndSharedBusIsTheDefault() {
        Listener listener = new Listener();
        Bus.registerListener(listener);
        PlayerEvents event = new PlayerEvents();
        event.post();
        Bus.unregisterListener(listener);
        // This second event is posted after unregistering, so a count of one below shows that
        // unregistering stopped delivery.
        new PlayerEvents().post();

        assertEquals(1, listener.received.size());
        assertSame(event, listener.received.get(0));
        // Both calls return one instance, so posting through Bus and through the default EventBus
        // reach the same registrations.
        assertSame(Bus.getInstance(), EventBus.getDefault());
    }
}
