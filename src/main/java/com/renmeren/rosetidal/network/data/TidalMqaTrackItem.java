/*
 * Holds three strings, sr, channels and format, and parcels them in that fixed order. They are set
 * only from a Parcel and are read through getters.
 */
package com.renmeren.rosetidal.network.data;

import android.os.Parcel;
import android.os.Parcelable;

public class TidalMqaTrackItem implements Parcelable {
    String sr;
    String channels;
    String format;

    /**
     * The read order must match writeToParcel. Strings written as null come back as null.
     */
    protected TidalMqaTrackItem(Parcel in) {
        sr = in.readString();
        channels = in.readString();
        format = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sr);
        dest.writeString(channels);
        dest.writeString(format);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TidalMqaTrackItem> CREATOR = new Creator<TidalMqaTrackItem>() {
        @Override
        public TidalMqaTrackItem createFromParcel(Parcel in) {
            return new TidalMqaTrackItem(in);
        }

        @Override
        public TidalMqaTrackItem[] newArray(int size) {
            return new TidalMqaTrackItem[size];
        }
    };

    /**
     * Returns the sr field under a different getter name.
     */
    public String getSample() {
        return sr;
    }

    public String getChannels() {
        return channels;
    }

    public String getFormat() {
        return format;
    }
}
