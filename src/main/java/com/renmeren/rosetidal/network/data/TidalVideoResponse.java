package com.renmeren.rosetidal.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One page of videos: limit, offset, the total count and the items on this page. The list is
 * never null.
 */
public class TidalVideoResponse extends NetworkStats implements Parcelable {
    int limit;
    int offset;
    int totalNumberOfItems;
    /**
     * Starts empty. Gson replaces it with the parsed list, or with null for "items": null.
     */
    private ArrayList<TidalVideoItems> items = new ArrayList<>();

    public TidalVideoResponse() {
    }

    /**
     * Unwraps each entry of a favorite-videos page to its video; a null source gives an empty
     * page.
     */
    public TidalVideoResponse(UserTidalVideoResponse response) {
        // A null source leaves limit, offset and total at 0.
        if (response == null) return;
        this.limit = response.limit;
        this.offset = response.offset;
        this.totalNumberOfItems = response.totalNumberOfItems;
        // getItems never returns null, so only the entries and their items need checking.
        for (UserTidalVideoResponse.UserTidalVideoItems entry : response.getItems()) {
            if (entry != null && entry.getItem() != null) {
                this.items.add(entry.getItem());
            }
        }
    }

    /**
     * Unwraps each {item, type} entry of a video mix page to its video.
     */
    public TidalVideoResponse(TrackMixVideoResponse response) {
        if (response == null) return;
        this.limit = response.getLimit();
        this.offset = response.getOffset();
        this.totalNumberOfItems = response.getTotalNumberOfItems();
        // Null entries and entries without an item are skipped, so the page can hold fewer items
        // than the source.
        for (TrackMixVideoResponse.MixItems entry : response.getItems()) {
            if (entry != null && entry.getItem() != null) {
                this.items.add(entry.getItem());
            }
        }
    }

    /**
     * Reads in the order writeToParcel writes: limit, offset, total, then the typed list.
     */
    protected TidalVideoResponse(Parcel in) {
        limit = in.readInt();
        offset = in.readInt();
        totalNumberOfItems = in.readInt();
        ArrayList<TidalVideoItems> list = in.createTypedArrayList(TidalVideoItems.CREATOR);
        // Keeps the initial empty list if the parcel held a null list.
        if (list != null) items = list;
    }

    public static final Creator<TidalVideoResponse> CREATOR = new Creator<TidalVideoResponse>() {
        @Override
        public TidalVideoResponse createFromParcel(Parcel in) {
            return new TidalVideoResponse(in);
        }

        @Override
        public TidalVideoResponse[] newArray(int size) {
            return new TidalVideoResponse[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(limit);
        dest.writeInt(offset);
        dest.writeInt(totalNumberOfItems);
        // getData rather than the field, so a null list is written as empty. The order must match
        // TidalVideoResponse(Parcel).
        dest.writeTypedList(getData());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getTotalNumberOfItems() {
        return totalNumberOfItems;
    }

    /**
     * The page's list itself; never null, also after Gson read "items": null.
     */
    public ArrayList<TidalVideoItems> getData() {
        if (items == null) items = new ArrayList<>();
        return items;
    }
}
