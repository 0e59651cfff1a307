package com.renmeren.rosetidal.network.data;

import java.util.ArrayList;

/**
 * One page of the user's favorite artists: the paging fields plus entries of the form {item}.
 * TidalArtistResponse flattens it.
 */
public class UserTidalArtistResponse extends NetworkStats {
    int limit;
    int offset;
    int totalNumberOfItems;
    /**
     * Starts empty. Gson replaces it with the parsed list, or with null for "items": null.
     */
    private ArrayList<UserTidalArtistItems> items = new ArrayList<>();

    /**
     * Only limit has a getter; the other paging values have none.
     */
    public int getLimit() {
        return limit;
    }

    /**
     * Never null, also after Gson read "items": null.
     */
    public ArrayList<UserTidalArtistItems> getItems() {
        if (items == null) items = new ArrayList<>();
        return items;
    }
}
