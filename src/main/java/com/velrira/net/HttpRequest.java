package com.velrira.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs its handler chain on a shared pool of background threads; the DispatchHandler at the end of
 * the chain brings the response back to the main thread.
 */
public class HttpRequest extends BaseRequest {
    /**
     * Cached pool: idle threads are reused and new ones made as needed, with no cap. Daemon
     * threads do not keep the process from exiting.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "velrira-net");
            thread.setDaemon(true);
            return thread;
        }
    });

    @Override
    public void execute() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Each execute() runs the whole chain again on a fresh NetResponse.
                process();
            }
        });
    }
}
