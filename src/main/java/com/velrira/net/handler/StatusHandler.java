/*
 * Marks a response failed when its status lies outside 200–299, keeping any error an earlier step
 * already set.
 */
package com.velrira.net.handler;

import com.velrira.net.NetRequest;
import com.velrira.net.NetResponse;
import com.velrira.net.RequestError;

/**
 * A status outside 2xx becomes the response's error.
 */
public class StatusHandler implements RequestHandler {

    @Override
    public void handle(NetRequest request, NetResponse response) {
        int status = response.getStatus();
        // For example, 404 or 301 becomes an error, while 200 and 299 pass.
        if (response.isSuccess() && (status < 200 || status >= 300)) {
            response.setError(new RequestError("HTTP " + status + " for " + request.getUrl()));
        }
    }
}
