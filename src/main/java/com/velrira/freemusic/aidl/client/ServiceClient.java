package com.velrira.freemusic.aidl.client;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.velrira.freemusic.aidl.IDaemonService;

/**
 * Screens reach DaemonService through here.
 */
public class ServiceClient {

    /**
     * The bound service; throws DeadObjectException (a RemoteException) while the app is not bound.
     */
    public static IDaemonService getService() throws RemoteException {
        IDaemonService service = ServiceBinder.getService();
        if (service == null) {
            // Turning null into DeadObjectException lets callers handle "not bound" in the same
            // catch as a dead remote process.
            throw new DeadObjectException("DaemonService is not bound");
        }
        return service;
    }
}
