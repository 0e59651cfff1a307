/*
 * Holds one page of playlists with its limit, offset and total count. A response can be built
 * empty, copied from another response, flattened from a user playlist response, or read from a
 * Parcel. getData and getItems return the same list, and setData replaces it by reference. Only
 * the four fields declared here are written to the parcel; no state inherited from NetworkStats is
 * written.
 */
package com.renmeren.rosetidal.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TidalPlaylistResponse extends NetworkStats implements Parcelable {

    int limit;
    int offset;
    int totalNumberOfItems;
    private ArrayList<TidalPlayListItems> items;

    /**
     * items stays null until setData is called.
     */
    public TidalPlaylistResponse() {

    }


    /*
        Copy constructor; a null source leaves this instance empty
     */
    public TidalPlaylistResponse(TidalPlaylistResponse response){
        if(response == null) return;
        this.limit = response.getLimit();
        this.offset = response.offset;
        this.totalNumberOfItems = response.totalNumberOfItems;
        // A new list is made, so later adds or removes on either response do not affect the other.
        // The TidalPlayListItems elements themselves are shared. When the source has no data, the
        // copy ends up with an empty list, not null.
        this.items = new ArrayList<>();
        if(response.getData() != null)
            this.items.addAll(response.getData());
    }

    /**
     * Takes limit, offset and total from the user response and unwraps each UserTidalPlayListItems
     * through getItem, keeping their order. A null list from getItems makes the loop throw
     * NullPointerException.
     */
    public TidalPlaylistResponse(UserTidalPlayListResponse playListResponse) {

        this.limit = playListResponse.getLimit();
        this.offset = playListResponse.offset;
        this.totalNumberOfItems = playListResponse.totalNumberOfItems;
        this.items = new ArrayList<>();
        ArrayList<UserTidalPlayListItems> list = playListResponse.getItems();
        for(UserTidalPlayListItems listItems : list){
            this.items.add(listItems.getItem());
        }
    }

    protected TidalPlaylistResponse(Parcel in) {
        limit = in.readInt();
        offset = in.readInt();
        totalNumberOfItems = in.readInt();
        // createTypedArrayList returns null when writeTypedList was given null, so a null items
        // list stays null after a round trip.
        items = in.createTypedArrayList(TidalPlayListItems.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(limit);
        dest.writeInt(offset);
        dest.writeInt(totalNumberOfItems);
        dest.writeTypedList(items);
    }

    public static final Creator<TidalPlaylistResponse> CREATOR = new Creator<TidalPlaylistResponse>() {
        @Override
        public TidalPlaylistResponse createFromParcel(Parcel in) {
            return new TidalPlaylistResponse(in);
        }

        @Override
        public TidalPlaylistResponse[] newArray(int size) {
            return new TidalPlaylistResponse[size];
        }
    };

    public ArrayList<TidalPlayListItems> getData() {
        return items;
    }

    public void setData(ArrayList<TidalPlayListItems> items){
        this.items = items;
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

    public ArrayList<TidalPlayListItems> getItems() {
        return items;
    }

    public void setTotalNumberOfItems(int totalNumberOfItems) {
        this.totalNumberOfItems = totalNumberOfItems;
    }
}
