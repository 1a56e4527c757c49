package com.velrira.freemusic.aidl.client;

import android.content.Context;
import android.content.Intent;

import com.velrira.freemusic.FreeMusicApplication;
import com.velrira.freemusic.aidl.server.service.DaemonService;

/**
 * Binds the app to DaemonService, creating the service if it is not running.
 */
public class ServiceConnector {

    private static ServiceConnector instance;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized ServiceConnector getInstance() {
        if (instance == null) {
            instance = new ServiceConnector();
        }
        return instance;
    }

    /**
     * Needs ServiceBinder.init() first, which makes the connection bound here.
     */
    public boolean connect() {
        Context context = FreeMusicApplication.getContext();
        // False when the bind could not be started. The service itself arrives later through
        // ServiceBinder's connection callback.
        return context.bindService(new Intent(context, DaemonService.class),
                ServiceBinder.getConnection(), Context.BIND_AUTO_CREATE);
    }
}
