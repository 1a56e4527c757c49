/*
 * Handler that passes each message to a listener held only through a WeakReference, so queued
 * messages do not keep the listener reachable. Once the listener has been collected, incoming
 * messages are dropped without error.
 */
package com.velrira.zenutilis;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler<T extends WeakHandler.MessageListener> extends Handler {
    private WeakReference<T> listenerRef;

    public interface MessageListener {
        void onMessage(Message message);
    }

    public WeakHandler(T listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    public void handleMessage(Message msg) {
        // The reference can clear between messages, so it is read again on every call.
        MessageListener listener = this.listenerRef.get();
        if (listener != null) {
            listener.onMessage(msg);
        }
    }
}
