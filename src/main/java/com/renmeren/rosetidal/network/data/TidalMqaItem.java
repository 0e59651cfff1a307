/*
 * Holds the fields of one status record, plus a nested TidalMqaTrackItem in src, and moves them
 * across a Parcel. Its only constructor reads a Parcel, so the shown code creates instances only
 * through CREATOR. Every field has a getter and none has a setter.
 */
package com.renmeren.rosetidal.network.data;

import android.os.Parcel;
import android.os.Parcelable;

public class TidalMqaItem implements Parcelable {

    int rose_msg_type;
    int nSeq;
    int ui_state;
    int audio_type;
    String type;
    int duration;
    /**
     * pos and state are strings, while duration and buf are ints. A caller that needs pos as a
     * number has to convert it.
     */
    String pos;
    int buf;
    String state;
    TidalMqaTrackItem src;

    /**
     * Reads in the same order writeToParcel writes: four ints, type, duration, pos, buf, state,
     * then src. A mismatch on either side shifts every later field.
     */
    protected TidalMqaItem(Parcel in) {
        rose_msg_type = in.readInt();
        nSeq = in.readInt();
        ui_state = in.readInt();
        audio_type = in.readInt();
        type = in.readString();
        duration = in.readInt();
        pos = in.readString();
        buf = in.readInt();
        state = in.readString();
        // readParcelable returns null when null was written, so getSrc can return null.
        src = in.readParcelable(TidalMqaTrackItem.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rose_msg_type);
        dest.writeInt(nSeq);
        dest.writeInt(ui_state);
        dest.writeInt(audio_type);
        dest.writeString(type);
        dest.writeInt(duration);
        dest.writeString(pos);
        dest.writeInt(buf);
        dest.writeString(state);
        dest.writeParcelable(src, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TidalMqaItem> CREATOR = new Creator<TidalMqaItem>() {
        @Override
        public TidalMqaItem createFromParcel(Parcel in) {
            return new TidalMqaItem(in);
        }

        @Override
        public TidalMqaItem[] newArray(int size) {
            return new TidalMqaItem[size];
        }
    };

    public TidalMqaTrackItem getSrc() {
        return src;
    }

    public int getRose_msg_type() {
        return rose_msg_type;
    }

    public int getnSeq() {
        return nSeq;
    }

    public int getUiState() {
        return ui_state;
    }

    public int getAudioType() {
        return audio_type;
    }

    public String getType() {
        return type;
    }

    public int getDuration() {
        return duration;
    }

    public String getPos() {
        return pos;
    }

    public int getBuf() {
        return buf;
    }

    public String getState() {
        return state;
    }
}
