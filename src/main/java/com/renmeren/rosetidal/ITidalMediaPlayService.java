/*
 * Declares a binder interface of 38 calls for a play service, together with the code that carries
 * those calls between processes. The calls are void commands, int, long, boolean and String
 * queries, and calls that pass or return TidalItems, RoseAudioItem, CurrentStateItem or a list of
 * TidalItems. Stub is the receiving side: a subclass supplies the methods, and onTransact turns
 * each numbered request back into a call on them. Proxy is the sending side: it writes the token
 * and the arguments, transacts, and reads the reply in the same order. The two sides share the
 * transaction codes, the write order of each call, and one process-wide fallback implementation
 * that Proxy uses when the other side does not handle a code.
 */
package com.renmeren.rosetidal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.renmeren.remotecontrol.CurrentStateItem;
import com.renmeren.remotecontrol.RoseAudioItem;
import com.renmeren.rosetidal.network.data.TidalItems;

import java.util.List;

/**
 * Binder contract of the app's play engine, TidalMediaPlayService. Its ServiceStub implements
 * Stub; screens of the app bind the service and call it through asInterface. Inside this
 * process asInterface returns the ServiceStub itself, so values are passed without copying;
 * only a caller in another process goes through the Proxy and gets copies.
 */
public interface ITidalMediaPlayService extends IInterface
{
    /**
     * Each call below is implemented twice: by a Stub subclass that does the work, and by Proxy,
     * which only marshals. Across processes, any call can throw RemoteException, for example
     * DeadObjectException when the service process has died. isPlaying answers with a boolean that
     * travels as an int.
     */
    boolean isPlaying() throws RemoteException;
    void stop() throws RemoteException;
    void pause() throws RemoteException;
    void play() throws RemoteException;
    void pause_play() throws RemoteException;
    void prev() throws RemoteException;
    /**
     * next is the only transport command here that takes an argument. The int is written right
     * after the token and read back with readInt, with no range check on either side.
     */
    void next(int type) throws RemoteException;
    void onPlayStart() throws RemoteException;
    void onCompletion() throws RemoteException;
    void onError() throws RemoteException;
    /**
     * The whole list and three ints go in one transaction, list first. Across processes, every
     * item's parcel data must fit in the binder transaction buffer. A very long list can make
     * transact throw instead of reaching the service.
     */
    void setOpenPlayList(List<TidalItems> items, int position, int type, int shuffle) throws RemoteException;
    /**
     * Takes a nullable String and answers with a boolean carried as 1 or 0. The Proxy treats any
     * nonzero int as true.
     */
    boolean deletePlayItem(String json) throws RemoteException;
    /**
     * The four repeat and shuffle calls take no argument and answer with a plain int. No side
     * limits the value, so callers must accept whatever the implementation returns.
     */
    int getRepeat() throws RemoteException;
    int repeatToggle() throws RemoteException;
    int getShuffle() throws RemoteException;
    int shuffleToggle() throws RemoteException;
    int getAppIcon() throws RemoteException;
    int getFavCnt() throws RemoteException;
    /**
     * getCurrentPosition and setCurrentPosition move an int. The position, duration and seek calls
     * further down move a long. They use separate transaction codes, and nothing on the wire links
     * them.
     */
    int getCurrentPosition() throws RemoteException;
    void setCurrentPosition(int position) throws RemoteException;
    /**
     * Sends one TidalItems behind a presence marker, so null is a legal argument and reaches the
     * implementation as null.
     */
    void addPlayList(TidalItems item) throws RemoteException;
    void setFavorite() throws RemoteException;
    /**
     * getFavorite is void, so the reply holds only the no-exception header and the caller receives
     * no value from this call.
     */
    void getFavorite() throws RemoteException;
    /**
     * position, duration and seek use 64-bit values written with writeLong. seek both sends and
     * receives one.
     */
    long position() throws RemoteException;
    long duration() throws RemoteException;
    long seek(long whereto) throws RemoteException;
    /**
     * The session and track calls move nullable Strings. A null String is written as a null marker
     * and read back as null, so both ends must handle it.
     */
    String getSessionInfo() throws RemoteException;
    void setSessionInfo(String json) throws RemoteException;
    String getTrackInfo() throws RemoteException;
    /**
     * Two more int queries with no argument. Their values pass through unchanged.
     */
    int currentPlayPosition() throws RemoteException;
    int getBuf() throws RemoteException;
    /**
     * The three calls returning a Parcelable can answer null. The 0 or 1 presence marker carries
     * that case, so callers must check the result before using it.
     */
    TidalItems getCurrentPlay() throws RemoteException;
    RoseAudioItem getRoseAudioData() throws RemoteException;
    CurrentStateItem getCurrentStateItem() throws RemoteException;
    String currentPlayTitle() throws RemoteException;
    /**
     * getTempInfo is the only String query that takes an argument. The key is a nullable String
     * written before the transact.
     */
    String getTempInfo(String key) throws RemoteException;
    String getPlayListPath() throws RemoteException;
    List<TidalItems> getPlayList() throws RemoteException;

    /**
     * Receiving side. Requests from other processes arrive on binder pool threads, possibly
     * several at once. In-process callers reach the subclass's methods directly on their own
     * thread. A subclass must therefore expect concurrent calls from different threads.
     */
    public static abstract class Stub extends Binder implements ITidalMediaPlayService
    {
        /**
         * Interface token. The Proxy writes it first in every request, and enforceInterface checks
         * it on arrival.
         */
        private static final String DESCRIPTOR = "com.renmeren.rosetidal.ITidalMediaPlayService";

        /**
         * These codes are the wire identity of each method. The Stub and the Proxy both use these
         * constants, so a method keeps its number; a new method takes the next free number.
         */
        static final int TRANSACTION_isPlaying = 1;
        static final int TRANSACTION_stop = 2;
        static final int TRANSACTION_pause = 3;
        static final int TRANSACTION_play = 4;
        static final int TRANSACTION_pause_play = 5;
        static final int TRANSACTION_prev = 6;
        static final int TRANSACTION_next = 7;
        static final int TRANSACTION_onPlayStart = 8;
        static final int TRANSACTION_onCompletion = 9;
        static final int TRANSACTION_onError = 10;
        static final int TRANSACTION_setOpenPlayList = 11;
        static final int TRANSACTION_deletePlayItem = 12;
        static final int TRANSACTION_getRepeat = 13;
        static final int TRANSACTION_repeatToggle = 14;
        static final int TRANSACTION_getShuffle = 15;
        static final int TRANSACTION_shuffleToggle = 16;
        static final int TRANSACTION_getAppIcon = 17;
        static final int TRANSACTION_getFavCnt = 18;
        static final int TRANSACTION_getCurrentPosition = 19;
        static final int TRANSACTION_setCurrentPosition = 20;
        static final int TRANSACTION_addPlayList = 21;
        static final int TRANSACTION_setFavorite = 22;
        static final int TRANSACTION_getFavorite = 23;
        static final int TRANSACTION_position = 24;
        static final int TRANSACTION_duration = 25;
        static final int TRANSACTION_seek = 26;
        static final int TRANSACTION_getSessionInfo = 27;
        static final int TRANSACTION_setSessionInfo = 28;
        static final int TRANSACTION_getTrackInfo = 29;
        static final int TRANSACTION_currentPlayPosition = 30;
        static final int TRANSACTION_getBuf = 31;
        static final int TRANSACTION_getCurrentPlay = 32;
        static final int TRANSACTION_getRoseAudioData = 33;
        static final int TRANSACTION_getCurrentStateItem = 34;
        static final int TRANSACTION_currentPlayTitle = 35;
        static final int TRANSACTION_getTempInfo = 36;
        static final int TRANSACTION_getPlayListPath = 37;
        /**
         * The codes run from 1 to 38 with no gaps. 1 equals FIRST_CALL_TRANSACTION, and the next
         * new method would take 39, far below LAST_CALL_TRANSACTION, the upper bound for user
         * codes. Renumbering an existing code breaks any caller built against the old numbers.
         */
        static final int TRANSACTION_getPlayList = 38;

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface find it. Without this step even in-process callers would get a Proxy and
            // pay for marshalling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null. A binder from this process hands back the object itself, so
         * calls skip Parcel marshalling. Any other binder is wrapped in a Proxy.
         */
        public static ITidalMediaPlayService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof test stops a local object registered under the same descriptor but of
            // another type from being cast. Such an object falls through to the Proxy path
            // instead.
            if (iin != null && iin instanceof ITidalMediaPlayService) {
                return (ITidalMediaPlayService) iin;
            }
            // Creating a Proxy makes no call, so a binder whose process has already died is not
            // detected here. The failure shows up on the first method call as a RemoteException.
            return new ITidalMediaPlayService.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the Binder, so it can be handed to the framework wherever an
            // IBinder is expected, and asInterface on it gives back this same object.
            return this;
        }

        /**
         * Receiving side: reads the arguments in the order the matching Proxy method wrote them,
         * calls the implementation, then writes the reply.
         * Parcelable values travel behind a 1/0 presence marker, so null survives the trip.
         * Lists of TidalItems use writeTypedList / createTypedArrayList; a null list is written
         * as -1 and arrives as null. createTypedArrayList returns an ArrayList.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case checks the token, reads the arguments, calls the method, writes the
            // no-exception header, then writes the result. The header must come before the result
            // because the Proxy calls readException before it reads any value.
            switch (code) {
                // Standard descriptor query. It answers with the interface name without checking a
                // token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;

                case TRANSACTION_isPlaying: {
                    // enforceInterface reads the token the Proxy wrote first and throws
                    // SecurityException when it is not DESCRIPTOR. A request written for another
                    // interface therefore never reaches isPlaying.
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isPlaying();
                    reply.writeNoException();
                    // A boolean travels as an int: true becomes 1 and false becomes 0. The Proxy
                    // reads it back with 0 != readInt.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }

                case TRANSACTION_stop: {
                    data.enforceInterface(DESCRIPTOR);
                    // Void calls write only the no-exception header. Because the Proxy sends with
                    // flags 0, the caller still waits until stop returns here.
                    this.stop();
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_pause: {
                    data.enforceInterface(DESCRIPTOR);
                    this.pause();
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_play: {
                    data.enforceInterface(DESCRIPTOR);
                    this.play();
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_pause_play: {
                    data.enforceInterface(DESCRIPTOR);
                    this.pause_play();
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_prev: {
                    data.enforceInterface(DESCRIPTOR);
                    this.prev();
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_next: {
                    data.enforceInterface(DESCRIPTOR);
                    // The single int argument is read in the position where the Proxy wrote it,
                    // right after the token.
                    int _arg0 = data.readInt();
                    this.next(_arg0);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_onPlayStart: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onPlayStart();
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_onCompletion: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onCompletion();
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onError();
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_setOpenPlayList: {
                    // The list is read before the three ints, matching the Proxy's write order.
                    data.enforceInterface(DESCRIPTOR);
                    // Each element is rebuilt through TidalItems.CREATOR. TidalItems.writeToParcel
                    // and its CREATOR must therefore handle the same fields in the same order, or
                    // the three ints that follow are read from the wrong place.
                    List<TidalItems> _arg0 = data.createTypedArrayList(TidalItems.CREATOR);
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    int _arg3 = data.readInt();
                    // The arguments are passed in declared order: list, then position, type and
                    // shuffle, exactly as the Proxy wrote them.
                    this.setOpenPlayList(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_deletePlayItem: {
                    data.enforceInterface(DESCRIPTOR);
                    // readString returns null when the caller sent null, so deletePlayItem must
                    // accept a null argument.
                    String _arg0 = data.readString();
                    boolean _result = this.deletePlayItem(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }

                case TRANSACTION_getRepeat: {
                    data.enforceInterface(DESCRIPTOR);
                    // Int results are written as is, with no range check. The same pattern serves
                    // repeatToggle, getShuffle, shuffleToggle, getAppIcon, getFavCnt and
                    // getCurrentPosition below.
                    int _result = this.getRepeat();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }

                case TRANSACTION_repeatToggle: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.repeatToggle();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }

                case TRANSACTION_getShuffle: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getShuffle();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }

                case TRANSACTION_shuffleToggle: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.shuffleToggle();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }

                case TRANSACTION_getAppIcon: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getAppIcon();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }

                case TRANSACTION_getFavCnt: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getFavCnt();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }

                case TRANSACTION_getCurrentPosition: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getCurrentPosition();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }

                case TRANSACTION_setCurrentPosition: {
                    data.enforceInterface(DESCRIPTOR);
                    // The new int position arrives unchecked. Any bounds checking is up to
                    // setCurrentPosition itself.
                    int _arg0 = data.readInt();
                    this.setCurrentPosition(_arg0);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_addPlayList: {
                    data.enforceInterface(DESCRIPTOR);
                    // The presence marker decides the case: 0 passes null to addPlayList, and any
                    // other value makes CREATOR read a TidalItems from the rest of the parcel.
                    TidalItems _arg0 = (0 != data.readInt()) ? TidalItems.CREATOR.createFromParcel(data) : null;
                    this.addPlayList(_arg0);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_setFavorite: {
                    data.enforceInterface(DESCRIPTOR);
                    this.setFavorite();
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_getFavorite: {
                    data.enforceInterface(DESCRIPTOR);
                    // getFavorite returns nothing, so only the header goes back to the caller.
                    this.getFavorite();
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_position: {
                    data.enforceInterface(DESCRIPTOR);
                    // Longs take eight bytes with writeLong. The Proxy must read them with
                    // readLong, not readInt, or the value is cut in half.
                    long _result = this.position();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }

                case TRANSACTION_duration: {
                    data.enforceInterface(DESCRIPTOR);
                    long _result = this.duration();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }

                case TRANSACTION_seek: {
                    data.enforceInterface(DESCRIPTOR);
                    // seek is the only call that both reads a long argument and writes a long
                    // result. Both use the same eight-byte encoding.
                    long _arg0 = data.readLong();
                    long _result = this.seek(_arg0);
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }

                case TRANSACTION_getSessionInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null String result is written as a null marker, and the Proxy's readString
                    // turns it back into null.
                    String _result = this.getSessionInfo();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }

                case TRANSACTION_setSessionInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    // The String argument may be null, and it is passed to setSessionInfo
                    // unchanged.
                    String _arg0 = data.readString();
                    this.setSessionInfo(_arg0);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_getTrackInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getTrackInfo();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }

                case TRANSACTION_currentPlayPosition: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.currentPlayPosition();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }

                case TRANSACTION_getBuf: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getBuf();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }

                case TRANSACTION_getCurrentPlay: {
                    // A null result is written as a 0 marker; the Proxy then returns null.
                    data.enforceInterface(DESCRIPTOR);
                    TidalItems _result = this.getCurrentPlay();
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE tells writeToParcel the object is a return
                        // value, so a Parcelable may release resources it holds once it has been
                        // written.
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }

                case TRANSACTION_getRoseAudioData: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same marker-then-body layout as getCurrentPlay. The Proxy reads it back with
                    // RoseAudioItem.CREATOR.
                    RoseAudioItem _result = this.getRoseAudioData();
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }

                case TRANSACTION_getCurrentStateItem: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same layout again, read back on the calling side with
                    // CurrentStateItem.CREATOR.
                    CurrentStateItem _result = this.getCurrentStateItem();
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }

                case TRANSACTION_currentPlayTitle: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.currentPlayTitle();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }

                case TRANSACTION_getTempInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    // The key arrives as a nullable String, and the result goes back the same way.
                    String _arg0 = data.readString();
                    String _result = this.getTempInfo(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }

                case TRANSACTION_getPlayListPath: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getPlayListPath();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }

                case TRANSACTION_getPlayList: {
                    data.enforceInterface(DESCRIPTOR);
                    List<TidalItems> _result = this.getPlayList();
                    reply.writeNoException();
                    // The list is written with its size followed by each element's parcel data.
                    // The Proxy rebuilds it element by element through TidalItems.CREATOR.
                    reply.writeTypedList(_result);
                    return true;
                }
            }
            // Unknown codes go to Binder's own handling, which returns false for codes it does not
            // serve. The caller's transact then returns false, and the Proxy may fall back to the
            // default implementation.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Calling side for a binder in another process. Each method packs its arguments, makes a
         * blocking call (flags 0), and unpacks the reply after readException.
         */
        private static class Proxy implements ITidalMediaPlayService
        {
            /**
             * Process-wide fallback shared by every Proxy. It is read through getDefaultImpl on
             * each call and used only when transact returns false.
             */
            public static ITidalMediaPlayService sDefaultImpl;
            /**
             * The remote binder all calls of this Proxy go through. It is set once in the
             * constructor.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, not this Proxy. Passing it to asInterface again
                // yields a new Proxy for the same remote.
                return this.mRemote;
            }

            /**
             * Not part of the interface. It returns the same token that every request of this
             * Proxy carries.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean isPlaying() throws RemoteException {
                // Both parcels come from a pool and are returned in the finally block. Neither may
                // be used once the method has returned or thrown.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a blocking call. The result is false when the receiving
                    // onTransact did not handle the code, for example when the other side has no
                    // case for it.
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_isPlaying, _data, _reply, 0);
                    // The fallback is used only when the code went unhandled and a default has
                    // been set. Otherwise the reply is read as usual, even when the code went
                    // unhandled.
                    if (!_status && ITidalMediaPlayService.Stub.getDefaultImpl() != null) {
                        return ITidalMediaPlayService.Stub.getDefaultImpl().isPlaying();
                    }
                    // readException rethrows an exception the service wrote into the reply in
                    // place of the no-exception header. It must run before any value is read.
                    _reply.readException();
                    // Any nonzero int counts as true, so the value 1 written by the Stub yields
                    // true and 0 yields false.
                    boolean _result = (0 != _reply.readInt());
                    return _result;
                } finally {
                    // Recycling in finally also covers the case where readException or transact
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stop() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same pattern as isPlaying, but nothing is read after readException because
                    // stop returns no value.
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_stop, _data, _reply, 0);
                    if (!_status && ITidalMediaPlayService.Stub.getDefaultImpl() != null) {
                        ITidalMediaPlayService.Stub.getDefaultImpl().stop();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void pause() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // pause sends only the token and waits for the header.
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_pause, _data, _reply, 0);
                    if (!_status && ITidalMediaPlayService.Stub.getDefaultImpl() != null) {
                        ITidalMediaPlayService.Stub.getDefaultImpl().pause();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void play() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // play sends only the token. The fallback call is also void.
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_play, _data, _reply, 0);
                    if (!_status && ITidalMediaPlayService.Stub.getDefaultImpl() != null) {
                        ITidalMediaPlayService.Stub.getDefaultImpl().play();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void pause_play() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // pause_play follows the same token-only, blocking form.
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_pause_play, _data, _reply, 0);
                    if (!_status && ITidalMediaPlayService.Stub.getDefaultImpl() != null) {
                        ITidalMediaPlayService.Stub.getDefaultImpl().pause_play();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void prev() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // prev sends the token only. No index or type argument is written.
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_prev, _data, _reply, 0);
                    if (!_status && ITidalMediaPlayService.Stub.getDefaultImpl() != null) {
                        ITidalMediaPlayService.Stub.getDefaultImpl().prev();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void next(int type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The int is written after the token, matching the Stub's single readInt for
                    // this code.
                    _data.writeInt(type);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_next, _data, _reply, 0);
                    if (!_status && ITidalMediaPlayService.Stub.getDefaultImpl() != null) {
                        ITidalMediaPlayService.Stub.getDefaultImpl().next(type);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onPlayStart() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // onPlayStart uses the token-only void form.
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onPlayStart, _data, _reply, 0);
                    if (!_status && ITidalMediaPlayService.Stub.getDefaultImpl() != null) {
                        ITidalMediaPlayService.Stub.getDefaultImpl().onPlayStart();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onCompletion() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // onCompletion uses the token-only void form. The caller waits for the service
                    // to finish it.
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onCompletion, _data, _reply, 0);
                    if (!_status && ITidalMediaPlayService.Stub.getDefaultImpl() != null) {
                        ITidalMediaPlayService.Stub.getDefaultImpl().onCompletion();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onError() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // onError is sent the same way, and it carries no error detail in the request.
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onError, _data, _reply, 0);
                    if (!_status && ITidalMediaPlayService.Stub.getDefaultImpl() != null) {
                        ITidalMediaPlayService.Stub.getDefaultImpl().onError();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setOpenPlayList(List<TidalItems> items, int position, int type, int shuffle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The list goes first, then position, type and shuffle. The Stub reads them in
                    // this order, and any change here must be mirrored there.
                    _data.writeTypedList(items);
                    _data.writeInt(position);
                    _data.writeInt(type);
                    _data.writeInt(shuffle);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_setOpenPlayList, _data, _reply, 0);
                    if (!_status && ITidalMediaPlayService.Stub.getDefaultImpl() != null) {
                        // On fallback, the original list object is handed to the default
                        // implementation without being copied through a parcel.
                        ITidalMediaPlayService.Stub.getDefaultImpl().setOpenPlayList(items, position, type, shuffle);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean deletePlayItem(String json) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null String is allowed and arrives as null on the other side.
                    _data.writeString(json);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_deletePlayItem, _data, _reply, 0);
                    if (!_status && ITidalMediaPlayService.Stub.getDefaultImpl() != null) {
                        return ITidalMediaPlayService.Stub.getDefaultImpl().deletePlayItem(json);
                    }
                    _reply.readException();
                    // The reply holds the header and then one int. Nonzero means true.
                    boolean _result = (0 != _reply.readInt());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getRepeat() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_getRepeat, _data, _reply, 0);
                    if (!_status && ITidalMediaPlayService.Stub.getDefaultImpl() != null) {
                        return ITidalMediaPlayService.Stub.getDefaultImpl().getRepeat();
                    }
                    _reply.readException();
                    // Each int query reads exactly one int after the header, matching the single
                    // writeInt in the Stub.
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int repeatToggle() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // repeatToggle has the same layout as getRepeat and differs only in its code.
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_repeatToggle, _data, _reply, 0);
                    if (!_status && ITidalMediaPlayService.Stub.getDefaultImpl() != null) {
                        return ITidalMediaPlayService.Stub.getDefaultImpl().repeatToggle();
                    }
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getShuffle() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // getShuffle reads one int after the header.
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_getShuffle, _data, _reply, 0);
                    if (!_status && ITidalMediaPlayService.Stub.getDefaultImpl() != null) {
                        return ITidalMediaPlayService.Stub.getDefaultImpl().getShuffle();
                    }
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int shuffleToggle() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // shuffleToggle reads one int after the header, just as getShuffle does.
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_shuffleToggle, _data, _reply, 0);
                    if (!_status && ITidalMediaPlayService.Stub.getDefaultImpl() != null) {
                        return ITidalMediaPlayService.Stub.getDefaultImpl().shuffleToggle();
                    }
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getAppIcon() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // getAppIcon reads a single int. The Proxy gives that int no meaning of its
                    // own.
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_getAppIcon, _data, _reply, 0);
                    if (!_status && ITidalMediaPlayService.Stub.getDefaultImpl() != null) {
                        return ITidalMediaPlayService.Stub.getDefaultImpl().getAppIcon();
                    }
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getFavCnt() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // getFavCnt reads a single int after readException.
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_getFavCnt, _data, _reply, 0);
                    if (!_status && ITidalMediaPlayService.Stub.getDefaultImpl() != null) {
                        return ITidalMediaPlayService.Stub.getDefaultImpl().getFavCnt();
                    }
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getCurrentPosition() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // getCurrentPosition reads an int, not the long used by position.
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_getCurrentPosition, _data, _reply, 0);
                    if (!_status && ITidalMediaPlayService.Stub.getDefaultImpl() != null) {
                        return ITidalMediaPlayService.Stub.getDefaultImpl().getCurrentPosition();
                    }
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setCurrentPosition(int position) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The int argument follows the token, where the Stub's readInt for this code
                    // expects it.
                    _data.writeInt(position);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_setCurrentPosition, _data, _reply, 0);
                    if (!_status && ITidalMediaPlayService.Stub.getDefaultImpl() != null) {
                        ITidalMediaPlayService.Stub.getDefaultImpl().setCurrentPosition(position);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void addPlayList(TidalItems item) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A 1 marker followed by the item's fields, or a lone 0 for null. Flags 0 here
                    // mean the item is an argument, not a return value.
                    if (item != null) {
                        _data.writeInt(1);
                        item.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_addPlayList, _data, _reply, 0);
                    if (!_status && ITidalMediaPlayService.Stub.getDefaultImpl() != null) {
                        ITidalMediaPlayService.Stub.getDefaultImpl().addPlayList(item);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setFavorite() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // setFavorite is a token-only void call.
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_setFavorite, _data, _reply, 0);
                    if (!_status && ITidalMediaPlayService.Stub.getDefaultImpl() != null) {
                        ITidalMediaPlayService.Stub.getDefaultImpl().setFavorite();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getFavorite() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // getFavorite, despite its name, reads nothing after readException.
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_getFavorite, _data, _reply, 0);
                    if (!_status && ITidalMediaPlayService.Stub.getDefaultImpl() != null) {
                        ITidalMediaPlayService.Stub.getDefaultImpl().getFavorite();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long position() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_position, _data, _reply, 0);
                    if (!_status && ITidalMediaPlayService.Stub.getDefaultImpl() != null) {
                        return ITidalMediaPlayService.Stub.getDefaultImpl().position();
                    }
                    _reply.readException();
                    // The result is read with readLong to match the Stub's writeLong.
                    long _result = _reply.readLong();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long duration() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_duration, _data, _reply, 0);
                    if (!_status && ITidalMediaPlayService.Stub.getDefaultImpl() != null) {
                        return ITidalMediaPlayService.Stub.getDefaultImpl().duration();
                    }
                    _reply.readException();
                    // duration reads one long, just as position does.
                    long _result = _reply.readLong();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long seek(long whereto) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // whereto is in milliseconds; the service converts it for the audio service.
                    _data.writeLong(whereto);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_seek, _data, _reply, 0);
                    if (!_status && ITidalMediaPlayService.Stub.getDefaultImpl() != null) {
                        return ITidalMediaPlayService.Stub.getDefaultImpl().seek(whereto);
                    }
                    _reply.readException();
                    // The reply holds one long, read with readLong after the header.
                    long _result = _reply.readLong();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getSessionInfo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_getSessionInfo, _data, _reply, 0);
                    if (!_status && ITidalMediaPlayService.Stub.getDefaultImpl() != null) {
                        return ITidalMediaPlayService.Stub.getDefaultImpl().getSessionInfo();
                    }
                    _reply.readException();
                    // readString may return null, so callers must handle a null session String.
                    String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setSessionInfo(String json) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The nullable String is the only argument written after the token.
                    _data.writeString(json);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_setSessionInfo, _data, _reply, 0);
                    if (!_status && ITidalMediaPlayService.Stub.getDefaultImpl() != null) {
                        ITidalMediaPlayService.Stub.getDefaultImpl().setSessionInfo(json);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getTrackInfo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_getTrackInfo, _data, _reply, 0);
                    if (!_status && ITidalMediaPlayService.Stub.getDefaultImpl() != null) {
                        return ITidalMediaPlayService.Stub.getDefaultImpl().getTrackInfo();
                    }
                    _reply.readException();
                    // getTrackInfo reads a nullable String in the same way as getSessionInfo.
                    String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int currentPlayPosition() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_currentPlayPosition, _data, _reply, 0);
                    if (!_status && ITidalMediaPlayService.Stub.getDefaultImpl() != null) {
                        return ITidalMediaPlayService.Stub.getDefaultImpl().currentPlayPosition();
                    }
                    _reply.readException();
                    // currentPlayPosition reads an int. Its code is separate from
                    // getCurrentPosition's.
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getBuf() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_getBuf, _data, _reply, 0);
                    if (!_status && ITidalMediaPlayService.Stub.getDefaultImpl() != null) {
                        return ITidalMediaPlayService.Stub.getDefaultImpl().getBuf();
                    }
                    _reply.readException();
                    // getBuf reads one int with no range implied on this side.
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public TidalItems getCurrentPlay() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_getCurrentPlay, _data, _reply, 0);
                    if (!_status && ITidalMediaPlayService.Stub.getDefaultImpl() != null) {
                        return ITidalMediaPlayService.Stub.getDefaultImpl().getCurrentPlay();
                    }
                    _reply.readException();
                    // A 0 marker yields null. Otherwise CREATOR builds a new TidalItems from the
                    // remaining reply data.
                    TidalItems _result = (0 != _reply.readInt()) ? TidalItems.CREATOR.createFromParcel(_reply) : null;
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public RoseAudioItem getRoseAudioData() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_getRoseAudioData, _data, _reply, 0);
                    if (!_status && ITidalMediaPlayService.Stub.getDefaultImpl() != null) {
                        return ITidalMediaPlayService.Stub.getDefaultImpl().getRoseAudioData();
                    }
                    _reply.readException();
                    // Same marker handling as getCurrentPlay, using RoseAudioItem.CREATOR.
                    RoseAudioItem _result = (0 != _reply.readInt()) ? RoseAudioItem.CREATOR.createFromParcel(_reply) : null;
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public CurrentStateItem getCurrentStateItem() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_getCurrentStateItem, _data, _reply, 0);
                    if (!_status && ITidalMediaPlayService.Stub.getDefaultImpl() != null) {
                        return ITidalMediaPlayService.Stub.getDefaultImpl().getCurrentStateItem();
                    }
                    _reply.readException();
                    // Same marker handling, using CurrentStateItem.CREATOR.
                    CurrentStateItem _result = (0 != _reply.readInt()) ? CurrentStateItem.CREATOR.createFromParcel(_reply) : null;
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String currentPlayTitle() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_currentPlayTitle, _data, _reply, 0);
                    if (!_status && ITidalMediaPlayService.Stub.getDefaultImpl() != null) {
                        return ITidalMediaPlayService.Stub.getDefaultImpl().currentPlayTitle();
                    }
                    _reply.readException();
                    // The title is read as a nullable String.
                    String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getTempInfo(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The key is written before the transact. The result comes back as a nullable
                    // String.
                    _data.writeString(key);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_getTempInfo, _data, _reply, 0);
                    if (!_status && ITidalMediaPlayService.Stub.getDefaultImpl() != null) {
                        return ITidalMediaPlayService.Stub.getDefaultImpl().getTempInfo(key);
                    }
                    _reply.readException();
                    String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getPlayListPath() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_getPlayListPath, _data, _reply, 0);
                    if (!_status && ITidalMediaPlayService.Stub.getDefaultImpl() != null) {
                        return ITidalMediaPlayService.Stub.getDefaultImpl().getPlayListPath();
                    }
                    _reply.readException();
                    // getPlayListPath reads one nullable String after the header.
                    String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<TidalItems> getPlayList() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_getPlayList, _data, _reply, 0);
                    if (!_status && ITidalMediaPlayService.Stub.getDefaultImpl() != null) {
                        return ITidalMediaPlayService.Stub.getDefaultImpl().getPlayList();
                    }
                    _reply.readException();
                    // A size of -1 gives null. Otherwise each element is rebuilt through
                    // TidalItems.CREATOR, so the caller holds objects separate from the service's
                    // own.
                    List<TidalItems> _result = _reply.createTypedArrayList(TidalItems.CREATOR);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Sets the fallback at most once per process. With nothing set, a non-null impl is stored
         * and true is returned, while null returns false and leaves it unset. Any later call
         * throws IllegalStateException, even with the same object, and nothing here clears the
         * value.
         */
        public static boolean setDefaultImpl(ITidalMediaPlayService impl) {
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
         * Returns the stored fallback or null. Every Proxy method checks it only after transact
         * has returned false.
         */
        public static ITidalMediaPlayService getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * Implementation that does nothing, usable with setDefaultImpl. Every query answers false, 0,
     * 0L or null. asBinder returns null, so asInterface(new Default().asBinder()) yields null
     * rather than a usable object.
     */
    public static class Default implements ITidalMediaPlayService
    {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public boolean isPlaying() throws RemoteException {
            // Reports not playing, so a fallback caller sees a stopped player.
            return false;
        }

        /**
         * The void commands here return at once and change nothing.
         */
        @Override
        public void stop() throws RemoteException {}

        @Override
        public void pause() throws RemoteException {}

        @Override
        public void play() throws RemoteException {}

        @Override
        public void pause_play() throws RemoteException {}

        @Override
        public void prev() throws RemoteException {}

        @Override
        public void next(int type) throws RemoteException {}

        @Override
        public void onPlayStart() throws RemoteException {}

        @Override
        public void onCompletion() throws RemoteException {}

        @Override
        public void onError() throws RemoteException {}

        @Override
        public void setOpenPlayList(List<TidalItems> items, int position, int type, int shuffle) throws RemoteException {}

        @Override
        public boolean deletePlayItem(String json) throws RemoteException {
            // Reports false, so a caller cannot tell an unhandled delete from a failed one.
            return false;
        }

        @Override
        public int getRepeat() throws RemoteException {
            // The int queries and toggles answer 0.
            return 0;
        }

        @Override
        public int repeatToggle() throws RemoteException {
            return 0;
        }

        @Override
        public int getShuffle() throws RemoteException {
            return 0;
        }

        @Override
        public int shuffleToggle() throws RemoteException {
            return 0;
        }

        @Override
        public int getAppIcon() throws RemoteException {
            return 0;
        }

        @Override
        public int getFavCnt() throws RemoteException {
            return 0;
        }

        @Override
        public int getCurrentPosition() throws RemoteException {
            return 0;
        }

        @Override
        public void setCurrentPosition(int position) throws RemoteException {}

        @Override
        public void addPlayList(TidalItems item) throws RemoteException {}

        @Override
        public void setFavorite() throws RemoteException {}

        @Override
        public void getFavorite() throws RemoteException {}

        @Override
        public long position() throws RemoteException {
            // The long queries, and seek, answer 0L whatever position is asked for.
            return 0L;
        }

        @Override
        public long duration() throws RemoteException {
            return 0L;
        }

        @Override
        public long seek(long whereto) throws RemoteException {
            return 0L;
        }

        @Override
        public String getSessionInfo() throws RemoteException {
            // The String queries answer null, so callers of the fallback must check for null.
            return null;
        }

        @Override
        public void setSessionInfo(String json) throws RemoteException {}

        @Override
        public String getTrackInfo() throws RemoteException {
            return null;
        }

        @Override
        public int currentPlayPosition() throws RemoteException {
            return 0;
        }

        @Override
        public int getBuf() throws RemoteException {
            return 0;
        }

        @Override
        public TidalItems getCurrentPlay() throws RemoteException {
            // The Parcelable queries answer null, just as a remote service would signal with a 0
            // marker.
            return null;
        }

        @Override
        public RoseAudioItem getRoseAudioData() throws RemoteException {
            return null;
        }

        @Override
        public CurrentStateItem getCurrentStateItem() throws RemoteException {
            return null;
        }

        @Override
        public String currentPlayTitle() throws RemoteException {
            return null;
        }

        @Override
        public String getTempInfo(String key) throws RemoteException {
            return null;
        }

        @Override
        public String getPlayListPath() throws RemoteException {
            return null;
        }

        @Override
        public List<TidalItems> getPlayList() throws RemoteException {
            // Returns null rather than an empty list, so callers must check before iterating.
            return null;
        }
    }
}
