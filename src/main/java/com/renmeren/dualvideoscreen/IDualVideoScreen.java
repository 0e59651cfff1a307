/*
 * Defines a binder interface through which a caller registers or removes a callback keyed by a
 * package name. It has three parts: a server-side Stub, a client-side Proxy and a no-op Default. A
 * client gets an instance from Stub.asInterface. Across processes, Proxy packs each call into a
 * Parcel and sends it with a transaction code; Stub.onTransact unpacks it, calls the concrete
 * implementation and writes the result back. Both sides must agree on the descriptor, the codes
 * and the order in which arguments are written and read.
 */
package com.renmeren.dualvideoscreen;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.renmeren.view.music.IRemoteCallback;

public interface IDualVideoScreen extends IInterface {
    boolean registerCallback(String packageName, IRemoteCallback cb) throws RemoteException;

    void unregisterCallback(String packageName) throws RemoteException;

    abstract class Stub extends Binder implements IDualVideoScreen {
        /**
         * Interface token written by every proxy call and checked by onTransact; it is also the
         * answer to INTERFACE_TRANSACTION, so changing it breaks any peer built with the old
         * value.
         */
        private static final String DESCRIPTOR = "com.renmeren.dualvideoscreen.IDualVideoScreen";

        /**
         * Transaction codes are the wire identity of each method; Proxy and onTransact must use
         * the same number, so 1 always means registerCallback.
         */
        static final int TRANSACTION_registerCallback = 1;

        static final int TRANSACTION_unregisterCallback = 2;
        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface in asInterface
            // find it when caller and service share a process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself when it lives in this process (calls
         * then skip parceling entirely), and otherwise a Proxy that forwards over the binder.
         */
        public static IDualVideoScreen asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IDualVideoScreen) {
                return (IDualVideoScreen)iin;
            }
            return new Proxy(obj);
        }

        /**
         * The fallback can be set only once: a second call after a non-null one throws, while
         * passing null leaves it unset and returns false.
         */
        public static boolean setDefaultImpl(IDualVideoScreen impl) {
            if (Proxy.sDefaultImpl != null)
                throw new IllegalStateException("setDefaultImpl() called twice");
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IDualVideoScreen getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String packageName;
            boolean _result;
            switch (code) {
                case TRANSACTION_registerCallback:
                    // Throws if the caller did not write the same interface token, before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    packageName = data.readString();
                    // The string must be read before the binder because the proxy writes them in
                    // that order.
                    _result = registerCallback(packageName, IRemoteCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    // Booleans travel as an int: true becomes 1 and false 0, and the proxy treats
                    // any non-zero value as true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case TRANSACTION_unregisterCallback:
                    data.enforceInterface(DESCRIPTOR);
                    packageName = data.readString();
                    unregisterCallback(packageName);
                    reply.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IDualVideoScreen {
            /**
             * Shared by all proxies and consulted only when transact returns false.
             */
            public static IDualVideoScreen sDefaultImpl;

            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public boolean registerCallback(String packageName, IRemoteCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    boolean _result;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    // A null callback is sent as a null binder rather than failing on the client
                    // side.
                    _data.writeStrongBinder((cb != null) ? cb.asBinder() : null);
                    // A false return from transact means the remote did not handle the code; with
                    // a fallback set, the call runs locally on it instead and the reply parcel is
                    // not read.
                    if (!this.mRemote.transact(TRANSACTION_registerCallback, _data, _reply, 0) && IDualVideoScreen.Stub.getDefaultImpl() != null) {
                        _result = IDualVideoScreen.Stub.getDefaultImpl().registerCallback(packageName, cb);
                        return _result;
                    }
                    // Rethrows any exception the service wrote into the reply; after
                    // writeNoException it returns normally and the int result follows.
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                    return _result;
                } finally {
                    // Both parcels come from a pool, so they are returned in finally on every
                    // path, including the fallback return and thrown exceptions.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void unregisterCallback(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    if (!this.mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0) && IDualVideoScreen.Stub.getDefaultImpl() != null) {
                        IDualVideoScreen.Stub.getDefaultImpl().unregisterCallback(packageName);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Implementation that does nothing: registration always reports false, removal is ignored, and
     * asBinder returns null, so there is no binder to send.
     */
    class Default implements IDualVideoScreen {
        public IBinder asBinder() {
            return null;
        }

        public boolean registerCallback(String packageName, IRemoteCallback cb) throws RemoteException {
            return false;
        }

        public void unregisterCallback(String packageName) throws RemoteException {}
    }
}
