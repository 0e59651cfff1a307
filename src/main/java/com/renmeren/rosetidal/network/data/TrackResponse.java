package com.renmeren.rosetidal.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One page of tracks (or albums, which share the flat TidalItems record): limit, offset, the
 * total count and the items on this page. The list is never null, so callers can add to a fresh
 * instance; the same shape is written to and read from the track files with Gson.
 */
public class TrackResponse extends NetworkStats implements Parcelable {
    int limit;
    int offset;
    int totalNumberOfItems;
    /**
     * Starts empty, so a fresh page can be filled with add. Gson replaces it with the parsed list,
     * or with null for "items": null.
     */
    private ArrayList<TidalItems> items = new ArrayList<>();

    public TrackResponse() {
    }

    /**
     * Copy constructor; a null source gives an empty page. The list is new, the items are shared.
     */
    public TrackResponse(TrackResponse response) {
        if (response == null) return;
        this.limit = response.limit;
        this.offset = response.offset;
        this.totalNumberOfItems = response.totalNumberOfItems;
        // getData turns a source's null list into an empty one. An edit to an item shows in both
        // pages.
        this.items.addAll(response.getData());
    }

    /**
     * Unwraps each entry of a user track page to its item; null entries and items are skipped, and
     * a null source gives an empty page.
     */
    public TrackResponse(UserTrackResponse response) {
        if (response == null) return;
        this.limit = response.getLimit();
        this.offset = response.getOffset();
        this.totalNumberOfItems = response.getTotalNumberOfItems();
        // A null list still keeps the source's limit, offset and total, so total can exceed the
        // items held.
        if (response.getItems() == null) return;
        for (UserTidalItems entry : response.getItems()) {
            if (entry != null && entry.getItem() != null) {
                this.items.add(entry.getItem());
            }
        }
    }

    /**
     * Unwraps each {item, type} entry of an album-items page to its item.
     */
    public TrackResponse(TrackItemResponse response) {
        if (response == null) return;
        // Package fields of TrackItemResponse are read directly; it has no getters for them.
        this.limit = response.limit;
        this.offset = response.offset;
        this.totalNumberOfItems = response.totalNumberOfItems;
        // The source's getData can be null after Gson.
        if (response.getData() == null) return;
        for (TidalGroupItem entry : response.getData()) {
            if (entry != null && entry.getItem() != null) {
                this.items.add(entry.getItem());
            }
        }
    }

    /**
     * Unwraps each {item, type} entry of a mix page to its item.
     */
    public TrackResponse(TrackMixTrackResponse response) {
        if (response == null) return;
        this.limit = response.getLimit();
        this.offset = response.getOffset();
        this.totalNumberOfItems = response.getTotalNumberOfItems();
        for (TrackMixTrackResponse.MixItems entry : response.getItems()) {
            if (entry != null && entry.getItem() != null) {
                this.items.add(entry.getItem());
            }
        }
    }

    /**
     * Reads in the order writeToParcel writes: limit, offset, total, then the typed list.
     */
    protected TrackResponse(Parcel in) {
        limit = in.readInt();
        offset = in.readInt();
        totalNumberOfItems = in.readInt();
        ArrayList<TidalItems> list = in.createTypedArrayList(TidalItems.CREATOR);
        // Keeps the initial empty list if the parcel held a null list.
        if (list != null) items = list;
    }

    public static final Creator<TrackResponse> CREATOR = new Creator<TrackResponse>() {
        @Override
        public TrackResponse createFromParcel(Parcel in) {
            return new TrackResponse(in);
        }

        @Override
        public TrackResponse[] newArray(int size) {
            return new TrackResponse[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(limit);
        dest.writeInt(offset);
        dest.writeInt(totalNumberOfItems);
        // The order must match TrackResponse(Parcel). getData makes a null list write as empty.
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
     * The page's list itself, not a copy; never null, also after Gson read "items": null.
     */
    public ArrayList<TidalItems> getData() {
        if (items == null) items = new ArrayList<>();
        return items;
    }

    /**
     * Same list as getData(); with setItems it gives Kotlin callers the items property.
     */
    public ArrayList<TidalItems> getItems() {
        return getData();
    }

    /**
     * Stores the caller's list itself; null gives an empty list.
     */
    public void setItems(ArrayList<TidalItems> items) {
        // Later changes the caller makes to that list show in this page.
        this.items = items != null ? items : new ArrayList<>();
    }
}
