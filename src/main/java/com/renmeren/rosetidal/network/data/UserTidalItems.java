package com.renmeren.rosetidal.network.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a user or playlist track page: the item and its kind ("track" or "video").
 */
public class UserTidalItems implements Parcelable {
    TidalItems item;
    /**
     * Null when the key is missing.
     */
    String type;

    /**
     * Reads in the order writeToParcel writes: item, then type.
     */
    protected UserTidalItems(Parcel in) {
        // TidalItems' class loader lets readParcelable find its CREATOR. The order must match
        // writeToParcel, item first.
        item = in.readParcelable(TidalItems.class.getClassLoader());
        type = in.readString();
    }

    public static final Creator<UserTidalItems> CREATOR = new Creator<UserTidalItems>() {
        @Override
        public UserTidalItems createFromParcel(Parcel in) {
            return new UserTidalItems(in);
        }

        @Override
        public UserTidalItems[] newArray(int size) {
            return new UserTidalItems[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags are passed on to the item's own writeToParcel.
        dest.writeParcelable(item, flags);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public TidalItems getItem() {
        return item;
    }

    public String getType() {
        return type;
    }
}
