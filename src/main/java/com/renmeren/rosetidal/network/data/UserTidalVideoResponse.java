package com.renmeren.rosetidal.network.data;

import java.util.ArrayList;

/**
 * One page of the user's favorite videos: the paging fields plus entries of the form {item}.
 * TidalVideoResponse flattens it.
 */
public class UserTidalVideoResponse extends NetworkStats {
    /**
     * Package access: TidalVideoResponse(UserTidalVideoResponse) reads these directly.
     */
    int limit;
    int offset;
    int totalNumberOfItems;
    private ArrayList<UserTidalVideoItems> items = new ArrayList<>();

    /**
     * Never null, also after Gson read "items": null.
     */
    ArrayList<UserTidalVideoItems> getItems() {
        if (items == null) items = new ArrayList<>();
        return items;
    }

    /**
     * One entry of the page, wrapping the video.
     */
    static class UserTidalVideoItems {
        TidalVideoItems item;

        TidalVideoItems getItem() {
            return item;
        }
    }
}
