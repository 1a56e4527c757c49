package com.velrira.net.handler;

import android.os.Handler;
import android.os.Looper;

import com.velrira.net.NetRequest;
import com.velrira.net.NetResponse;

/**
 * Hands the response to the request's callback on the main thread, unless the request was
 * cancelled meanwhile.
 */
public class DispatchHandler implements RequestHandler {

    @Override
    public void handle(final NetRequest request, final NetResponse response) {
        // Cancellation is checked on the main thread when the post runs, so a cancel() there
        // before delivery still suppresses the callback.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!request.isCanceled() && request.getCallback() != null) {
                    request.getCallback().onResponse(request, response);
                }
            }
        });
    }
}
