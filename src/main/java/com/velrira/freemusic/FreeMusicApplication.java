/*
 * Application subclass that keeps itself in a static field for global access and runs startup in
 * onCreate. Android calls attachBaseContext before onCreate, so getInstance and getContext already
 * work during initialize. Remote-service binding happens only in the main process; the runtime,
 * SDK setup and lock service start in every process that creates this application.
 */
package com.velrira.freemusic;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.velrira.freemusic.aidl.client.ServiceBinder;
import com.velrira.freemusic.aidl.client.ServiceConnector;
import com.velrira.freemusic.lock.LockService;
import com.velrira.freemusic.runtime.AppRuntime;
import com.velrira.freemusic.util.MainHandler;

public class FreeMusicApplication extends Application {

    private static FreeMusicApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        initialize();
    }

    private void initialize() {
        // ProcessUtil has to run before the main-process check below, or isMainProcess still
        // returns false.
        ProcessUtil.init();
        MainHandler.init();
        if (ProcessUtil.isMainProcess()) {
            this.initRemoteServices();
        }
        AppRuntime.getShared().init();
        AppInitializer.start();
        startService(new Intent(this, LockService.class));
    }

    protected void attachBaseContext(final Context base) {
        super.attachBaseContext(base);
        FreeMusicApplication.instance = this;
    }

    private void initRemoteServices() {
        ServiceBinder.init();
        ServiceConnector.getInstance().connect();
    }

    public static FreeMusicApplication getInstance() {
        return FreeMusicApplication.instance;
    }

    public static Context getContext() {
        return FreeMusicApplication.instance.getApplicationContext();
    }
}
