package com.velrira.net.handler;

import com.velrira.net.NetRequest;
import com.velrira.net.NetResponse;

/**
 * One step of a request: reads the request and fills in the response.
 */
public interface RequestHandler {
    void handle(NetRequest request, NetResponse response);
}
