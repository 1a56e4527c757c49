package com.velrira.net;

import com.velrira.common.LoadError;

/**
 * Why a request failed: a status the server answered with, the transport or the parse.
 */
public class RequestError extends LoadError {

    public RequestError(String message) {
        super(message);
    }

    /**
     * Keeps the underlying exception as the cause, for transport and parse failures.
     */
    public RequestError(String message, Throwable cause) {
        super(message, cause);
    }
}
