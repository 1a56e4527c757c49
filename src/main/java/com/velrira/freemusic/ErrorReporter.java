package com.velrira.freemusic;

public class ErrorReporter {

    /**
     * Prints the stack trace locally, then forwards the exception to the reporting instance.
     */
    public static void logError(Exception e) {
        e.printStackTrace();
        com.a.a.a_2.e().c.a(e);
    }
}
