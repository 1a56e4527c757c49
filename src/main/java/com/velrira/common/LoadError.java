package com.velrira.common;

/**
 * A failed load, as data callbacks receive it.
 */
public class LoadError extends Exception {

    public LoadError(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause, so callbacks can inspect it.
     */
    public LoadError(String message, Throwable cause) {
        super(message, cause);
    }
}
