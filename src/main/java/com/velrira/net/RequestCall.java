package com.velrira.net;

/**
 * A request that can be started and cancelled.
 */
public interface RequestCall {
    void execute();

    /**
     * May be called from any thread; it only stops the steps still to come.
     */
    void cancel();
}
