package com.renmeren.rosetidal.network.data;

/**
 * One entry of a favorite-artists page, wrapping the artist.
 */
public class UserTidalArtistItems {
    /**
     * Null when an entry has no item; callers skip such entries.
     */
    Artist item;

    public Artist getItem() {
        return item;
    }
}
