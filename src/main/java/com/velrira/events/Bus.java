package com.velrira.events;

import de.greenrobot.event.EventBus;

public class Bus extends EventBus {

    private static Bus instance = null;

    /**
     * Lazily creates the shared bus and, on first creation only, installs it as EventBus's default
     * so both entry points post to one bus.
     */
    public static synchronized Bus getInstance() {
        if(instance == null) {
            instance = new Bus();
            configureDefault(instance);
        }
        return instance;
    }

    // Installs this bus as EventBus's static default instance through reflection
    private static void configureDefault(Bus bus) {
        c.b.a.a.a_2.a("defaultInstance").a(EventBus.class).a(EventBus.class).a(bus);
    }

    /**
     * Unsynchronized fast path; falls back to the synchronized getter only while no instance
     * exists yet.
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
