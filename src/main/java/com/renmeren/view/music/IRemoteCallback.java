package com.renmeren.view.music;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.renmeren.remotecontrol.CurrentStateItem;

/**
 * Callback the dual-screen service calls into, registered through
 * IDualVideoScreen.registerCallback. It reports the play state of the video on the second
 * screen. Every method is sent one-way, as IQueueCallback's are: the service does not wait, no
 * reply is written, and exceptions are not returned.
 */
public interface IRemoteCallback extends IInterface
{
    /**
     * item may be null; the Proxy sends a 0 marker for it, and the Stub passes null on.
     */
    void valueChanged(CurrentStateItem item) throws RemoteException;
    void OnCompletion() throws RemoteException;
    void OnIsBuffering(boolean isBuffering) throws RemoteException;
    void OnError() throws RemoteException;

    public static abstract class Stub extends Binder implements IRemoteCallback
    {
        /**
         * Interface token. The Proxy writes it first in every request, and enforceInterface checks
         * it on arrival.
         */
        private static final String DESCRIPTOR = "com.renmeren.view.music.IRemoteCallback";

        /**
         * These codes are the wire identity of each method. The Stub and the Proxy both use these
         * constants, so a method keeps its number; a new method takes the next free number.
         */
        static final int TRANSACTION_valueChanged = 1;
        static final int TRANSACTION_OnCompletion = 2;
        static final int TRANSACTION_OnIsBuffering = 3;
        static final int TRANSACTION_OnError = 4;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null. A binder from this process hands back the object itself, so
         * calls skip Parcel marshalling. Any other binder is wrapped in a Proxy.
         */
        public static IRemoteCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // queryLocalInterface returns an object only for a binder created in this process. The
            // instanceof check rejects another interface registered under the same descriptor.
            if (iin != null && iin instanceof IRemoteCallback) {
                return (IRemoteCallback) iin;
            }
            return new IRemoteCallback.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Receiving side: reads the arguments in the order the matching Proxy method wrote them,
         * then calls the implementation.
         * No writeNoException: one-way calls have no reply parcel to write into.
         * The CurrentStateItem travels behind a 1/0 presence marker, so null survives the trip.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Standard descriptor query. It answers with the interface name without checking a
                // token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;

                case TRANSACTION_valueChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    CurrentStateItem _arg0 = (0 != data.readInt()) ? CurrentStateItem.CREATOR.createFromParcel(data) : null;
                    this.valueChanged(_arg0);
                    return true;
                }

                case TRANSACTION_OnCompletion: {
                    data.enforceInterface(DESCRIPTOR);
                    this.OnCompletion();
                    return true;
                }

                case TRANSACTION_OnIsBuffering: {
                    data.enforceInterface(DESCRIPTOR);
                    // A boolean travels as an int: the Proxy writes 1 or 0, and any nonzero value
                    // reads as true.
                    boolean _arg0 = (0 != data.readInt());
                    this.OnIsBuffering(_arg0);
                    return true;
                }

                case TRANSACTION_OnError: {
                    data.enforceInterface(DESCRIPTOR);
                    this.OnError();
                    return true;
                }
            }
            // Codes not listed above, such as ping or dump, fall through to Binder's default
            // handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Calling side for a binder in another process. Every call is one-way (FLAG_ONEWAY): only a
         * data parcel is sent, no reply is read, and the caller does not wait for the receiver.
         */
        private static class Proxy implements IRemoteCallback
        {
            /**
             * Shared by all proxies in the process, and used only when transact returns false.
             */
            public static IRemoteCallback sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void valueChanged(CurrentStateItem item) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    // The token goes first. The Stub's enforceInterface reads it before any
                    // argument and throws SecurityException on a mismatch.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (item != null) {
                        _data.writeInt(1);
                        item.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // With FLAG_ONEWAY the reply parcel is null, and transact returns without
                    // waiting for the receiver to run.
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_valueChanged, _data, null, IBinder.FLAG_ONEWAY);
                    // When transact reports the code as not handled, the fallback from
                    // setDefaultImpl, if one is set, gets the same call.
                    if (!_status && IRemoteCallback.Stub.getDefaultImpl() != null) {
                        IRemoteCallback.Stub.getDefaultImpl().valueChanged(item);
                    }
                } finally {
                    // Recycled in finally, so the pooled parcel is returned even when transact
                    // throws.
                    _data.recycle();
                }
            }

            @Override
            public void OnCompletion() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_OnCompletion, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && IRemoteCallback.Stub.getDefaultImpl() != null) {
                        IRemoteCallback.Stub.getDefaultImpl().OnCompletion();
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void OnIsBuffering(boolean isBuffering) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(isBuffering ? 1 : 0);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_OnIsBuffering, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && IRemoteCallback.Stub.getDefaultImpl() != null) {
                        IRemoteCallback.Stub.getDefaultImpl().OnIsBuffering(isBuffering);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void OnError() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_OnError, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && IRemoteCallback.Stub.getDefaultImpl() != null) {
                        IRemoteCallback.Stub.getDefaultImpl().OnError();
                    }
                } finally {
                    _data.recycle();
                }
            }
        }

        /**
         * The fallback can be set only once per process. A second non-null registration throws,
         * and null returns false without changing anything.
         */
        public static boolean setDefaultImpl(IRemoteCallback impl) {
            // Checked before the null case, so passing null after a registration also throws.
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IRemoteCallback getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation. Void methods do nothing, and getters return null, 0, 0L or false. It
     * suits use as a fallback through setDefaultImpl.
     */
    public static class Default implements IRemoteCallback
    {
        @Override
        public IBinder asBinder() {
            // A Default has no binder behind it, so it cannot be passed to another process.
            return null;
        }

        @Override
        public void valueChanged(CurrentStateItem item) throws RemoteException {}

        @Override
        public void OnCompletion() throws RemoteException {}

        @Override
        public void OnIsBuffering(boolean isBuffering) throws RemoteException {}

        @Override
        public void OnError() throws RemoteException {}
    }
}
