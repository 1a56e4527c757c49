package com.velrira.net;

import com.velrira.common.LoadError;

/**
 * Why a request failed: the HTTP status when the server answered with one, 0 when the transport or
 * the parse failed.
 */
public class RequestError extends LoadError {
    private final int status;

    public RequestError(int status, String message) {
        super(message);
        this.status = status;
    }

    public RequestError(String message, Throwable cause) {
        super(message, cause);
        this.status = 0;
    }

    public int getStatus() {
        return status;
    }
}
