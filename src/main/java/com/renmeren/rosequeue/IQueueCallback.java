/*
 * Binder IPC contract for seven notifications that carry one or two titles, a title with a flag,
 * or nothing. Every call is one-way: Proxy sends with FLAG_ONEWAY and a null reply parcel, so the
 * caller returns once the data is handed to Binder and learns nothing of the receiver's outcome,
 * and Stub.onTransact writes nothing back. Stub matches each transaction code, checks the
 * interface token and calls the implementer's method, while asInterface chooses between the
 * in-process object and a Proxy. A process-wide fallback, settable once, receives a call when
 * transact returns false.
 */
package com.renmeren.rosequeue;

import android.os.IInterface;
import android.os.RemoteException;

public interface IQueueCallback extends IInterface
{
    void onQueueCompletion(java.lang.String title) throws RemoteException;

    void setNextAddSource(java.lang.String title, boolean reverse) throws RemoteException;

    void setNextSourceRemove() throws RemoteException;

    void setQueueGapLessSource(java.lang.String playtitle, java.lang.String nexttitle) throws RemoteException;

    void setQueueSingleSource(java.lang.String title) throws RemoteException;

    void setQueueTrackInit(java.lang.String playtitle, java.lang.String nexttitle) throws RemoteException;

    void setRecommandSource(java.lang.String playtitle, java.lang.String nexttitle) throws RemoteException;

    public static abstract class Stub extends android.os.Binder implements IQueueCallback
    {
        /**
         * Each Proxy call writes this as the interface token, and enforceInterface checks it on
         * arrival; it also keys the local lookup that asInterface uses.
         */
        private static final java.lang.String DESCRIPTOR = "com.renmeren.rosequeue.IQueueCallback";

        /**
         * Codes do not follow declaration order: setQueueSingleSource is 1 and onQueueCompletion
         * is 7. Only the numbers matter on the wire, so both sides must agree on them, and an
         * added method needs an unused code.
         */
        static final int TRANSACTION_onQueueCompletion = 7;

        static final int TRANSACTION_setNextAddSource = 4;

        static final int TRANSACTION_setNextSourceRemove = 5;

        static final int TRANSACTION_setQueueGapLessSource = 2;

        static final int TRANSACTION_setQueueSingleSource = 1;

        static final int TRANSACTION_setQueueTrackInit = 3;

        static final int TRANSACTION_setRecommandSource = 6;

        public Stub() {
            // Registering here lets queryLocalInterface on this binder return this object for
            // same-process callers.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IQueueCallback asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A same-process caller gets the implementation directly, and a remote binder is
            // wrapped in a new Proxy. A null binder yields null.
            return (iin != null && iin instanceof IQueueCallback) ? (IQueueCallback) iin : new IQueueCallback.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // Holds the decoded flag for setNextAddSource, the only call that takes a non-string
            // argument.
            boolean _arg1;
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // The one code that does write to reply, so that a client can learn which
                    // interface this binder serves.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_setQueueSingleSource:
                    data.enforceInterface(DESCRIPTOR);
                    // No case below writes to reply, because the proxy sends one-way with a null
                    // reply parcel and nobody waits for an answer.
                    this.setQueueSingleSource(data.readString());
                    return true;
                case TRANSACTION_setQueueGapLessSource:
                    data.enforceInterface(DESCRIPTOR);
                    this.setQueueGapLessSource(data.readString(), data.readString());
                    return true;
                case TRANSACTION_setQueueTrackInit:
                    data.enforceInterface(DESCRIPTOR);
                    this.setQueueTrackInit(data.readString(), data.readString());
                    return true;
                case TRANSACTION_setNextAddSource:
                    data.enforceInterface(DESCRIPTOR);
                    // The title is read first because Proxy.setNextAddSource writes it before the
                    // flag.
                    java.lang.String _arg0 = data.readString();
                    // The flag travels as an int. Proxy writes 1 or 0, but any non-zero value
                    // reads as true here, so a 2 sent by another sender also gives true.
                    if (0 != data.readInt()) {
                        _arg1 = true;
                    } else {
                        _arg1 = false;
                    }
                    this.setNextAddSource(_arg0, _arg1);
                    return true;
                case TRANSACTION_setNextSourceRemove:
                    data.enforceInterface(DESCRIPTOR);
                    // This call carries only the interface token, so there are no arguments to
                    // read.
                    this.setNextSourceRemove();
                    return true;
                case TRANSACTION_setRecommandSource:
                    data.enforceInterface(DESCRIPTOR);
                    this.setRecommandSource(data.readString(), data.readString());
                    return true;
                case TRANSACTION_onQueueCompletion:
                    data.enforceInterface(DESCRIPTOR);
                    this.onQueueCompletion(data.readString());
                    return true;
                default:
                    // Codes not matched above go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IQueueCallback {
            /**
             * This field is static, so one fallback is shared by every Proxy of this interface in
             * the process, and only Stub.setDefaultImpl assigns it.
             */
            public static IQueueCallback sDefaultImpl;
            /**
             * Remote binder that receives every transaction sent by this proxy.
             */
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
            public void setQueueSingleSource(java.lang.String title) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(title);
                    // FLAG_ONEWAY with a null reply parcel means that transact returns without
                    // waiting for the receiver, and exceptions thrown there never reach this
                    // caller. A false result sends the title to the fallback instead, if one is
                    // set.
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_setQueueSingleSource, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && IQueueCallback.Stub.getDefaultImpl() != null) {
                        IQueueCallback.Stub.getDefaultImpl().setQueueSingleSource(title);
                    }
                } finally {
                    // Only a data parcel was obtained, so only it is recycled; this also runs
                    // after the fallback call.
                    _data.recycle();
                }
            }

            @Override
            public void setQueueGapLessSource(java.lang.String playtitle, java.lang.String nexttitle) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(playtitle);
                    _data.writeString(nexttitle);
                    // Writes playtitle before nexttitle, the order in which onTransact passes them
                    // on.
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_setQueueGapLessSource, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && IQueueCallback.Stub.getDefaultImpl() != null) {
                        IQueueCallback.Stub.getDefaultImpl().setQueueGapLessSource(playtitle, nexttitle);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void setQueueTrackInit(java.lang.String playtitle, java.lang.String nexttitle) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(playtitle);
                    _data.writeString(nexttitle);
                    // Sent one-way like the others, with the same two-title layout as
                    // setQueueGapLessSource and only a different code.
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_setQueueTrackInit, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && IQueueCallback.Stub.getDefaultImpl() != null) {
                        IQueueCallback.Stub.getDefaultImpl().setQueueTrackInit(playtitle, nexttitle);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void setNextAddSource(java.lang.String title, boolean reverse) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(title);
                    // The flag is encoded as 1 for true and 0 for false, matching the int check in
                    // onTransact.
                    _data.writeInt(reverse ? 1 : 0);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_setNextAddSource, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && IQueueCallback.Stub.getDefaultImpl() != null) {
                        IQueueCallback.Stub.getDefaultImpl().setNextAddSource(title, reverse);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void setNextSourceRemove() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the interface token is sent. The receiver still calls enforceInterface
                    // on it before dispatching.
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_setNextSourceRemove, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && IQueueCallback.Stub.getDefaultImpl() != null) {
                        IQueueCallback.Stub.getDefaultImpl().setNextSourceRemove();
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void setRecommandSource(java.lang.String playtitle, java.lang.String nexttitle) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(playtitle);
                    _data.writeString(nexttitle);
                    // Carries the same playtitle-then-nexttitle layout under code 6.
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_setRecommandSource, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && IQueueCallback.Stub.getDefaultImpl() != null) {
                        IQueueCallback.Stub.getDefaultImpl().setRecommandSource(playtitle, nexttitle);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onQueueCompletion(java.lang.String title) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(title);
                    // Uses code 7, the highest of the seven. The title is the only payload.
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onQueueCompletion, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && IQueueCallback.Stub.getDefaultImpl() != null) {
                        IQueueCallback.Stub.getDefaultImpl().onQueueCompletion(title);
                    }
                } finally {
                    _data.recycle();
                }
            }
        }

        /**
         * Allows one assignment per process: once the field is set, any later call throws, even
         * one passing null. A null argument returns false and leaves the field empty.
         */
        public static boolean setDefaultImpl(IQueueCallback impl) {
            if (IQueueCallback.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                IQueueCallback.Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IQueueCallback getDefaultImpl() {
            return IQueueCallback.Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation of all seven notifications. asBinder returns null, so it cannot be sent
     * across processes, but it can be passed to setDefaultImpl as the fallback.
     */
    public static class Default implements IQueueCallback {
        @Override
        public android.os.IBinder asBinder() {
            return null;
        }

        @Override
        public void onQueueCompletion(java.lang.String title) throws android.os.RemoteException {
        }

        @Override
        public void setNextAddSource(java.lang.String title, boolean reverse) throws android.os.RemoteException {
        }

        @Override
        public void setNextSourceRemove() throws android.os.RemoteException {
        }

        @Override
        public void setQueueGapLessSource(java.lang.String playtitle, java.lang.String nexttitle) throws android.os.RemoteException {
        }

        @Override
        public void setQueueSingleSource(java.lang.String title) throws android.os.RemoteException {
        }

        @Override
        public void setQueueTrackInit(java.lang.String playtitle, java.lang.String nexttitle) throws android.os.RemoteException {
        }

        @Override
        public void setRecommandSource(java.lang.String playtitle, java.lang.String nexttitle) throws android.os.RemoteException {
        }
    }
}
