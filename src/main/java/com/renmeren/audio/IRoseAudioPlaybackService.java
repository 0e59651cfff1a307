/*
 * Lets the app drive the device audio service's players over Binder and read their state back. The
 * app turns the service's binder into a Proxy with Stub.asInterface. Each Proxy method writes the
 * interface token and its arguments, makes a blocking transact, rethrows any exception the service
 * reported, then reads the result. On the service side, Stub.onTransact decodes the same fields in
 * the same order, calls the implementation, and writes a no-exception header followed by the
 * result. registerCallback hands the service an IRoseAudioCallback binder for events sent back,
 * and a per-process default implementation takes any call whose transact returns false.
 */
package com.renmeren.audio;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.renmeren.remotecontrol.CurrentStateItem;
import com.renmeren.remotecontrol.RoseAudioItem;

/**
 * The app's copy of the device audio service's binder contract. It holds only the methods the
 * app calls. Every player names itself by a play-type key ("TIDAL" for audio, "TIDAL_VIDEO"
 * for video), and most calls take that key as their first argument.
 */
public interface IRoseAudioPlaybackService extends IInterface
{
    void setMedia(String playType) throws RemoteException;
    void setMediaPlayService(boolean isMediaPlayService) throws RemoteException;
    /**
     * The wire order is the parameter order: playType, path, then pos as a long. The Stub reads
     * the two strings before the long, so reordering these parameters on only one side would shift
     * every field.
     */
    void setDataSource(String playType, String path, long pos) throws RemoteException;
    void addPlayNextUrl(String playType, String url) throws RemoteException;
    void replacePlayUrl(String playType, String url) throws RemoteException;
    void removeNextUrl(String playType) throws RemoteException;
    void play(String playType) throws RemoteException;
    void pause(String playType) throws RemoteException;
    void stop(String playType) throws RemoteException;
    void seek(String playType, long pos) throws RemoteException;
    /**
     * Returns a long read straight after the exception header. With the Default fallback in place,
     * the result is 0.
     */
    long position(String playType) throws RemoteException;
    long duration(String playType) throws RemoteException;
    boolean isPlaying(String playType) throws RemoteException;
    /**
     * Takes no play type: its request holds only the interface token, and it replies with a string
     * that may be null.
     */
    String currentAudioPlay() throws RemoteException;
    String getAudioTrackInfo(String playType) throws RemoteException;
    RoseAudioItem getAudioData() throws RemoteException;
    CurrentStateItem getMediaState() throws RemoteException;
    void setMediaState(String playType, CurrentStateItem state) throws RemoteException;
    void clearMedia() throws RemoteException;
    void clearMediaType(String playType) throws RemoteException;
    /**
     * The callback crosses as a binder, not as data. The service side turns it back into an
     * IRoseAudioCallback, a Proxy when the two sides are in different processes, and events then
     * flow back over that binder.
     */
    void registerCallback(IRoseAudioCallback callback) throws RemoteException;
    /**
     * Removal names a play type, not the callback object that was passed to registerCallback.
     */
    void removeCallback(String playType) throws RemoteException;

    /**
     * Base for an implementation of the service contract. When that implementation lives in the
     * caller's process, asInterface returns it directly, and calls run with no marshalling.
     */
    public static abstract class Stub extends Binder implements IRoseAudioPlaybackService
    {
        /**
         * Interface token. The Proxy writes it first in every request, and enforceInterface checks
         * it on arrival.
         */
        private static final String DESCRIPTOR = "com.renmeren.audio.IRoseAudioPlaybackService";

        /**
         * These codes are the wire identity of each method. The Stub and the Proxy both use these
         * constants, so a method keeps its number; a new method takes the next free number.
         */
        static final int TRANSACTION_setMedia = 1;
        static final int TRANSACTION_setMediaPlayService = 2;
        static final int TRANSACTION_setDataSource = 3;
        static final int TRANSACTION_addPlayNextUrl = 4;
        static final int TRANSACTION_replacePlayUrl = 5;
        static final int TRANSACTION_removeNextUrl = 6;
        static final int TRANSACTION_play = 7;
        static final int TRANSACTION_pause = 8;
        static final int TRANSACTION_stop = 9;
        static final int TRANSACTION_seek = 10;
        static final int TRANSACTION_position = 11;
        static final int TRANSACTION_duration = 12;
        static final int TRANSACTION_isPlaying = 13;
        static final int TRANSACTION_currentAudioPlay = 14;
        static final int TRANSACTION_getAudioTrackInfo = 15;
        static final int TRANSACTION_getAudioData = 16;
        static final int TRANSACTION_getMediaState = 17;
        static final int TRANSACTION_setMediaState = 18;
        static final int TRANSACTION_clearMedia = 19;
        static final int TRANSACTION_clearMediaType = 20;
        static final int TRANSACTION_registerCallback = 21;
        static final int TRANSACTION_removeCallback = 22;

        public Stub() {
            // Registers this object under DESCRIPTOR; without it, queryLocalInterface would find
            // nothing and in-process callers would always go through a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null. A binder from this process hands back the object itself, so
         * calls skip Parcel marshalling. Any other binder is wrapped in a Proxy.
         */
        public static IRoseAudioPlaybackService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check stops an object attached under this descriptor but of another
            // type from being cast; such a binder is wrapped in a Proxy instead.
            if (iin != null && iin instanceof IRoseAudioPlaybackService) {
                return (IRoseAudioPlaybackService) iin;
            }
            return new IRoseAudioPlaybackService.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Receiving side: reads the arguments in the order the matching Proxy method wrote them,
         * calls the implementation, then writes the reply.
         * Parcelable values travel behind a 1/0 presence marker, so null survives the trip.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Standard descriptor query. It answers with the interface name without checking a
                // token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;

                case TRANSACTION_setMedia: {
                    // enforceInterface reads the token the Proxy wrote first and throws
                    // SecurityException on a mismatch, before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.setMedia(_arg0);
                    // writeNoException writes a zero header into the reply, and the Proxy's
                    // readException consumes it. A method with no return value writes nothing
                    // after the header.
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_setMediaPlayService: {
                    data.enforceInterface(DESCRIPTOR);
                    // The Proxy writes the flag as 1 or 0; any nonzero int is read as true.
                    boolean _arg0 = (0 != data.readInt());
                    this.setMediaPlayService(_arg0);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_setDataSource: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    // Read after both strings because the Proxy writes playType, path, then pos.
                    long _arg2 = data.readLong();
                    this.setDataSource(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_addPlayNextUrl: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    this.addPlayNextUrl(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_replacePlayUrl: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    this.replacePlayUrl(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_removeNextUrl: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.removeNextUrl(_arg0);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_play: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.play(_arg0);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_pause: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.pause(_arg0);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_stop: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.stop(_arg0);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_seek: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    long _arg1 = data.readLong();
                    this.seek(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_position: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    long _result = this.position(_arg0);
                    // The header goes before the result because the Proxy calls readException
                    // before readLong. Example: the reply holds the zero header and then the
                    // position, and the app's readLong returns that position.
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }

                case TRANSACTION_duration: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    long _result = this.duration(_arg0);
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }

                case TRANSACTION_isPlaying: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    boolean _result = this.isPlaying(_arg0);
                    reply.writeNoException();
                    // true crosses as 1 and false as 0; the Proxy treats any nonzero int as true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }

                case TRANSACTION_currentAudioPlay: {
                    data.enforceInterface(DESCRIPTOR);
                    // There is no argument to read: the request holds only the token.
                    String _result = this.currentAudioPlay();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }

                case TRANSACTION_getAudioTrackInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _result = this.getAudioTrackInfo(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }

                case TRANSACTION_getAudioData: {
                    data.enforceInterface(DESCRIPTOR);
                    RoseAudioItem _result = this.getAudioData();
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE tells writeToParcel the object is a return
                        // value, while arguments are written with flags 0. A null result writes
                        // only the 0 marker, and the Proxy then returns null without calling
                        // CREATOR.
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }

                case TRANSACTION_getMediaState: {
                    data.enforceInterface(DESCRIPTOR);
                    CurrentStateItem _result = this.getMediaState();
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        // Same scheme as getAudioData: the marker 1, then the state's own fields,
                        // written with the return-value flag.
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }

                case TRANSACTION_setMediaState: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // A 0 marker yields a null state, so the implementation must accept null here.
                    CurrentStateItem _arg1 = (0 != data.readInt()) ? CurrentStateItem.CREATOR.createFromParcel(data) : null;
                    this.setMediaState(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_clearMedia: {
                    data.enforceInterface(DESCRIPTOR);
                    this.clearMedia();
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_clearMediaType: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.clearMediaType(_arg0);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_registerCallback: {
                    // The callback arrives as a raw binder and is turned back into an
                    // IRoseAudioCallback here. A caller that passed null writes a null binder.
                    data.enforceInterface(DESCRIPTOR);
                    IRoseAudioCallback _arg0 = IRoseAudioCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_removeCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.removeCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not matched above fall through to Binder's own handling, which serves its
            // built-in system codes and otherwise returns false.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Calling side for a binder in another process. Each method packs its arguments, makes a
         * blocking call (flags 0), and unpacks the reply after readException.
         */
        private static class Proxy implements IRoseAudioPlaybackService
        {
            /**
             * Shared by every Proxy of this interface in the process. It is written only through
             * Stub.setDefaultImpl and consulted after a transact call returns false.
             */
            public static IRoseAudioPlaybackService sDefaultImpl;
            /**
             * Binder of the service object. Every request goes to it, and asBinder returns it, so
             * handing the proxy on passes the same binder.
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
            public void setMedia(String playType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                // Each call uses two pooled parcels, the request and the reply. Both are recycled
                // in finally, whether the call returns, falls back or throws.
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(playType);
                    // Flags 0 makes transact block until the service's onTransact has written the
                    // reply. When it returns false and a default implementation is set, the call
                    // goes to that object and returns early, so readException never runs on an
                    // unfilled reply.
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_setMedia, _data, _reply, 0);
                    if (!_status && IRoseAudioPlaybackService.Stub.getDefaultImpl() != null) {
                        IRoseAudioPlaybackService.Stub.getDefaultImpl().setMedia(playType);
                        return;
                    }
                    // readException reads the header the service wrote and rethrows an exception
                    // the service reported there, so a failure in the service surfaces to the
                    // caller here.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setMediaPlayService(boolean isMediaPlayService) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The Stub turns this back into a boolean with a nonzero check.
                    _data.writeInt(isMediaPlayService ? 1 : 0);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_setMediaPlayService, _data, _reply, 0);
                    if (!_status && IRoseAudioPlaybackService.Stub.getDefaultImpl() != null) {
                        IRoseAudioPlaybackService.Stub.getDefaultImpl().setMediaPlayService(isMediaPlayService);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setDataSource(String playType, String path, long pos) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(playType);
                    _data.writeString(path);
                    // Written last, after both strings, matching the Stub's read order.
                    _data.writeLong(pos);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_setDataSource, _data, _reply, 0);
                    if (!_status && IRoseAudioPlaybackService.Stub.getDefaultImpl() != null) {
                        IRoseAudioPlaybackService.Stub.getDefaultImpl().setDataSource(playType, path, pos);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void addPlayNextUrl(String playType, String url) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(playType);
                    _data.writeString(url);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_addPlayNextUrl, _data, _reply, 0);
                    if (!_status && IRoseAudioPlaybackService.Stub.getDefaultImpl() != null) {
                        IRoseAudioPlaybackService.Stub.getDefaultImpl().addPlayNextUrl(playType, url);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void replacePlayUrl(String playType, String url) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(playType);
                    _data.writeString(url);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_replacePlayUrl, _data, _reply, 0);
                    if (!_status && IRoseAudioPlaybackService.Stub.getDefaultImpl() != null) {
                        IRoseAudioPlaybackService.Stub.getDefaultImpl().replacePlayUrl(playType, url);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removeNextUrl(String playType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(playType);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_removeNextUrl, _data, _reply, 0);
                    if (!_status && IRoseAudioPlaybackService.Stub.getDefaultImpl() != null) {
                        IRoseAudioPlaybackService.Stub.getDefaultImpl().removeNextUrl(playType);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void play(String playType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(playType);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_play, _data, _reply, 0);
                    if (!_status && IRoseAudioPlaybackService.Stub.getDefaultImpl() != null) {
                        IRoseAudioPlaybackService.Stub.getDefaultImpl().play(playType);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void pause(String playType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(playType);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_pause, _data, _reply, 0);
                    if (!_status && IRoseAudioPlaybackService.Stub.getDefaultImpl() != null) {
                        IRoseAudioPlaybackService.Stub.getDefaultImpl().pause(playType);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stop(String playType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(playType);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_stop, _data, _reply, 0);
                    if (!_status && IRoseAudioPlaybackService.Stub.getDefaultImpl() != null) {
                        IRoseAudioPlaybackService.Stub.getDefaultImpl().stop(playType);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void seek(String playType, long pos) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Callers pass the position in seconds.
                    _data.writeString(playType);
                    // Written after the play type as a long; the Stub reads it second with
                    // readLong.
                    _data.writeLong(pos);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_seek, _data, _reply, 0);
                    if (!_status && IRoseAudioPlaybackService.Stub.getDefaultImpl() != null) {
                        IRoseAudioPlaybackService.Stub.getDefaultImpl().seek(playType, pos);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long position(String playType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(playType);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_position, _data, _reply, 0);
                    if (!_status && IRoseAudioPlaybackService.Stub.getDefaultImpl() != null) {
                        // The fallback's value is returned as is; with a Default installed this is
                        // 0.
                        return IRoseAudioPlaybackService.Stub.getDefaultImpl().position(playType);
                    }
                    _reply.readException();
                    // Read only after readException, mirroring the order in which the Stub wrote
                    // the reply.
                    long _result = _reply.readLong();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long duration(String playType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(playType);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_duration, _data, _reply, 0);
                    if (!_status && IRoseAudioPlaybackService.Stub.getDefaultImpl() != null) {
                        return IRoseAudioPlaybackService.Stub.getDefaultImpl().duration(playType);
                    }
                    _reply.readException();
                    // Read after the exception header, the same way as position.
                    long _result = _reply.readLong();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isPlaying(String playType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(playType);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_isPlaying, _data, _reply, 0);
                    if (!_status && IRoseAudioPlaybackService.Stub.getDefaultImpl() != null) {
                        return IRoseAudioPlaybackService.Stub.getDefaultImpl().isPlaying(playType);
                    }
                    _reply.readException();
                    // Any nonzero int is read as true; the Stub writes 1 or 0.
                    boolean _result = (0 != _reply.readInt());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String currentAudioPlay() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_currentAudioPlay, _data, _reply, 0);
                    if (!_status && IRoseAudioPlaybackService.Stub.getDefaultImpl() != null) {
                        return IRoseAudioPlaybackService.Stub.getDefaultImpl().currentAudioPlay();
                    }
                    _reply.readException();
                    // A null string written by the service reads back as null.
                    String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getAudioTrackInfo(String playType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(playType);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_getAudioTrackInfo, _data, _reply, 0);
                    if (!_status && IRoseAudioPlaybackService.Stub.getDefaultImpl() != null) {
                        return IRoseAudioPlaybackService.Stub.getDefaultImpl().getAudioTrackInfo(playType);
                    }
                    _reply.readException();
                    // A null string written by the service reads back as null.
                    String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public RoseAudioItem getAudioData() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_getAudioData, _data, _reply, 0);
                    if (!_status && IRoseAudioPlaybackService.Stub.getDefaultImpl() != null) {
                        return IRoseAudioPlaybackService.Stub.getDefaultImpl().getAudioData();
                    }
                    _reply.readException();
                    // A 0 marker returns null without touching CREATOR; 1 means the item's fields
                    // follow in the reply.
                    RoseAudioItem _result = (0 != _reply.readInt()) ? RoseAudioItem.CREATOR.createFromParcel(_reply) : null;
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public CurrentStateItem getMediaState() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_getMediaState, _data, _reply, 0);
                    if (!_status && IRoseAudioPlaybackService.Stub.getDefaultImpl() != null) {
                        return IRoseAudioPlaybackService.Stub.getDefaultImpl().getMediaState();
                    }
                    _reply.readException();
                    // Same presence-marker decoding as getAudioData, applied to CurrentStateItem.
                    CurrentStateItem _result = (0 != _reply.readInt()) ? CurrentStateItem.CREATOR.createFromParcel(_reply) : null;
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setMediaState(String playType, CurrentStateItem state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(playType);
                    // The marker lets a null state cross the call: 0 alone for null, else 1
                    // followed by the state's fields written with flags 0.
                    if (state != null) {
                        _data.writeInt(1);
                        state.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_setMediaState, _data, _reply, 0);
                    if (!_status && IRoseAudioPlaybackService.Stub.getDefaultImpl() != null) {
                        IRoseAudioPlaybackService.Stub.getDefaultImpl().setMediaState(playType, state);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void clearMedia() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_clearMedia, _data, _reply, 0);
                    if (!_status && IRoseAudioPlaybackService.Stub.getDefaultImpl() != null) {
                        IRoseAudioPlaybackService.Stub.getDefaultImpl().clearMedia();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void clearMediaType(String playType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(playType);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_clearMediaType, _data, _reply, 0);
                    if (!_status && IRoseAudioPlaybackService.Stub.getDefaultImpl() != null) {
                        IRoseAudioPlaybackService.Stub.getDefaultImpl().clearMediaType(playType);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerCallback(IRoseAudioCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeStrongBinder sends the callback's binder. For a Stub subclass, asBinder
                    // returns the object itself, so the service gets a reference to this app's
                    // object. A null callback writes a null binder.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    if (!_status && IRoseAudioPlaybackService.Stub.getDefaultImpl() != null) {
                        IRoseAudioPlaybackService.Stub.getDefaultImpl().registerCallback(callback);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removeCallback(String playType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(playType);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_removeCallback, _data, _reply, 0);
                    if (!_status && IRoseAudioPlaybackService.Stub.getDefaultImpl() != null) {
                        IRoseAudioPlaybackService.Stub.getDefaultImpl().removeCallback(playType);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Installs the fallback once per process. After a successful call, any further call throws
         * IllegalStateException, even when passed null. A first call with null stores nothing and
         * returns false, so a later call can still succeed.
         */
        public static boolean setDefaultImpl(IRoseAudioPlaybackService impl) {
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
         * Returns null until setDefaultImpl has stored an implementation. Each Proxy method checks
         * it only after transact returns false.
         */
        public static IRoseAudioPlaybackService getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation: commands do nothing, queries return neutral values, and asBinder
     * returns null, so it serves only within one process. It can be the fallback given to
     * setDefaultImpl, or a base class that overrides a few methods.
     */
    public static class Default implements IRoseAudioPlaybackService
    {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void setMedia(String playType) throws RemoteException {}

        @Override
        public void setMediaPlayService(boolean isMediaPlayService) throws RemoteException {}

        @Override
        public void setDataSource(String playType, String path, long pos) throws RemoteException {}

        @Override
        public void addPlayNextUrl(String playType, String url) throws RemoteException {}

        @Override
        public void replacePlayUrl(String playType, String url) throws RemoteException {}

        @Override
        public void removeNextUrl(String playType) throws RemoteException {}

        @Override
        public void play(String playType) throws RemoteException {}

        @Override
        public void pause(String playType) throws RemoteException {}

        @Override
        public void stop(String playType) throws RemoteException {}

        @Override
        public void seek(String playType, long pos) throws RemoteException {}

        @Override
        public long position(String playType) throws RemoteException {
            // Neutral results: 0 for position and duration, false for isPlaying, and null for the
            // string, item and state queries below.
            return 0L;
        }

        @Override
        public long duration(String playType) throws RemoteException {
            return 0L;
        }

        @Override
        public boolean isPlaying(String playType) throws RemoteException {
            return false;
        }

        @Override
        public String currentAudioPlay() throws RemoteException {
            return null;
        }

        @Override
        public String getAudioTrackInfo(String playType) throws RemoteException {
            return null;
        }

        @Override
        public RoseAudioItem getAudioData() throws RemoteException {
            return null;
        }

        @Override
        public CurrentStateItem getMediaState() throws RemoteException {
            return null;
        }

        @Override
        public void setMediaState(String playType, CurrentStateItem state) throws RemoteException {}

        @Override
        public void clearMedia() throws RemoteException {}

        @Override
        public void clearMediaType(String playType) throws RemoteException {}

        @Override
        public void registerCallback(IRoseAudioCallback callback) throws RemoteException {}

        @Override
        public void removeCallback(String playType) throws RemoteException {}
    }
}
