/*
 * Carries playback events from the audio service to this app over Binder. A sender holding a
 * remote binder calls Stub.asInterface, which returns a Proxy. Each Proxy method writes the
 * interface token, the play type and, for most events, a RoseAudioItem, then fires a one-way
 * transact. In the receiving process, Stub.onTransact matches the transaction code, reads the same
 * fields in the same order, and calls the method a Stub subclass implements. A process-wide
 * default implementation, stored once through setDefaultImpl, takes a call when transact reports
 * false; Default supplies a no-op one.
 */
package com.renmeren.audio;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.renmeren.remotecontrol.RoseAudioItem;

/**
 * Callback the device audio service calls into, registered through
 * IRoseAudioPlaybackService.registerCallback. Each event carries the play-type key of the
 * player it concerns and the audio state. Every method is sent one-way, as IQueueCallback's
 * are: the audio service does not wait, no reply is written, and exceptions are not returned.
 */
public interface IRoseAudioCallback extends IInterface
{
    /**
     * The only event without a RoseAudioItem: its request holds just the token and the play-type
     * string, and the Stub reads nothing more for this code.
     */
    void onLoading(String playType) throws RemoteException;
    void valueChanged(String playType, RoseAudioItem data) throws RemoteException;
    /**
     * The only event with a third argument. The playing flag travels as an int after the item's
     * presence marker: 1 for true, 0 for false.
     */
    void onStateChanged(String playType, RoseAudioItem data, boolean isPlaying) throws RemoteException;
    void onBuffering(String playType, RoseAudioItem data) throws RemoteException;
    void onPlayStart(String playType, RoseAudioItem data) throws RemoteException;
    void onError(String playType, RoseAudioItem data) throws RemoteException;
    void onCompletion(String playType, RoseAudioItem data) throws RemoteException;
    void onCompletionGapless(String playType, RoseAudioItem data) throws RemoteException;
    void onOpenningError(String playType, RoseAudioItem data) throws RemoteException;

    /**
     * Base class for the receiving side. A subclass implements the nine events, and an instance is
     * handed to the service as its own binder through asBinder. Stub also holds the static entry
     * points asInterface, setDefaultImpl and getDefaultImpl that senders use.
     */
    public static abstract class Stub extends Binder implements IRoseAudioCallback
    {
        /**
         * Interface token. The Proxy writes it first in every request, and enforceInterface checks
         * it on arrival.
         */
        private static final String DESCRIPTOR = "com.renmeren.audio.IRoseAudioCallback";

        /**
         * These codes are the wire identity of each method. The Stub and the Proxy both use these
         * constants, so a method keeps its number; a new method takes the next free number.
         */
        static final int TRANSACTION_onLoading = 1;
        static final int TRANSACTION_valueChanged = 2;
        static final int TRANSACTION_onStateChanged = 3;
        static final int TRANSACTION_onBuffering = 4;
        static final int TRANSACTION_onPlayStart = 5;
        static final int TRANSACTION_onError = 6;
        static final int TRANSACTION_onCompletion = 7;
        static final int TRANSACTION_onCompletionGapless = 8;
        static final int TRANSACTION_onOpenningError = 9;

        /**
         * attachInterface links this object to DESCRIPTOR, so queryLocalInterface on it returns
         * the object itself. asInterface relies on that link to skip the Proxy for callers in the
         * same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null. A binder from this process hands back the object itself, so
         * calls skip Parcel marshalling. Any other binder is wrapped in a Proxy.
         */
        public static IRoseAudioCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check keeps an object attached under this descriptor but of another
            // type from being cast; such a binder is wrapped in a Proxy instead.
            if (iin != null && iin instanceof IRoseAudioCallback) {
                return (IRoseAudioCallback) iin;
            }
            return new IRoseAudioCallback.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Receiving side: reads the arguments in the order the matching Proxy method wrote them,
         * then calls the implementation.
         * No writeNoException: one-way calls have no reply parcel to write into.
         * The RoseAudioItem travels behind a 1/0 presence marker, so null survives the trip.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Standard descriptor query. It answers with the interface name without checking a
                // token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;

                case TRANSACTION_onLoading: {
                    // enforceInterface reads the token the Proxy wrote first and throws
                    // SecurityException when it differs. The arguments below are therefore read
                    // only from a request written for this interface.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.onLoading(_arg0);
                    return true;
                }

                case TRANSACTION_valueChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // Example: for a null item the Proxy writes 0 and nothing else, so readInt
                    // yields 0 and _arg1 stays null without touching CREATOR. For a real item the
                    // Proxy writes 1 followed by the item's own fields, which createFromParcel
                    // consumes.
                    RoseAudioItem _arg1 = (0 != data.readInt()) ? RoseAudioItem.CREATOR.createFromParcel(data) : null;
                    this.valueChanged(_arg0, _arg1);
                    return true;
                }

                case TRANSACTION_onStateChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    RoseAudioItem _arg1 = (0 != data.readInt()) ? RoseAudioItem.CREATOR.createFromParcel(data) : null;
                    // Read after the item because the Proxy writes it last. Any nonzero int counts
                    // as true.
                    boolean _arg2 = (0 != data.readInt());
                    this.onStateChanged(_arg0, _arg1, _arg2);
                    return true;
                }

                case TRANSACTION_onBuffering: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    RoseAudioItem _arg1 = (0 != data.readInt()) ? RoseAudioItem.CREATOR.createFromParcel(data) : null;
                    this.onBuffering(_arg0, _arg1);
                    return true;
                }

                case TRANSACTION_onPlayStart: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    RoseAudioItem _arg1 = (0 != data.readInt()) ? RoseAudioItem.CREATOR.createFromParcel(data) : null;
                    this.onPlayStart(_arg0, _arg1);
                    return true;
                }

                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    RoseAudioItem _arg1 = (0 != data.readInt()) ? RoseAudioItem.CREATOR.createFromParcel(data) : null;
                    this.onError(_arg0, _arg1);
                    return true;
                }

                case TRANSACTION_onCompletion: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    RoseAudioItem _arg1 = (0 != data.readInt()) ? RoseAudioItem.CREATOR.createFromParcel(data) : null;
                    this.onCompletion(_arg0, _arg1);
                    return true;
                }

                case TRANSACTION_onCompletionGapless: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    RoseAudioItem _arg1 = (0 != data.readInt()) ? RoseAudioItem.CREATOR.createFromParcel(data) : null;
                    this.onCompletionGapless(_arg0, _arg1);
                    return true;
                }

                case TRANSACTION_onOpenningError: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    RoseAudioItem _arg1 = (0 != data.readInt()) ? RoseAudioItem.CREATOR.createFromParcel(data) : null;
                    this.onOpenningError(_arg0, _arg1);
                    return true;
                }
            }
            // Codes not matched above fall through to Binder's own handling, which serves its
            // built-in system codes and otherwise returns false.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Calling side for a binder in another process. Every call is one-way (FLAG_ONEWAY): only a
         * data parcel is sent, no reply is read, and the caller does not wait for the receiver.
         */
        private static class Proxy implements IRoseAudioCallback
        {
            /**
             * Shared by every Proxy in the process. It is written only through Stub.setDefaultImpl
             * and read through Stub.getDefaultImpl after a transact call returns false.
             */
            public static IRoseAudioCallback sDefaultImpl;
            /**
             * Binder of the receiving object in the other process. Every method sends to it, and
             * asBinder returns it, so passing the proxy along passes that same binder.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Returns the same token the Proxy writes at the start of each request.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onLoading(String playType) throws RemoteException {
                // Parcel.obtain takes a parcel from a shared pool. The finally block hands it back
                // with recycle even when writing or transact throws, so a failed call does not
                // hold on to the parcel.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(playType);
                    // The reply parcel is null because FLAG_ONEWAY makes transact return once the
                    // request is queued, without waiting for the receiver to run onLoading. When
                    // transact reports false and a default implementation is set, the same call is
                    // repeated on that local object.
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onLoading, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && IRoseAudioCallback.Stub.getDefaultImpl() != null) {
                        IRoseAudioCallback.Stub.getDefaultImpl().onLoading(playType);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void valueChanged(String playType, RoseAudioItem data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(playType);
                    // The presence marker lets a null item cross the call. Null writes a single 0;
                    // otherwise the Proxy writes 1 and then writeToParcel with flags 0, which is
                    // what the readInt check in onTransact expects.
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_valueChanged, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && IRoseAudioCallback.Stub.getDefaultImpl() != null) {
                        IRoseAudioCallback.Stub.getDefaultImpl().valueChanged(playType, data);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onStateChanged(String playType, RoseAudioItem data, boolean isPlaying) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(playType);
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Written after the item so that the Stub reads it as the third value; true
                    // becomes 1 and false becomes 0.
                    _data.writeInt(isPlaying ? 1 : 0);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onStateChanged, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && IRoseAudioCallback.Stub.getDefaultImpl() != null) {
                        IRoseAudioCallback.Stub.getDefaultImpl().onStateChanged(playType, data, isPlaying);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onBuffering(String playType, RoseAudioItem data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(playType);
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onBuffering, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && IRoseAudioCallback.Stub.getDefaultImpl() != null) {
                        IRoseAudioCallback.Stub.getDefaultImpl().onBuffering(playType, data);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onPlayStart(String playType, RoseAudioItem data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(playType);
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onPlayStart, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && IRoseAudioCallback.Stub.getDefaultImpl() != null) {
                        IRoseAudioCallback.Stub.getDefaultImpl().onPlayStart(playType, data);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onError(String playType, RoseAudioItem data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(playType);
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onError, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && IRoseAudioCallback.Stub.getDefaultImpl() != null) {
                        IRoseAudioCallback.Stub.getDefaultImpl().onError(playType, data);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onCompletion(String playType, RoseAudioItem data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(playType);
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onCompletion, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && IRoseAudioCallback.Stub.getDefaultImpl() != null) {
                        IRoseAudioCallback.Stub.getDefaultImpl().onCompletion(playType, data);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onCompletionGapless(String playType, RoseAudioItem data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(playType);
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onCompletionGapless, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && IRoseAudioCallback.Stub.getDefaultImpl() != null) {
                        IRoseAudioCallback.Stub.getDefaultImpl().onCompletionGapless(playType, data);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onOpenningError(String playType, RoseAudioItem data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(playType);
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onOpenningError, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && IRoseAudioCallback.Stub.getDefaultImpl() != null) {
                        IRoseAudioCallback.Stub.getDefaultImpl().onOpenningError(playType, data);
                    }
                } finally {
                    _data.recycle();
                }
            }
        }

        /**
         * Installs the fallback once per process. After a successful call, any further call throws
         * IllegalStateException, even when passed null. A first call with null stores nothing and
         * returns false, so a later call can still succeed.
         */
        public static boolean setDefaultImpl(IRoseAudioCallback impl) {
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        /**
         * Returns null until setDefaultImpl has stored an implementation. Every Proxy method reads
         * it only after transact returns false.
         */
        public static IRoseAudioCallback getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation: every event is ignored and asBinder returns null, so it serves only
     * within one process. It can be the fallback given to setDefaultImpl, or a base class that
     * overrides just the events a listener needs.
     */
    public static class Default implements IRoseAudioCallback
    {
        @Override
        public IBinder asBinder() {
            // Null means this object cannot be sent to another process as a binder.
            return null;
        }

        @Override
        public void onLoading(String playType) throws RemoteException {}

        @Override
        public void valueChanged(String playType, RoseAudioItem data) throws RemoteException {}

        @Override
        public void onStateChanged(String playType, RoseAudioItem data, boolean isPlaying) throws RemoteException {}

        @Override
        public void onBuffering(String playType, RoseAudioItem data) throws RemoteException {}

        @Override
        public void onPlayStart(String playType, RoseAudioItem data) throws RemoteException {}

        @Override
        public void onError(String playType, RoseAudioItem data) throws RemoteException {}

        @Override
        public void onCompletion(String playType, RoseAudioItem data) throws RemoteException {}

        @Override
        public void onCompletionGapless(String playType, RoseAudioItem data) throws RemoteException {}

        @Override
        public void onOpenningError(String playType, RoseAudioItem data) throws RemoteException {}
    }
}
