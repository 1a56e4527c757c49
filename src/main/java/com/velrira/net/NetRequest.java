package com.velrira.net;

import java.util.Map;

/**
 * A request as the handlers see it. Its Callback gets the response once, on the main thread.
 */
public interface NetRequest extends RequestCall {

    interface Callback {
        /**
         * Not called at all when the request was cancelled before delivery.
         */
        void onResponse(NetRequest request, NetResponse response);
    }

    String getUrl();

    Map<String, String> getHeaders();

    Callback getCallback();

    boolean isCanceled();
}
