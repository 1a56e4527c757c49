package com.velrira.freemusic.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * What DaemonService answers over its binder, written as the aidl tool would write it: Stub is the
 * service's end, Proxy the caller's end when the binder lives in another process.
 */
public interface IDaemonService extends IInterface {

    /**
     * Whether leaving the app with the home key shows the dialog.
     */
    boolean shouldShowDialog() throws RemoteException;

    abstract class Stub extends Binder implements IDaemonService {
        private static final String DESCRIPTOR = "com.velrira.freemusic.aidl.IDaemonService";
        /**
         * Stub and Proxy both use this code, so onTransact and transact must stay in step.
         */
        static final int TRANSACTION_shouldShowDialog = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface finds it in the
            // same process and asInterface returns it without a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local Stub in the same process, else a Proxy that sends each call over the binder.
         */
        public static IDaemonService asInterface(IBinder binder) {
            // With no binder there is nothing to wrap, so null comes back rather than a Proxy.
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IDaemonService) {
                return (IDaemonService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_shouldShowDialog) {
                // Rejects a parcel that does not start with this interface's token, which Proxy
                // writes first.
                data.enforceInterface(DESCRIPTOR);
                boolean result = shouldShowDialog();
                // The reply is the no-exception header followed by the int. This order must match
                // Proxy's readException then readInt.
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            // Other codes go to Binder, which handles the system transactions.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IDaemonService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean shouldShowDialog() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_shouldShowDialog, data, reply, 0);
                    // Rethrows an exception the service wrote in place of a result.
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    // Recycled in finally, so both parcels go back to the pool even when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
