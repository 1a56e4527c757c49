/*
 * Lets subclasses broadcast a no-argument onNotify to every registered Callback in registration
 * order. Adding a listener while shouldNotify() is true broadcasts at once to all listeners, not
 * just the new one.
 */
package com.velrira.freemusic.runtime.base;

public abstract class ConditionalNotifier extends ListenerList<ConditionalNotifier.Callback> {
    @Override
    public void addListener(Callback listener) {
        super.addListener(listener);
        if (shouldNotify()) {
            notifyListeners();
        }
    }

    protected void notifyListeners() {
        for (Callback listener : listeners) {
            listener.onNotify();
        }
    }

    protected abstract boolean shouldNotify();

    public interface Callback {
        void onNotify();
    }
}
