/*
 * Holds one page of artists with its limit, offset and total count, and can be passed through a
 * Parcel. Besides the empty and Parcel constructors, it can be built from a
 * UserTidalArtistResponse by unwrapping each entry's artist.
 */
package com.renmeren.rosetidal.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TidalArtistResponse extends NetworkStats implements Parcelable {
    int limit;
    int offset;
    int totalNumberOfItems;
    /**
     * The list starts empty, so getData returns a list on a freshly constructed object. setItems
     * and the Parcel constructor replace it.
     */
    private ArrayList<Artist> items = new ArrayList<>();

    public TidalArtistResponse() {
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

    /**
     * Returns the live list, not a copy, so a caller that changes it changes this response.
     */
    public ArrayList<Artist> getData() {
        return items;
    }

    /**
     * Reads limit, offset, total and the artist list in the order writeToParcel writes them. code
     * and status from NetworkStats are not in the parcel and come back null.
     */
    protected TidalArtistResponse(Parcel in) {
        limit = in.readInt();
        offset = in.readInt();
        totalNumberOfItems = in.readInt();
        items = in.createTypedArrayList(Artist.CREATOR);
    }

    public static final Creator<TidalArtistResponse> CREATOR = new Creator<TidalArtistResponse>() {
        @Override
        public TidalArtistResponse createFromParcel(Parcel in) {
            return new TidalArtistResponse(in);
        }

        @Override
        public TidalArtistResponse[] newArray(int size) {
            return new TidalArtistResponse[size];
        }
    };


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

    /**
     * Copies the paging numbers and flattens the wrapped entries. For example, a source with three
     * UserTidalArtistItems yields a list of three artists in the same order. A null items list
     * from the source throws NullPointerException in the loop.
     */
    public TidalArtistResponse(UserTidalArtistResponse response) {
        this.limit = response.getLimit();
        this.offset = response.offset;
        this.totalNumberOfItems = response.totalNumberOfItems;
        items = new ArrayList<>();
        for (UserTidalArtistItems item : response.getItems()) {
            items.add(item.getItem());
        }
    }

    public void setTotalNumberOfItems(int totalNumberOfItems) {
        this.totalNumberOfItems = totalNumberOfItems;
    }

    public void setItems(ArrayList<Artist> items) {
        this.items = items;
    }

}
