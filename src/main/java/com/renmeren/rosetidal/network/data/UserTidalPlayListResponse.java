package com.renmeren.rosetidal.network.data;

import java.util.ArrayList;

/**
 * One page of the user's favorite playlists: the paging fields plus entries of the form {item}.
 * TidalPlaylistResponse flattens it.
 */
public class UserTidalPlayListResponse extends NetworkStats {
    int limit;
    int offset;
    int totalNumberOfItems;
    /**
     * Starts empty. Gson replaces it with the parsed list, or with null for "items": null.
     */
    private ArrayList<UserTidalPlayListItems> items = new ArrayList<>();

    public int getLimit() {
        return limit;
    }

    /**
     * Never null, also after Gson read "items": null.
     */
    public ArrayList<UserTidalPlayListItems> getItems() {
        if (items == null) items = new ArrayList<>();
        return items;
    }
}
