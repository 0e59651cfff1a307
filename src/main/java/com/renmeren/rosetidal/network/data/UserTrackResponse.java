/*
 * Holds one page of user track items with its paging values (limit, offset and total count) and
 * passes between Android components as a Parcelable. The constructor reads the fields in exactly
 * the order writeToParcel writes them, so the two must change together.
 */
package com.renmeren.rosetidal.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class UserTrackResponse extends NetworkStats implements Parcelable {

    /**
     * Lets Android rebuild instances from a Parcel through the protected constructor and create
     * typed arrays for parcelled lists.
     */
    public static final Creator<UserTrackResponse> CREATOR = new Creator<UserTrackResponse>() {
        @Override
        public UserTrackResponse createFromParcel(Parcel in) {
            return new UserTrackResponse(in);
        }

        @Override
        public UserTrackResponse[] newArray(int size) {
            return new UserTrackResponse[size];
        }
    };

    int limit;
    int offset;
    int totalNumberOfItems;

    private ArrayList<UserTidalItems> items;

    protected UserTrackResponse(Parcel in) {
        limit = in.readInt();
        offset = in.readInt();
        totalNumberOfItems = in.readInt();
        // Each item is rebuilt through UserTidalItems.CREATOR, and a null list written by
        // writeTypedList reads back as null.
        items = in.createTypedArrayList(UserTidalItems.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(limit);
        dest.writeInt(offset);
        dest.writeInt(totalNumberOfItems);
        dest.writeTypedList(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getLimit() {
        return limit;
    }

    public int getOffset() {
        return offset;
    }

    public int getTotalNumberOfItems() {
        return totalNumberOfItems;
    }

    public ArrayList<UserTidalItems> getItems() {
        return items;
    }
}
