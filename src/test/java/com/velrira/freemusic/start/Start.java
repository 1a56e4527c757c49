package com.velrira.freemusic.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import backend.BackendServer;

/**
 * The README's start command: the backend stand-in on localhost, then the app as Robolectric runs
 * it on a device (StartedApp), which saves a PNG of the main screen and prints its texts.
 * Run it in the JVM build/host/bin/java starts, so the app runs as its main process.
 * Argument: the PNG's path (default target/main-screen.png).
 */
public class Start {

    public static void main(String[] args) {
        // Port 0 takes any free port. The property is set before the run, so the app reaches this
        // server.
        BackendServer server = BackendServer.start(0);
        System.setProperty("freemusic.backend", server.url());
        System.setProperty(StartedApp.PNG_PROPERTY, args.length > 0 ? args[0] : "target/main-screen.png");
        System.out.println("Backend stand-in at " + server.url());
        Result result;
        try {
            result = new JUnitCore().run(StartedApp.class);
        } finally {
            server.stop();
        }
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exits 0 only if the run passed; exiting also ends threads still running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
