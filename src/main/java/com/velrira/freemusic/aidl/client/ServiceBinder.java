package com.velrira.freemusic.aidl.client;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.velrira.freemusic.aidl.IDaemonService;

/**
 * The app's end of the DaemonService binding: keeps the service interface while bound.
 */
public class ServiceBinder {

    /**
     * Replaced by each init(). ServiceConnector binds with whichever connection is current at that
     * moment.
     */
    private static ServiceConnection connection;
    private static IDaemonService service;

    /**
     * Makes a fresh connection with no service yet; ServiceConnector binds with it.
     */
    public static void init() {
        // A fresh init drops any old service reference, and getService stays null until
        // onServiceConnected runs.
        service = null;
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A local Stub when the service runs in this process, else a Proxy.
                service = IDaemonService.Stub.asInterface(binder);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // The system binds again once the service is back.
                service = null;
            }
        };
    }

    static ServiceConnection getConnection() {
        return connection;
    }

    /**
     * Null while not bound.
     */
    static IDaemonService getService() {
        return service;
    }
}
