/*
 * Holds a snapshot of playback state and moves it between processes as a Parcelable. The snapshot
 * covers track text, position and duration as strings, flags, mode and level integers, and two
 * string lists. writeToParcel and the Parcel constructor must handle the fields in exactly the
 * same order: eleven strings, the two lists, five flags as bytes and six ints. A new field has to
 * go in the same spot in both. The copy constructor duplicates the lists, while the list setters
 * and getters hand out the stored list itself.
 */
package com.renmeren.remotecontrol;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CurrentStateItem implements Parcelable {
    /**
     * Strings start as "" and the numeric-looking ones as "0", so a freshly built item has no null
     * text; unparceling replaces them with whatever was written, which can be null.
     */
    String playType = "";

    String titleName = "";

    String artistName = "";

    String albumName = "";

    String trackInfo = "";

    /**
     * Duration, position and buffer are kept as text, not numbers, so callers must parse them
     * before doing arithmetic.
     */
    String duration = "0";

    String curPosition = "0";

    String buffer = "0";

    boolean isPlaying;

    /**
     * The initializer gives each item its own empty list; setThumbnail can replace it with a
     * caller's list.
     */
    ArrayList<String> thumbnail = new ArrayList<String>();

    boolean isServer;

    boolean isFavorite;

    boolean isFile;

    private int repeatMode;

    private int shuffleMode;

    private int volume;

    boolean isHdmiOn;

    private int buf;

    private int ui_state;

    private int favCnt;

    String playState = "";

    String path = "";

    String subAppCurrentData = "";

    /**
     * Like thumbnail, this starts as an empty list owned by the item, which setTempArr can replace
     * with the caller's own list.
     */
    ArrayList<String> tempArr = new ArrayList<String>();

    /**
     * Copies every field. Strings are immutable, so sharing them is harmless, but the two lists
     * are copied element by element into this object's own lists, so later changes to other's
     * lists do not show here. Because size() is called on them, a null list in other makes this
     * throw NullPointerException.
     */
    public CurrentStateItem(CurrentStateItem other) {
        this.playType = other.playType;
        this.titleName = other.titleName;
        this.artistName = other.artistName;
        this.albumName = other.albumName;
        this.trackInfo = other.trackInfo;
        this.duration = other.duration;
        this.curPosition = other.curPosition;
        this.buffer = other.buffer;
        this.playState = other.playState;
        this.path = other.path;
        this.subAppCurrentData = other.subAppCurrentData;
        this.isPlaying = other.isPlaying;
        this.isFavorite = other.isFavorite;
        this.isServer = other.isServer;
        this.isFile = other.isFile;
        this.isHdmiOn = other.isHdmiOn;
        this.repeatMode = other.repeatMode;
        this.shuffleMode = other.shuffleMode;
        this.volume = other.volume;
        this.buf = other.buf;
        this.ui_state = other.ui_state;
        this.favCnt = other.favCnt;
        // The list here is new and empty, so clearing changes nothing; either branch leaves
        // this.thumbnail with the same contents as other's.
        if (other.thumbnail.size() == 0) {
            this.thumbnail.clear();
        } else {
            this.thumbnail.addAll(other.thumbnail);
        }
        if (other.tempArr.size() == 0) {
            this.tempArr.clear();
        } else {
            this.tempArr.addAll(other.tempArr);
        }
    }

    /**
     * Reads in the order writeToParcel writes; shifting one read would, for example, put the title
     * into playType and misalign every later field.
     */
    protected CurrentStateItem(Parcel in) {
        this.playType = in.readString();
        this.titleName = in.readString();
        this.artistName = in.readString();
        this.albumName = in.readString();
        this.trackInfo = in.readString();
        this.duration = in.readString();
        this.curPosition = in.readString();
        this.buffer = in.readString();
        this.playState = in.readString();
        this.path = in.readString();
        this.subAppCurrentData = in.readString();
        // A list written as null comes back as null, replacing the empty default, so getThumbnail
        // or getTempArr can return null after unparceling.
        this.thumbnail = in.createStringArrayList();
        this.tempArr = in.createStringArrayList();
        // Flags are one byte each, and any non-zero byte reads as true.
        this.isPlaying = (in.readByte() != 0);
        this.isFavorite = (in.readByte() != 0);
        this.isServer = (in.readByte() != 0);
        this.isFile = (in.readByte() != 0);
        this.isHdmiOn = (in.readByte() != 0);
        this.repeatMode = in.readInt();
        this.shuffleMode = in.readInt();
        this.volume = in.readInt();
        this.buf = in.readInt();
        this.ui_state = in.readInt();
        this.favCnt = in.readInt();
    }

    /**
     * Zero because the item holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.playType);
        out.writeString(this.titleName);
        out.writeString(this.artistName);
        out.writeString(this.albumName);
        out.writeString(this.trackInfo);
        out.writeString(this.duration);
        out.writeString(this.curPosition);
        out.writeString(this.buffer);
        out.writeString(this.playState);
        out.writeString(this.path);
        out.writeString(this.subAppCurrentData);
        // Lists go after the eleven strings and before the flag bytes, matching the reading order
        // above.
        out.writeStringList(this.thumbnail);
        out.writeStringList(this.tempArr);
        out.writeByte((byte)(this.isPlaying ? 1 : 0));
        out.writeByte((byte)(this.isFavorite ? 1 : 0));
        out.writeByte((byte)(this.isServer ? 1 : 0));
        out.writeByte((byte)(this.isFile ? 1 : 0));
        out.writeByte((byte)(this.isHdmiOn ? 1 : 0));
        out.writeInt(this.repeatMode);
        out.writeInt(this.shuffleMode);
        out.writeInt(this.volume);
        out.writeInt(this.buf);
        out.writeInt(this.ui_state);
        out.writeInt(this.favCnt);
    }

    /**
     * Required by the Parcelable contract; the framework uses it to rebuild single items and
     * arrays from a Parcel.
     */
    public static final Parcelable.Creator<CurrentStateItem> CREATOR = new Parcelable.Creator<CurrentStateItem>() {
        public CurrentStateItem createFromParcel(Parcel in) {
            return new CurrentStateItem(in);
        }

        public CurrentStateItem[] newArray(int size) {
            return new CurrentStateItem[size];
        }
    };

    public CurrentStateItem() {
    }

    /**
     * Stores the given list itself, not a copy, so caller and item share it; passing null makes a
     * later copy from this item throw.
     */
    public void setThumbnail(ArrayList<String> thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setCurPosition(String curPosition) {
        this.curPosition = curPosition;
    }

    public void setBuffer(String buffer) {
        this.buffer = buffer;
    }

    public void setPlaying(boolean playing) {
        this.isPlaying = playing;
    }

    public String getTrackInfo() {
        return this.trackInfo;
    }

    public void setTrackInfo(String trackInfo) {
        this.trackInfo = trackInfo;
    }

    public void setPlayType(String playType) {
        this.playType = playType;
    }

    public void setFavorite(boolean favorite) {
        this.isFavorite = favorite;
    }

    public void setServer(boolean server) {
        this.isServer = server;
    }

    public void setFile(boolean file) {
        this.isFile = file;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void setShuffleMode(int shuffleMode) {
        this.shuffleMode = shuffleMode;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setHdmiOn(boolean hdmiOn) {
        this.isHdmiOn = hdmiOn;
    }

    public void setBuf(int buf) {
        this.buf = buf;
    }

    public void setUi_state(int ui_state) {
        this.ui_state = ui_state;
    }

    public void setFavCnt(int favCnt) {
        this.favCnt = favCnt;
    }

    public void setPlayState(String playState) {
        this.playState = playState;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSubAppCurrentData(String subAppCurrentData) {
        this.subAppCurrentData = subAppCurrentData;
    }

    public void setTempArr(ArrayList<String> tempArr) {
        this.tempArr = tempArr;
    }

    public boolean isServer() {
        return this.isServer;
    }

    public boolean isFavorite() {
        return this.isFavorite;
    }

    public boolean isFile() {
        return this.isFile;
    }

    public boolean isPlaying() {
        return this.isPlaying;
    }

    public boolean isHdmiOn() {
        return this.isHdmiOn;
    }

    public int getRepeatMode() {
        return this.repeatMode;
    }

    public int getShuffleMode() {
        return this.shuffleMode;
    }

    public int getVolume() {
        return this.volume;
    }

    public String getPlayType() {
        return this.playType;
    }

    public String getCurPosition() {
        return this.curPosition;
    }

    public String getBuffer() {
        return this.buffer;
    }

    public String getDuration() {
        return this.duration;
    }

    public String getArtistName() {
        return this.artistName;
    }

    public String getAlbumName() {
        return this.albumName;
    }

    public String getTitleName() {
        return this.titleName;
    }

    /**
     * Returns the stored list, so changes made through it alter this item.
     */
    public ArrayList<String> getThumbnail() {
        return this.thumbnail;
    }

    public int getBuf() {
        return this.buf;
    }

    public int getUi_state() {
        return this.ui_state;
    }

    public int getFavCnt() {
        return this.favCnt;
    }

    public String getPlayState() {
        return this.playState;
    }

    public String getPath() {
        return this.path;
    }

    public ArrayList<String> getTempArr() {
        return this.tempArr;
    }

    public String getSubAppCurrentData() {
        return this.subAppCurrentData;
    }
}
