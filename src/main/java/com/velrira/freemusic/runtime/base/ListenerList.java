/*
 * Keeps listeners in an ArrayList in registration order. Adding the same listener twice keeps both
 * copies, and removeListener drops only the first equal entry.
 */
package com.velrira.freemusic.runtime.base;

import java.util.ArrayList;
import java.util.List;

public abstract class ListenerList<T> {
    protected List<T> listeners = new ArrayList<>();

    public void addListener(T listener) {
        listeners.add(listener);
    }

    public void removeListener(T listener) {
        listeners.remove(listener);
    }
}
