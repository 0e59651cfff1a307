package com.renmeren.rosetidal.network.data;

/**
 * One entry of a favorite-playlists page, wrapping the playlist.
 */
public class UserTidalPlayListItems {
    /**
     * Null when an entry has no item; callers skip such entries.
     */
    TidalPlayListItems item;

    public TidalPlayListItems getItem() {
        return item;
    }
}
