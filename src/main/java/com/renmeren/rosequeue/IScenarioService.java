/*
 * Binder IPC contract whose Stub.onTransact checks the interface token, reads arguments in the
 * order Proxy wrote them and calls the implementer's method. It writes a no-exception marker and,
 * for getSearchApi and getTempApi, the returned string. Proxy packs the arguments, waits on
 * transact and reads the reply back. asInterface hands same-process callers the object itself and
 * wraps remote binders in a Proxy. A fallback held in a static field, set at most once per
 * process, takes over a call when transact returns false.
 */
package com.renmeren.rosequeue;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface like IApiTidalService but with a leading site argument on every call. All
 * three calls are two-way and block for a reply.
 */
public interface IScenarioService extends IInterface
{
    void getMoveInApp(java.lang.String site, java.lang.String type, java.lang.String status) throws RemoteException;

    java.lang.String getSearchApi(java.lang.String site, java.lang.String type, java.lang.String methodType, int siq, int idx) throws RemoteException;

    java.lang.String getTempApi(java.lang.String site, java.lang.String type, java.lang.String methodType) throws RemoteException;

    public static abstract class Stub extends android.os.Binder implements IScenarioService
    {
        /**
         * This descriptor differs from IApiTidalService's even though the codes below match that
         * interface's. A binder for one interface is therefore rejected by enforceInterface when
         * called through the other.
         */
        private static final java.lang.String DESCRIPTOR = "com.renmeren.rosequeue.IScenarioService";

        /**
         * Codes 1 to 3 coincide with IApiTidalService's, and only the descriptor tells the two
         * contracts apart.
         */
        static final int TRANSACTION_getMoveInApp = 1;

        static final int TRANSACTION_getSearchApi = 2;

        static final int TRANSACTION_getTempApi = 3;

        public Stub() {
            // Registers this object so that queryLocalInterface on this binder returns it for
            // same-process callers.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IScenarioService asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A null binder yields null. A local object is returned as is, and anything else
            // becomes a Proxy.
            return (iin != null && iin instanceof IScenarioService) ? (IScenarioService) iin : new IScenarioService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String _result;
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getMoveInApp:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads three strings as site, type and status, the order that
                    // Proxy.getMoveInApp writes them. Only the no-exception marker follows.
                    this.getMoveInApp(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getSearchApi:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads three strings and then two ints, matching Proxy.getSearchApi. The
                    // result follows the no-exception marker because the proxy reads them in that
                    // order.
                    _result = this.getSearchApi(data.readString(), data.readString(), data.readString(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case TRANSACTION_getTempApi:
                    data.enforceInterface(DESCRIPTOR);
                    _result = this.getTempApi(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IScenarioService {
            /**
             * This field is static, so one fallback serves every Proxy of this interface, and only
             * Stub.setDefaultImpl sets it.
             */
            public static IScenarioService sDefaultImpl;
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
            public void getMoveInApp(java.lang.String site, java.lang.String type, java.lang.String status) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(site);
                    _data.writeString(type);
                    _data.writeString(status);
                    // Flags 0 block until the receiver replies. A false result, with a fallback
                    // set, repeats the call on the fallback and returns before readException.
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_getMoveInApp, _data, _reply, 0);
                    if (!_status && IScenarioService.Stub.getDefaultImpl() != null) {
                        IScenarioService.Stub.getDefaultImpl().getMoveInApp(site, type, status);
                        return;
                    }
                    // Rethrows any exception that the receiver recorded in place of the
                    // no-exception marker.
                    _reply.readException();
                } finally {
                    // Runs on every exit, including the fallback return and exceptions, handing
                    // both pooled parcels back.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public java.lang.String getSearchApi(java.lang.String site, java.lang.String type, java.lang.String methodType, int siq, int idx) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(site);
                    _data.writeString(type);
                    _data.writeString(methodType);
                    _data.writeInt(siq);
                    _data.writeInt(idx);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_getSearchApi, _data, _reply, 0);
                    if (!_status && IScenarioService.Stub.getDefaultImpl() != null) {
                        return IScenarioService.Stub.getDefaultImpl().getSearchApi(site, type, methodType, siq, idx);
                    }
                    _reply.readException();
                    // Read only after readException; a null result from the receiver arrives as
                    // null.
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public java.lang.String getTempApi(java.lang.String site, java.lang.String type, java.lang.String methodType) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(site);
                    _data.writeString(type);
                    _data.writeString(methodType);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_getTempApi, _data, _reply, 0);
                    if (!_status && IScenarioService.Stub.getDefaultImpl() != null) {
                        return IScenarioService.Stub.getDefaultImpl().getTempApi(site, type, methodType);
                    }
                    _reply.readException();
                    // Follows the same rule: the status is consumed first and the string second.
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Allows one assignment per process: any call after the field is set throws, even one
         * passing null. A null argument returns false and leaves the field unset.
         */
        public static boolean setDefaultImpl(IScenarioService impl) {
            if (IScenarioService.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                IScenarioService.Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IScenarioService getDefaultImpl() {
            return IScenarioService.Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation: getMoveInApp does nothing, and both string calls return null. asBinder
     * returns null, so it serves only in-process, for example as the setDefaultImpl fallback.
     */
    public static class Default implements IScenarioService {
        @Override
        public android.os.IBinder asBinder() {
            return null;
        }

        @Override
        public void getMoveInApp(java.lang.String site, java.lang.String type, java.lang.String status) throws android.os.RemoteException {
        }

        @Override
        public java.lang.String getSearchApi(java.lang.String site, java.lang.String type, java.lang.String methodType, int siq, int idx) throws android.os.RemoteException {
            return null;
        }

        @Override
        public java.lang.String getTempApi(java.lang.String site, java.lang.String type, java.lang.String methodType) throws android.os.RemoteException {
            return null;
        }
    }
}
