/*
 * Keeps one lazily created EventBus subclass and, through reflection, installs it as the library's
 * default instance, so code that uses the default bus reaches this same one. Static helpers
 * register and unregister listeners on it.
 */
package com.velrira.events;

import java.lang.reflect.Field;

import de.greenrobot.event.EventBus;

public class Bus extends EventBus {

    private static Bus instance = null;

    public static synchronized Bus getInstance() {
        if(instance == null) {
            instance = new Bus();
            configureDefault(instance);
        }
        return instance;
    }

    // Installs this bus as EventBus's static default instance through reflection
    private static void configureDefault(Bus bus) {
        try {
            Field field = EventBus.class.getDeclaredField("defaultInstance");
            field.setAccessible(true);
            field.set(null, bus);
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field stops startup rather than leaving the default bus
            // separate from this one.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Unsynchronized fast path; when instance is still null it falls back to the synchronized
     * getInstance, which creates and installs the bus.
     */
    public static Bus getOrCreateInstance() {
        if(instance == null) getInstance();
        return instance;
    }

    public static void registerListener(Object listener) {
        getOrCreateInstance().register(listener);
    }

    public static void unregisterListener(Object listener) {
        getOrCreateInstance().unregister(listener);
    }
}
