/*
 * Defines the remote-call contract for a playback queue service, together with the Binder code
 * that carries each call between processes. A caller gets an implementation from Stub.asInterface.
 * That method returns the local object when the binder lives in the same process, and otherwise a
 * Proxy. Each Proxy method writes the interface token and its arguments into a Parcel, sends them
 * under a fixed transaction code, then reads back an exception marker and any result. On the
 * serving side, Stub.onTransact switches on that code, reads the arguments in the same order and
 * calls the concrete implementation. When the remote reports a code as unhandled, a Proxy falls
 * back to a process-wide default implementation, and Default supplies empty answers.
 */
package com.renmeren.rosequeue;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Every method declares RemoteException because a call made through a Proxy can fail in transport,
 * not only in the service. Extending IInterface gives every implementation asBinder, which is how
 * an instance is handed to other processes.
 */
public interface IQueueService extends IInterface
{
    /**
     * Shuffle and repeat states travel as plain ints in both directions. The transport carries any
     * int value unchanged, so any range check belongs to the service implementation.
     */
    int getShuffle() throws RemoteException;
    int getRepeat() throws RemoteException;
    String getCurrentQueueMode() throws RemoteException;
    String getCurrentTrackPlayer() throws RemoteException;
    String getCurrentTrackInfo() throws RemoteException;
    /**
     * Arguments cross in the order mode, start, page, and onTransact reads them back in that same
     * order. Reordering these parameters therefore means changing the Proxy writes and the Stub
     * reads together.
     */
    String getModeQueuePlayListPaging(String mode,int start, int page) throws RemoteException;
    String getModeQueuePlayList(String mode) throws RemoteException;
    /**
     * The list is written with writeStringList and rebuilt with createStringArrayList. A caller
     * going through a Proxy therefore receives a new ArrayList, not the service's own list object.
     */
    List<String> getQueuePlayer() throws RemoteException;
    /**
     * The result travels as a long through writeLong and readLong, so all 64 bits reach the
     * caller.
     */
    long position()throws RemoteException;
    void setShuffle(String uuid, int shuffle) throws RemoteException;
    void setRepeat(String uuid, int repeat) throws RemoteException;
    /**
     * Three strings followed by three ints: playlistid, title, uuid, totalcount, shuffle, repeat.
     * Both sides depend on exactly this sequence.
     */
    void setOpenPlaylist(String playlistid, String title, String uuid, int totalcount, int shuffle ,int repeat)throws RemoteException;
    void addPlaylist(String playlistid, String title)throws RemoteException;
    void playModeStart(String mode, int position)throws RemoteException;
    void onPrevPlay()throws RemoteException;
    void onNextPlay(int position)throws RemoteException;
    /**
     * Position arrays are marshaled with writeIntArray and rebuilt with createIntArray. Through a
     * Proxy the service works on its own copy, and changes it makes to the array never reach the
     * caller.
     */
    void deleteQueue(String uuid,int[] deletePosition)throws RemoteException;
    /**
     * deletePosition is written before insertPosition. onTransact assigns the first array it reads
     * to deletePosition and the second to insertPosition.
     */
    void modifyQueue(String uuid,int[] deletePosition,int[] insertPosition)throws RemoteException;
    void onError(String playlistid,int position)throws RemoteException;
    void onCompletion(String uuid)throws RemoteException;
    void onPlayStart(String uuid)throws RemoteException;
    void onGapLess(String uuid)throws RemoteException;
    /**
     * The callback crosses as a binder object rather than as data, and the id string follows it in
     * the parcel. The serving side rewraps the binder with IQueueCallback.Stub.asInterface.
     */
    void registerCallback(IQueueCallback callback,String id) throws RemoteException;
    /**
     * A boolean crosses as an int: the sender writes 1 or 0, and the receiver treats any non-zero
     * value as true.
     */
    void setRecommandMode(boolean mode) throws RemoteException;
    boolean getRecommandMode() throws RemoteException;
    void setRecommand(String playlistid, String uuid) throws RemoteException;
    void setRecommandPlay(int position) throws RemoteException;
    String getRecommand() throws RemoteException;

    /**
     * Server-side base class. A concrete service extends Stub, implements the interface methods
     * and returns the object as its binder. Binder then routes each incoming call for that object
     * through onTransact.
     */
    public static abstract class Stub extends Binder implements IQueueService
    {
        /**
         * Transaction codes are the wire identity of each method: a Proxy sends the code and
         * onTransact switches on it. Each code must stay unique, and both ends of a connection
         * must use the same numbers. Codes 1 through 28 follow the declaration order of the
         * interface, starting at the value of IBinder.FIRST_CALL_TRANSACTION.
         */
        static final int TRANSACTION_getShuffle = 1;
        static final int TRANSACTION_getRepeat = 2;
        static final int TRANSACTION_getCurrentQueueMode = 3;
        static final int TRANSACTION_getCurrentTrackPlayer = 4;
        static final int TRANSACTION_getCurrentTrackInfo = 5;
        static final int TRANSACTION_getModeQueuePlayListPaging = 6;
        static final int TRANSACTION_getModeQueuePlayList = 7;
        static final int TRANSACTION_getQueuePlayer = 8;
        static final int TRANSACTION_position = 9;
        static final int TRANSACTION_setShuffle = 10;
        static final int TRANSACTION_setRepeat = 11;
        static final int TRANSACTION_setOpenPlaylist= 12;
        static final int TRANSACTION_addPlaylist= 13;

        /**
         * Codes 14 to 18 carry the playback and queue-editing calls. Of these, only deleteQueue
         * and modifyQueue carry int arrays in their payload.
         */
        static final int TRANSACTION_playModeStart= 14;
        static final int TRANSACTION_onPrevPlay= 15;
        static final int TRANSACTION_onNextPlay= 16;
        static final int TRANSACTION_deleteQueue= 17;
        static final int TRANSACTION_modifyQueue= 18;

        /**
         * Codes 19 to 22 carry the player-event calls. Each sends one string, and onError adds a
         * position int after it.
         */
        static final int TRANSACTION_onError= 19;
        static final int TRANSACTION_onCompletion= 20;
        static final int TRANSACTION_onPlayStart= 21;
        static final int TRANSACTION_onGapLess= 22;
        /**
         * This is the only code whose payload holds a binder object instead of plain values.
         */
        static final int TRANSACTION_registerCallback= 23;
        /**
         * Codes 24 to 28 carry the recommand calls. Booleans among them are encoded as ints, and
         * the rest use strings and ints.
         */
        static final int TRANSACTION_setRecommandMode= 24;
        static final int TRANSACTION_getRecommandMode= 25;
        static final int TRANSACTION_setRecommand= 26;
        static final int TRANSACTION_setRecommandPlay= 27;
        static final int TRANSACTION_getRecommand= 28;

        /**
         * Interface token. The same text appears as a literal in attachInterface,
         * queryLocalInterface, enforceInterface, writeInterfaceToken and getInterfaceDescriptor.
         * All of these must change together, or the token check in onTransact throws for every
         * incoming call.
         */
        private static final String DESCRIPTOR = "com.renmeren.rosequeue.IQueueService";

        /**
         * Registers this object as the local implementation for the descriptor. Without this,
         * queryLocalInterface in asInterface would find nothing, and even same-process callers
         * would be given a Proxy.
         */
        public Stub() {
            this.attachInterface(this, "com.renmeren.rosequeue.IQueueService");
        }

        /**
         * Turns a raw binder into an IQueueService. Null gives null. A binder whose local
         * interface is already an IQueueService is returned as it is, so same-process calls run
         * directly with no parceling. Any other binder, such as one from another process, is
         * wrapped in a new Proxy on each call.
         */
        public static IQueueService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.renmeren.rosequeue.IQueueService");
                // The instanceof test means a local interface registered under this descriptor
                // that does not implement IQueueService is not cast; that binder is wrapped in a
                // Proxy instead.
                return iin != null && iin instanceof IQueueService?(IQueueService)iin:new IQueueService.Stub.Proxy(obj);
            }
        }

        /**
         * The Stub is itself the Binder, so it returns itself. The framework uses this when the
         * service object is passed to another process.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches one incoming call. It picks the case by code, checks the interface token,
         * reads the arguments in the order the matching Proxy method wrote them and calls the
         * implementation. It then writes the no-exception marker followed by any result. Returning
         * true tells Binder the code was handled.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case TRANSACTION_getShuffle:
                    // enforceInterface consumes the token that the Proxy wrote first and throws
                    // SecurityException if it differs from this descriptor. A passing check also
                    // leaves the read position at the first argument.
                    data.enforceInterface("com.renmeren.rosequeue.IQueueService");
                    int _result1 = this.getShuffle();
                    // The no-exception marker must come before the result, because the Proxy calls
                    // readException before it reads the value.
                    reply.writeNoException();
                    reply.writeInt(_result1);
                    return true;

                case TRANSACTION_getRepeat:
                    data.enforceInterface("com.renmeren.rosequeue.IQueueService");
                    int _result2 = this.getRepeat();
                    reply.writeNoException();
                    reply.writeInt(_result2);
                    return true;

                case TRANSACTION_getCurrentQueueMode:
                    data.enforceInterface("com.renmeren.rosequeue.IQueueService");
                    String _result3 = this.getCurrentQueueMode();
                    reply.writeNoException();
                    reply.writeString(_result3);
                    return true;

                case TRANSACTION_getCurrentTrackPlayer:
                    data.enforceInterface("com.renmeren.rosequeue.IQueueService");
                    String _result4 = this.getCurrentTrackPlayer();
                    reply.writeNoException();
                    reply.writeString(_result4);
                    return true;

                case TRANSACTION_getCurrentTrackInfo:
                    data.enforceInterface("com.renmeren.rosequeue.IQueueService");
                    String _result5 = this.getCurrentTrackInfo();
                    reply.writeNoException();
                    reply.writeString(_result5);
                    return true;

                case TRANSACTION_getModeQueuePlayListPaging:
                    data.enforceInterface("com.renmeren.rosequeue.IQueueService");
                    // Java evaluates these arguments left to right, so the reads consume mode,
                    // start and page in the order the Proxy wrote them. For a call with start 20
                    // and page 10, the first readInt yields 20 and the second yields 10.
                    String _result6 = this.getModeQueuePlayListPaging(data.readString(),data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeString(_result6);
                    return true;

                case TRANSACTION_getModeQueuePlayList:
                    data.enforceInterface("com.renmeren.rosequeue.IQueueService");
                    String _result7 = this.getModeQueuePlayList(data.readString());
                    reply.writeNoException();
                    reply.writeString(_result7);
                    return true;

                case TRANSACTION_getQueuePlayer:
                    data.enforceInterface("com.renmeren.rosequeue.IQueueService");
                    // The result goes out with writeStringList, which writes the size followed by
                    // each string. The Proxy reads it back as a new ArrayList.
                    List _result8 = this.getQueuePlayer();
                    reply.writeNoException();
                    reply.writeStringList(_result8);
                    return true;

                case TRANSACTION_position:
                    data.enforceInterface("com.renmeren.rosequeue.IQueueService");
                    // A long result takes a full 64-bit slot in the reply and must be read back
                    // with readLong, not readInt.
                    long _result9 = this.position();
                    reply.writeNoException();
                    reply.writeLong(_result9);
                    return true;

                case TRANSACTION_setShuffle:
                    data.enforceInterface("com.renmeren.rosequeue.IQueueService");
                    // Void calls still write the no-exception marker. The Proxy always calls
                    // readException, and a synchronous caller stays blocked until this reply
                    // arrives.
                    this.setShuffle(data.readString(),data.readInt());
                    reply.writeNoException();
                    return true;

                case TRANSACTION_setRepeat:
                    data.enforceInterface("com.renmeren.rosequeue.IQueueService");
                    this.setRepeat(data.readString(),data.readInt());
                    reply.writeNoException();
                    return true;

                case TRANSACTION_setOpenPlaylist:
                    data.enforceInterface("com.renmeren.rosequeue.IQueueService");
                    // The three readString calls, then the three readInt calls, match the Proxy's
                    // write order: playlistid, title, uuid, totalcount, shuffle, repeat.
                    this.setOpenPlaylist(data.readString(),data.readString(),data.readString(),data.readInt(), data.readInt(),data.readInt());
                    reply.writeNoException();
                    return true;

                case TRANSACTION_addPlaylist:
                    data.enforceInterface("com.renmeren.rosequeue.IQueueService");
                    this.addPlaylist(data.readString(),data.readString());
                    reply.writeNoException();
                    return true;

                case TRANSACTION_playModeStart:
                    data.enforceInterface("com.renmeren.rosequeue.IQueueService");
                    this.playModeStart(data.readString(),data.readInt());
                    reply.writeNoException();
                    return true;

                case TRANSACTION_onPrevPlay:
                    data.enforceInterface("com.renmeren.rosequeue.IQueueService");
                    this.onPrevPlay();
                    reply.writeNoException();
                    return true;

                case TRANSACTION_onNextPlay:
                    data.enforceInterface("com.renmeren.rosequeue.IQueueService");
                    this.onNextPlay(data.readInt());
                    reply.writeNoException();
                    return true;

                case TRANSACTION_deleteQueue:
                    data.enforceInterface("com.renmeren.rosequeue.IQueueService");
                    // createIntArray rebuilds the array from the length-prefixed form that
                    // writeIntArray produced. The service therefore receives a fresh array,
                    // independent of the caller's.
                    this.deleteQueue(data.readString(),data.createIntArray());
                    reply.writeNoException();
                    return true;

                case TRANSACTION_modifyQueue:
                    data.enforceInterface("com.renmeren.rosequeue.IQueueService");
                    // The first array read becomes deletePosition and the second becomes
                    // insertPosition, matching the order in which the Proxy wrote them.
                    this.modifyQueue(data.readString(),data.createIntArray(),data.createIntArray());
                    reply.writeNoException();
                    return true;

                case TRANSACTION_onError:
                    data.enforceInterface("com.renmeren.rosequeue.IQueueService");
                    this.onError(data.readString(),data.readInt());
                    reply.writeNoException();
                    return true;

                case TRANSACTION_onCompletion:
                    data.enforceInterface("com.renmeren.rosequeue.IQueueService");
                    this.onCompletion(data.readString());
                    reply.writeNoException();
                    return true;

                case TRANSACTION_onPlayStart:
                    data.enforceInterface("com.renmeren.rosequeue.IQueueService");
                    this.onPlayStart(data.readString());
                    reply.writeNoException();
                    return true;

                case TRANSACTION_onGapLess:
                    data.enforceInterface("com.renmeren.rosequeue.IQueueService");
                    this.onGapLess(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerCallback:
                    data.enforceInterface("com.renmeren.rosequeue.IQueueService");
                    // readStrongBinder returns the binder the caller wrote, and
                    // IQueueCallback.Stub.asInterface wraps it so the service can call back into
                    // the registering process. The id string is read only after the binder because
                    // it was written after it.
                    this.registerCallback(IQueueCallback.Stub.asInterface(data.readStrongBinder()),data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setRecommandMode:
                    data.enforceInterface("com.renmeren.rosequeue.IQueueService");
                    // Any non-zero int reads as true; the Proxy only ever writes 1 or 0.
                    this.setRecommandMode(0 != data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getRecommandMode:
                    data.enforceInterface("com.renmeren.rosequeue.IQueueService");
                    boolean _result10 = this.getRecommandMode();
                    reply.writeNoException();
                    // The boolean result is written as 1 or 0, and the Proxy turns any non-zero
                    // value back into true.
                    reply.writeInt(_result10?1:0);
                    return true;
                case TRANSACTION_setRecommand:
                    data.enforceInterface("com.renmeren.rosequeue.IQueueService");
                    this.setRecommand(data.readString(),data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setRecommandPlay:
                    data.enforceInterface("com.renmeren.rosequeue.IQueueService");
                    this.setRecommandPlay(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getRecommand:
                    data.enforceInterface("com.renmeren.rosequeue.IQueueService");
                    String _result11 = this.getRecommand();
                    reply.writeNoException();
                    reply.writeString(_result11);
                    return true;
                // INTERFACE_TRANSACTION is the framework's query for the interface descriptor. It
                // replies with the descriptor without checking a token or writing an exception
                // marker.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            // Codes not listed go to Binder's own handling. That handles the framework's other
            // reserved codes and returns false for anything else, which the caller's transact then
            // reports as unhandled.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation that forwards each call to mRemote as a synchronous
         * transaction. Every method follows one pattern. It obtains pooled data and reply parcels,
         * writes the token and the arguments, and calls transact with flags 0. It then either
         * delegates to the default implementation, when transact returns false and one is set, or
         * reads the exception marker and the result. Both parcels are recycled in a finally block
         * on every path.
         */
        private static class Proxy implements IQueueService
        {
            /**
             * Process-wide fallback that every Proxy consults when a transaction comes back
             * unhandled. It is written through Stub.setDefaultImpl and read through
             * Stub.getDefaultImpl.
             */
            public static IQueueService sDefaultImpl;
            /**
             * Binder of the serving object. It is fixed at construction and used for every
             * transact call.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            /**
             * Returns the remote binder rather than this Proxy, so passing this object on passes
             * the service's binder itself.
             */
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Returns the same descriptor literal that the Stub registers and checks.
             */
            public String getInterfaceDescriptor() {
                return "com.renmeren.rosequeue.IQueueService";
            }

            /**
             * For example, if the service's getShuffle returns 2, onTransact writes the
             * no-exception marker and then 2. readException here finds no exception, and readInt
             * returns 2.
             */
            public int getShuffle() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int _result;
                try {
                    // The token goes first so that enforceInterface on the serving side can check
                    // it before any argument is read.
                    _data.writeInterfaceToken("com.renmeren.rosequeue.IQueueService");
                    // A false return from transact means the serving side reported the code as
                    // unhandled. Only in that case, and only when a default implementation is set,
                    // does the result come from that implementation instead of the reply. A
                    // RemoteException thrown by transact itself is not caught here; it reaches the
                    // caller after the parcels are recycled.
                    if(!this.mRemote.transact(Stub.TRANSACTION_getShuffle, _data, _reply, 0) && IQueueService.Stub.getDefaultImpl()!=null) {
                        _result = IQueueService.Stub.getDefaultImpl().getShuffle();
                        return _result;
                    }
                    // readException rethrows an exception that the serving side wrote in place of
                    // the no-exception marker. The result is therefore read only after a normal
                    // return.
                    _reply.readException();
                    _result = _reply.readInt();
                    return _result;
                } finally {
                    // Recycling returns both parcels to the pool, and neither may be touched
                    // afterwards. The finally block runs on the fallback path and when an
                    // exception propagates as well.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same exchange as getShuffle, but under code 2. The int read from the reply is
             * returned unchanged.
             */
            public int getRepeat() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.renmeren.rosequeue.IQueueService");

                    if(!this.mRemote.transact(Stub.TRANSACTION_getRepeat, _data, _reply, 0) && IQueueService.Stub.getDefaultImpl() != null) {
                        int _result = IQueueService.Stub.getDefaultImpl().getRepeat();
                        return _result;
                    }
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * writeString and readString carry null as its own value, so a null result from the
             * service reaches the caller as null.
             */
            public String getCurrentQueueMode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String _result;
                try {
                    _data.writeInterfaceToken("com.renmeren.rosequeue.IQueueService");
                    if(!this.mRemote.transact(Stub.TRANSACTION_getCurrentQueueMode, _data, _reply, 0) && IQueueService.Stub.getDefaultImpl() != null) {
                        _result = IQueueService.Stub.getDefaultImpl().getCurrentQueueMode();
                        return _result;
                    }
                    _reply.readException();
                    _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * No arguments follow the token. The only payload is the string result in the reply.
             */
            public String getCurrentTrackPlayer() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String _result;
                try {
                    _data.writeInterfaceToken("com.renmeren.rosequeue.IQueueService");
                    if(!this.mRemote.transact(Stub.TRANSACTION_getCurrentTrackPlayer, _data, _reply, 0) && IQueueService.Stub.getDefaultImpl() != null) {
                        _result = IQueueService.Stub.getDefaultImpl().getCurrentTrackPlayer();
                        return _result;
                    }
                    _reply.readException();
                    _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same string exchange under code 5, with the track info read from the reply as
             * written by the service.
             */
            public String getCurrentTrackInfo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String _result;
                try {
                    _data.writeInterfaceToken("com.renmeren.rosequeue.IQueueService");
                    if(!this.mRemote.transact(Stub.TRANSACTION_getCurrentTrackInfo, _data, _reply, 0) && IQueueService.Stub.getDefaultImpl() != null) {
                        _result = IQueueService.Stub.getDefaultImpl().getCurrentTrackInfo();
                        return _result;
                    }
                    _reply.readException();
                    _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes mode, start and page after the token. The fallback call receives the same
             * three values directly, with no parceling.
             */
            public String getModeQueuePlayListPaging(String mode, int start,int page) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String _result;
                try {
                    _data.writeInterfaceToken("com.renmeren.rosequeue.IQueueService");
                    _data.writeString(mode);
                    _data.writeInt(start);
                    _data.writeInt(page);
                    if(!this.mRemote.transact(Stub.TRANSACTION_getModeQueuePlayListPaging, _data, _reply, 0) && IQueueService.Stub.getDefaultImpl() != null) {
                        _result = IQueueService.Stub.getDefaultImpl().getModeQueuePlayListPaging(mode,start, page);
                        return _result;
                    }
                    _reply.readException();
                    _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends only the mode string after the token and returns the string the service wrote
             * into the reply.
             */
            public String getModeQueuePlayList(String mode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String _result;
                try {
                    _data.writeInterfaceToken("com.renmeren.rosequeue.IQueueService");
                    _data.writeString(mode);
                    if(!this.mRemote.transact(Stub.TRANSACTION_getModeQueuePlayList, _data, _reply, 0) && IQueueService.Stub.getDefaultImpl() != null) {
                        _result = IQueueService.Stub.getDefaultImpl().getModeQueuePlayList(mode);
                        return _result;
                    }
                    _reply.readException();
                    _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * createStringArrayList builds a new list from the reply. The caller owns that list
             * and can change it without affecting the service.
             */
            public List<String> getQueuePlayer() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                List _result;
                try {
                    _data.writeInterfaceToken("com.renmeren.rosequeue.IQueueService");
                    if(!this.mRemote.transact(Stub.TRANSACTION_getQueuePlayer, _data, _reply, 0) && IQueueService.Stub.getDefaultImpl() != null) {
                        _result = IQueueService.Stub.getDefaultImpl().getQueuePlayer();
                        return _result;
                    }

                    _reply.readException();
                    _result = _reply.createStringArrayList();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The result is read with readLong to match the writeLong in onTransact. Mixing the
             * widths would misread the reply.
             */
            public long position() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.renmeren.rosequeue.IQueueService");
                    if(!this.mRemote.transact(Stub.TRANSACTION_position, _data, _reply, 0) && IQueueService.Stub.getDefaultImpl() != null) {
                        long _result = IQueueService.Stub.getDefaultImpl().position();
                        return _result;
                    }

                    _reply.readException();
                    long _result1 = _reply.readLong();
                    return _result1;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends uuid and then shuffle. Although the method is void, it still waits for the
             * reply and reads the exception marker, so a failure on the serving side surfaces to
             * the caller here.
             */
            @Override
            public void setShuffle(String uuid,int shuffle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.renmeren.rosequeue.IQueueService");
                    _data.writeString(uuid);
                    _data.writeInt(shuffle);
                    // On the fallback path the default implementation receives the original
                    // arguments, not the parceled copies.
                    if(!this.mRemote.transact(Stub.TRANSACTION_setShuffle, _data, _reply, 0) && IQueueService.Stub.getDefaultImpl()!=null) {
                        IQueueService.Stub.getDefaultImpl().setShuffle(uuid,shuffle);
                        return;
                    }
                    _reply.readException();
                }finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same shape as setShuffle under code 11: uuid, then the repeat int, then the
             * exception check.
             */
            @Override
            public void setRepeat(String uuid,int repeat) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.renmeren.rosequeue.IQueueService");
                    _data.writeString(uuid);
                    _data.writeInt(repeat);
                    if(!this.mRemote.transact(Stub.TRANSACTION_setRepeat, _data, _reply, 0) && IQueueService.Stub.getDefaultImpl() != null) {
                        IQueueService.Stub.getDefaultImpl().setRepeat(uuid,repeat);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The six values are written in declaration order: three strings, then totalcount,
             * shuffle and repeat as ints. onTransact reads them back in the same order.
             */
            public void setOpenPlaylist(String playlistid, String title, String uuid, int totalcount, int shuffle, int repeat) throws RemoteException{
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.renmeren.rosequeue.IQueueService");
                    _data.writeString(playlistid);
                    _data.writeString(title);
                    _data.writeString(uuid);
                    _data.writeInt(totalcount);
                    _data.writeInt(shuffle);
                    _data.writeInt(repeat);
                    if(!this.mRemote.transact(Stub.TRANSACTION_setOpenPlaylist, _data, _reply, 0) && IQueueService.Stub.getDefaultImpl() != null) {
                        IQueueService.Stub.getDefaultImpl().setOpenPlaylist(playlistid,title,uuid,totalcount,shuffle,repeat);
                        return;
                    }
                    _reply.readException();
                }finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Two strings, playlistid then title, follow the token.
             */
            public void addPlaylist(String playlistid, String title)throws RemoteException{
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.renmeren.rosequeue.IQueueService");
                    _data.writeString(playlistid);
                    _data.writeString(title);
                    if(!this.mRemote.transact(Stub.TRANSACTION_addPlaylist, _data, _reply, 0) && IQueueService.Stub.getDefaultImpl() != null) {
                        IQueueService.Stub.getDefaultImpl().addPlaylist(playlistid,title);
                        return;
                    }
                    _reply.readException();
                }finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }


            /**
             * Sends the mode string and then the position int. The call returns only after the
             * service's playModeStart has finished.
             */
            public void playModeStart(String mode, int position)throws RemoteException{
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.renmeren.rosequeue.IQueueService");
                    _data.writeString(mode);
                    _data.writeInt(position);
                    if(!this.mRemote.transact(Stub.TRANSACTION_playModeStart, _data, _reply, 0) && IQueueService.Stub.getDefaultImpl() != null) {
                        IQueueService.Stub.getDefaultImpl().playModeStart(mode,position);
                        return;
                    }
                    _reply.readException();
                }finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Only the interface token is sent. The transaction code alone tells the service which
             * action to take.
             */
            public void onPrevPlay()throws RemoteException{
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.renmeren.rosequeue.IQueueService");

                    if(!this.mRemote.transact(Stub.TRANSACTION_onPrevPlay, _data, _reply, 0) && IQueueService.Stub.getDefaultImpl() != null) {
                        IQueueService.Stub.getDefaultImpl().onPrevPlay();
                        return;
                    }
                    _reply.readException();
                }finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The position int is the only argument after the token.
             */
            public void onNextPlay(int position)throws RemoteException{
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.renmeren.rosequeue.IQueueService");
                    _data.writeInt(position);
                    if(!this.mRemote.transact(Stub.TRANSACTION_onNextPlay, _data, _reply, 0) && IQueueService.Stub.getDefaultImpl() != null) {
                        IQueueService.Stub.getDefaultImpl().onNextPlay(position);
                        return;
                    }
                    _reply.readException();
                }finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * writeIntArray copies the array into the parcel, so the service cannot change the
             * caller's array through this path. On the fallback path, the same array object is
             * passed directly to the default implementation.
             */
            public void deleteQueue(String uuid,int[] deletePosition)throws RemoteException{
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.renmeren.rosequeue.IQueueService");
                    _data.writeString(uuid);
                    _data.writeIntArray(deletePosition);

                    if(!this.mRemote.transact(Stub.TRANSACTION_deleteQueue, _data, _reply, 0) && IQueueService.Stub.getDefaultImpl() != null) {
                        IQueueService.Stub.getDefaultImpl().deleteQueue(uuid,deletePosition);
                        return;
                    }
                    _reply.readException();
                }finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * deletePosition is written before insertPosition. Swapping these two writes would
             * swap the arrays on the serving side.
             */
            public void modifyQueue(String uuid,int[] deletePosition,int[] insertPosition)throws RemoteException{
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.renmeren.rosequeue.IQueueService");
                    _data.writeString(uuid);
                    _data.writeIntArray(deletePosition);
                    _data.writeIntArray(insertPosition);
                    if(!this.mRemote.transact(Stub.TRANSACTION_modifyQueue, _data, _reply, 0) && IQueueService.Stub.getDefaultImpl() != null) {
                        IQueueService.Stub.getDefaultImpl().modifyQueue(uuid,deletePosition,insertPosition);
                        return;
                    }
                    _reply.readException();
                }finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends playlistid and then the position int. Like every call here it is synchronous,
             * so the sender blocks until the service returns.
             */
            @Override
            public void onError(String playlistid,int position) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.renmeren.rosequeue.IQueueService");
                    _data.writeString(playlistid);
                    _data.writeInt(position);
                    if(!this.mRemote.transact(Stub.TRANSACTION_onError, _data, _reply, 0) && IQueueService.Stub.getDefaultImpl()!=null) {
                        IQueueService.Stub.getDefaultImpl().onError(playlistid,position);
                        return;
                    }
                    _reply.readException();
                }finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * A single uuid string follows the token. The caller waits for the service to process
             * the event before continuing.
             */
            @Override
            public void onCompletion(String uuid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.renmeren.rosequeue.IQueueService");
                    _data.writeString(uuid);
                    if(!this.mRemote.transact(Stub.TRANSACTION_onCompletion, _data, _reply, 0) && IQueueService.Stub.getDefaultImpl()!=null) {
                        IQueueService.Stub.getDefaultImpl().onCompletion(uuid);
                        return;
                    }
                    _reply.readException();
                }finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same single-string exchange as onCompletion, but under code 21.
             */
            @Override
            public void onPlayStart(String uuid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.renmeren.rosequeue.IQueueService");
                    _data.writeString(uuid);
                    if(!this.mRemote.transact(Stub.TRANSACTION_onPlayStart, _data, _reply, 0) && IQueueService.Stub.getDefaultImpl()!=null) {
                        IQueueService.Stub.getDefaultImpl().onPlayStart(uuid);
                        return;
                    }
                    _reply.readException();
                }finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same single-string exchange under code 22. An exception written by the service is
             * rethrown by readException.
             */
            @Override
            public void onGapLess(String uuid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.renmeren.rosequeue.IQueueService");
                    _data.writeString(uuid);
                    if(!this.mRemote.transact(Stub.TRANSACTION_onGapLess, _data, _reply, 0) && IQueueService.Stub.getDefaultImpl()!=null) {
                        IQueueService.Stub.getDefaultImpl().onGapLess(uuid);
                        return;
                    }
                    _reply.readException();
                }finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * A null callback is written as a null binder instead of being dereferenced. A
             * non-null callback is written as its binder, so the service can call back into this
             * process.
             */
            @Override
            public void registerCallback(IQueueCallback callback,String id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.renmeren.rosequeue.IQueueService");
                    _data.writeStrongBinder(callback != null ? callback.asBinder():null);
                    _data.writeString(id);
                    if(!this.mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0) && IQueueService.Stub.getDefaultImpl() != null) {
                        IQueueService.Stub.getDefaultImpl().registerCallback(callback,id);
                        return;
                    }
                    _reply.readException();
                }finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The flag crosses as 1 for true and 0 for false.
             */
            @Override
            public void setRecommandMode(boolean mode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.renmeren.rosequeue.IQueueService");
                    _data.writeInt(mode ? 1:0);
                    if(!this.mRemote.transact(Stub.TRANSACTION_setRecommandMode, _data, _reply, 0) && IQueueService.Stub.getDefaultImpl() != null) {
                        IQueueService.Stub.getDefaultImpl().setRecommandMode(mode);
                        return;
                    }
                    _reply.readException();
                }finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Any non-zero int in the reply becomes true. onTransact writes only 1 or 0.
             */
            @Override
            public boolean getRecommandMode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken("com.renmeren.rosequeue.IQueueService");
                    if(!this.mRemote.transact(Stub.TRANSACTION_getRecommandMode, _data, _reply, 0) && IQueueService.Stub.getDefaultImpl() != null) {
                        _result = IQueueService.Stub.getDefaultImpl().getRecommandMode();
                        return _result;
                    }

                    _reply.readException();
                    _result = (0 != _reply.readInt());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends playlistid and then uuid, in that order.
             */
            @Override
            public void setRecommand(String playlistid, String uuid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.renmeren.rosequeue.IQueueService");
                    _data.writeString(playlistid);
                    _data.writeString(uuid);
                    if(!this.mRemote.transact(Stub.TRANSACTION_setRecommand, _data, _reply, 0) && IQueueService.Stub.getDefaultImpl() != null) {
                        IQueueService.Stub.getDefaultImpl().setRecommand(playlistid, uuid);
                        return;
                    }
                    _reply.readException();
                }finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The position int is the only argument after the token.
             */
            @Override
            public void setRecommandPlay(int position) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.renmeren.rosequeue.IQueueService");
                    _data.writeInt(position);
                    if(!this.mRemote.transact(Stub.TRANSACTION_setRecommandPlay, _data, _reply, 0) && IQueueService.Stub.getDefaultImpl() != null) {
                        IQueueService.Stub.getDefaultImpl().setRecommandPlay(position);
                        return;
                    }
                    _reply.readException();
                }finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Returns the string from the reply, and null when the service returned null.
             */
            @Override
            public String getRecommand() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String _result;
                try {
                    _data.writeInterfaceToken("com.renmeren.rosequeue.IQueueService");
                    if(!this.mRemote.transact(Stub.TRANSACTION_getRecommand, _data, _reply, 0) && IQueueService.Stub.getDefaultImpl() != null) {
                        _result = IQueueService.Stub.getDefaultImpl().getRecommand();

                        return _result;
                    }

                    _reply.readException();
                    _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }

        /**
         * Installs the process-wide fallback at most once. Because the existing value is checked
         * first, a second call throws IllegalStateException even when its argument is null. A null
         * argument on the first call changes nothing and returns false. For example,
         * setDefaultImpl(a) returns true, then setDefaultImpl(b) throws and a stays installed.
         */
        public static boolean setDefaultImpl(IQueueService impl) {
            if(Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if(impl != null) {
                Stub.Proxy.sDefaultImpl = impl;

                return true;
            } else {
                return false;
            }
        }

        /**
         * Each Proxy method reads this on the unhandled-code path. It is null until setDefaultImpl
         * succeeds.
         */
        public static IQueueService getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

    }

    /**
     * Implementation that does nothing. Every void method returns at once, and every query returns
     * null, 0, 0L or false. Its asBinder returns null, so it has no binder to give another
     * process. Its type fits setDefaultImpl, where its empty answers would replace those of an
     * unhandled transaction.
     */
    public static class Default implements IQueueService
    {
        @Override
        public void addPlaylist(String playlistid, String title) throws RemoteException {}

        /**
         * With no binder behind it, this object is not backed by Binder and does no transport of
         * its own.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void deleteQueue(String uuid,int[] deletePosition) throws RemoteException {}

        /**
         * Null here matches what a Proxy reads when the service itself returns a null string.
         */
        @Override
        public String getCurrentQueueMode() throws RemoteException {
            return null;
        }

        @Override
        public String getCurrentTrackInfo() throws RemoteException {
            return null;
        }

        @Override
        public String getCurrentTrackPlayer() throws RemoteException {
            return null;
        }

        @Override
        public String getModeQueuePlayList(String mode) throws RemoteException {
            return null;
        }

        @Override
        public String getModeQueuePlayListPaging(String mode, int start, int page) throws RemoteException {
            return null;
        }

        /**
         * Returns null, not an empty list, so code that reads this result must handle null.
         */
        @Override
        public List<String> getQueuePlayer() throws RemoteException {
            return null;
        }

        @Override
        public String getRecommand() throws RemoteException {
            return null;
        }

        /**
         * False, the same value a Proxy decodes from a 0 in the reply.
         */
        @Override
        public boolean getRecommandMode() throws RemoteException {
            return false;
        }

        /**
         * Zero for repeat, and for shuffle below, the same value a reply holding 0 would give.
         */
        @Override
        public int getRepeat() throws RemoteException {
            return 0;
        }

        @Override
        public int getShuffle() throws RemoteException {
            return 0;
        }

        @Override
        public void modifyQueue(String uuid,int[] deletePosition,int[] insertPosition) throws RemoteException {}

        @Override
        public void onCompletion(String uuid) throws RemoteException {}

        @Override
        public void onError(String playlistid,int position) throws RemoteException {}

        @Override
        public void onGapLess(String uuid) throws RemoteException {}

        @Override
        public void onNextPlay(int position) throws RemoteException {}

        @Override
        public void onPlayStart(String uuid) throws RemoteException {}

        @Override
        public void onPrevPlay() throws RemoteException {}

        @Override
        public void playModeStart(String mode, int position) throws RemoteException {}

        /**
         * Zero as a long, matching the type the Proxy reads for position.
         */
        @Override
        public long position() throws RemoteException {
            return 0L;
        }

        /**
         * The callback is neither stored nor used, so registering through this implementation
         * leads to no callbacks.
         */
        @Override
        public void registerCallback(IQueueCallback callback,String id) throws RemoteException {}

        @Override
        public void setOpenPlaylist(String playlistid, String title, String uuid, int totalcount, int shuffle, int repeat) throws RemoteException {}

        @Override
        public void setRecommand(String playlistid, String uuid) throws RemoteException {}

        @Override
        public void setRecommandMode(boolean mode) throws RemoteException {}

        @Override
        public void setRecommandPlay(int position) throws RemoteException {}

        @Override
        public void setRepeat(String uuid, int repeat) throws RemoteException {}

        /**
         * Ignores both arguments, so no shuffle state changes.
         */
        @Override
        public void setShuffle(String uuid, int shuffle) throws RemoteException {}
    }

}
