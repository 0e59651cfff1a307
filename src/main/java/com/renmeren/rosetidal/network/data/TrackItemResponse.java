package com.renmeren.rosetidal.network.data;

import java.util.ArrayList;

/**
 * One page of album items: the paging fields plus entries of the form {item, type}.
 */
public class TrackItemResponse extends NetworkStats {
    /**
     * Package access: TrackResponse(TrackItemResponse) reads these directly.
     */
    int limit;
    int offset;
    int totalNumberOfItems;
    private ArrayList<TidalGroupItem> items = new ArrayList<>();

    /**
     * Never null on a fresh instance; Gson replaces it with the parsed list, or with null when the
     * body has "items": null.
     */
    public ArrayList<TidalGroupItem> getData() {
        // Callers must null-check, as TrackResponse(TrackItemResponse) does.
        return items;
    }
}
