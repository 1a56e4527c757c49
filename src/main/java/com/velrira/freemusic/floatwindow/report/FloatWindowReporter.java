package com.velrira.freemusic.floatwindow.report;

import com.velrira.freemusic.runtime.AppRuntime;
import com.velrira.freemusic.util.DebugLog;

/**
 * Reports that the big player window was opened, with the queue it shows.
 */
public class FloatWindowReporter {

    /**
     * Reads queue size and index when called, so it logs the queue only once the controller holds
     * it.
     */
    public void report() {
        DebugLog.log("FloatWindow big window: queue=" + AppRuntime.getShared().getController().getQueueSize()
                + " index=" + AppRuntime.getShared().getController().getCurrentIndex());
    }
}
