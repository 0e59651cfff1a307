/*
 * Binder IPC contract with three calls, each taking two strings, with getSearchApi adding two ints
 * and two of the three returning a string. Stub is the receiving side: onTransact matches the
 * transaction code, checks the interface token, reads arguments in the order Proxy wrote them and
 * calls the implementer's method. Proxy is the calling side: it packs arguments into a Parcel,
 * makes a blocking two-way transact and unpacks the reply. asInterface picks between the
 * in-process object and a Proxy. A single process-wide fallback takes over a call whenever
 * transact reports that the call was not handled.
 */
package com.renmeren.rosequeue;

import android.os.IInterface;
import android.os.RemoteException;

public interface IApiTidalService extends IInterface
{
    void getMoveInApp(java.lang.String type, java.lang.String status) throws RemoteException;

    java.lang.String getSearchApi(java.lang.String type, java.lang.String status, int siq, int idx) throws RemoteException;

    java.lang.String getTempApi(java.lang.String path, java.lang.String encrypt) throws RemoteException;

    public static abstract class Stub extends android.os.Binder implements IApiTidalService
    {
        /**
         * Every Proxy call writes this as the interface token, and enforceInterface checks it
         * before any argument is read, so both sides must use the same string. It is also the key
         * that attachInterface and queryLocalInterface use to find a local object.
         */
        private static final java.lang.String DESCRIPTOR = "com.renmeren.rosequeue.IApiTidalService";

        /**
         * These codes identify each method on the wire, so caller and receiver must agree on them.
         * Renumbering only one side would route calls to the wrong method.
         */
        static final int TRANSACTION_getMoveInApp = 1;

        static final int TRANSACTION_getSearchApi = 2;

        static final int TRANSACTION_getTempApi = 3;

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface on this binder return this
            // object, which is what asInterface relies on for its same-process shortcut.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IApiTidalService asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A caller in the same process gets the implementation itself, so calls run directly
            // without parceling. Any other binder is wrapped in a new Proxy.
            return (iin != null && iin instanceof IApiTidalService) ? (IApiTidalService) iin : new IApiTidalService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // Holds the string result shared by the getSearchApi and getTempApi branches.
            java.lang.String _result;
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers a client asking which interface this binder implements by replying
                    // with the descriptor.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getMoveInApp:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads type and then status, mirroring Proxy.getMoveInApp. The reply carries
                    // only the no-exception marker because the method returns nothing.
                    this.getMoveInApp(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getSearchApi:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads two strings and then two ints, exactly as Proxy.getSearchApi writes
                    // them; reading in another order would misread the values.
                    _result = this.getSearchApi(data.readString(), data.readString(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    // The no-exception marker must come before the result, because the proxy calls
                    // readException before readString.
                    reply.writeString(_result);
                    return true;
                case TRANSACTION_getTempApi:
                    data.enforceInterface(DESCRIPTOR);
                    _result = this.getTempApi(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IApiTidalService {
            /**
             * This field is static, so one fallback is shared by every Proxy of this interface in
             * the process, and only Stub.setDefaultImpl assigns it.
             */
            public static IApiTidalService sDefaultImpl;
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return this.mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void getMoveInApp(java.lang.String type, java.lang.String status) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(type);
                    _data.writeString(status);
                    // Flags 0 make a two-way call that blocks until the other side replies. Only a
                    // false result, and only while a fallback is set, sends the same arguments to
                    // the fallback instead.
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_getMoveInApp, _data, _reply, 0);
                    if (!_status && IApiTidalService.Stub.getDefaultImpl() != null) {
                        IApiTidalService.Stub.getDefaultImpl().getMoveInApp(type, status);
                        return;
                    }
                    // Rethrows an exception that the remote side recorded in place of the
                    // no-exception marker.
                    _reply.readException();
                } finally {
                    // Runs on every exit, including the fallback return and thrown exceptions, so
                    // both pooled parcels are handed back and neither may be used afterwards.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public java.lang.String getSearchApi(java.lang.String type, java.lang.String status, int siq, int idx) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(type);
                    _data.writeString(status);
                    _data.writeInt(siq);
                    _data.writeInt(idx);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_getSearchApi, _data, _reply, 0);
                    if (!_status && IApiTidalService.Stub.getDefaultImpl() != null) {
                        return IApiTidalService.Stub.getDefaultImpl().getSearchApi(type, status, siq, idx);
                    }
                    _reply.readException();
                    // The string is read only after readException has consumed the status header;
                    // a null written by the receiver comes back as null.
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public java.lang.String getTempApi(java.lang.String path, java.lang.String encrypt) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(path);
                    _data.writeString(encrypt);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_getTempApi, _data, _reply, 0);
                    if (!_status && IApiTidalService.Stub.getDefaultImpl() != null) {
                        return IApiTidalService.Stub.getDefaultImpl().getTempApi(path, encrypt);
                    }
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Allows one assignment per process: once the field is set, any further call throws, even
         * one passing null. A null argument returns false and leaves the field empty, so a later
         * call can still set it.
         */
        public static boolean setDefaultImpl(IApiTidalService impl) {
            if (IApiTidalService.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                IApiTidalService.Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IApiTidalService getDefaultImpl() {
            return IApiTidalService.Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation: getMoveInApp does nothing, and both string calls return null. Because
     * asBinder returns null, there is no binder to pass across processes, but the object can serve
     * as the fallback for setDefaultImpl.
     */
    public static class Default implements IApiTidalService {
        @Override
        public android.os.IBinder asBinder() {
            return null;
        }

        @Override
        public void getMoveInApp(java.lang.String type, java.lang.String status) throws android.os.RemoteException {
        }

        @Override
        public java.lang.String getSearchApi(java.lang.String type, java.lang.String status, int siq, int idx) throws android.os.RemoteException {
            return null;
        }

        @Override
        public java.lang.String getTempApi(java.lang.String path, java.lang.String encrypt) throws android.os.RemoteException {
            return null;
        }
    }
}
