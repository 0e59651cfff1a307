/*
 * Wraps a single integer id and makes it Parcelable for passing between Android components. The
 * only constructor is the Parcel one, which CREATOR calls.
 */
package com.renmeren.rosetidal.network.data;

import android.os.Parcel;
import android.os.Parcelable;

public class TidalCreator implements Parcelable {
    int id;

    /**
     * Reads the single int that writeToParcel writes.
     */
    protected TidalCreator(Parcel in) {
        id = in.readInt();
    }

    public int getId() {
        return id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TidalCreator> CREATOR = new Creator<TidalCreator>() {
        @Override
        public TidalCreator createFromParcel(Parcel in) {
            return new TidalCreator(in);
        }

        @Override
        public TidalCreator[] newArray(int size) {
            return new TidalCreator[size];
        }

    };
}
