/*
 * Finds the name of the running process once, from /proc/self/cmdline or, failing that, from the
 * application info, and caches whether it equals the app's main process name. Callers ask
 * isMainProcess or requireMainProcess; the volatile flag makes init skip repeat reads.
 */
package com.velrira.freemusic;

import android.text.TextUtils;

import com.velrira.freemusic.util.DebugLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ProcessUtil {

    private static String currentProcessName;
    private static boolean mainProcess = false;
    private static volatile boolean initialized = false;

    public static void init() {
        if (!initialized) {
            DebugLog.log("FreeMusicProcess init");
            currentProcessName = readProcessName();
            // Android names secondary processes as the package plus a colon suffix, so those
            // compare unequal here and count as not main.
            mainProcess = "com.elabdev.freemusic".equals(currentProcessName);
            initialized = true;
            DebugLog.log("FreeMusicProcess finish");
        }
    }

    /**
     * Returns false until init has run.
     */
    public static boolean isMainProcess() {
        return mainProcess;
    }

    public static void requireMainProcess() {
        if (!initialized) {
            ProcessUtil.init();
        }
        if (!ProcessUtil.isMainProcess()) {
            // Code that must run only in the main process fails fast here.
            throw new RuntimeException();
        }
    }

    private static String readProcessName() {
        File file = new File("/proc/self/cmdline");
        // Fallback for when the proc file cannot be read; it needs the application context to be
        // attached already.
        if (!file.exists() || file.isDirectory()) {
            return FreeMusicApplication.getContext().getApplicationInfo().processName;
        }
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            String line = bufferedReader.readLine();
            if (!TextUtils.isEmpty(line)) {
                // cmdline ends the name with NUL bytes and has no newline, so readLine returns the
                // name plus that padding; trim removes the NULs, which are below the space
                // character.
                return line.trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached on empty content or a read error.
        return FreeMusicApplication.getContext().getApplicationInfo().processName;
    }
}
