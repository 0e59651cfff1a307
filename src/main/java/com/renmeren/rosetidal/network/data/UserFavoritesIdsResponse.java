package com.renmeren.rosetidal.network.data;

import java.util.ArrayList;

/**
 * Ids of the user's favorites by kind, as strings. The field names are the JSON keys. Each list
 * starts empty, so a kind missing from the answer still iterates; callers add and remove ids as
 * favorites change.
 */
public class UserFavoritesIdsResponse {
    /**
     * Ids are strings, so a lookup needs the id as text, e.g. "123" rather than 123. A missing key
     * keeps the empty list, but an explicit JSON null sets the field to null.
     */
    ArrayList<String> TRACK = new ArrayList<>();
    ArrayList<String> ALBUM = new ArrayList<>();
    ArrayList<String> PLAYLIST = new ArrayList<>();
    ArrayList<String> VIDEO = new ArrayList<>();
    ArrayList<String> ARTIST = new ArrayList<>();

    /**
     * Each getter returns the list itself, so adding or removing an id changes this object.
     */
    public ArrayList<String> getTRACK() {
        return TRACK;
    }

    public ArrayList<String> getALBUM() {
        return ALBUM;
    }

    public ArrayList<String> getPLAYLIST() {
        return PLAYLIST;
    }

    public ArrayList<String> getVIDEO() {
        return VIDEO;
    }

    public ArrayList<String> getARTIST() {
        return ARTIST;
    }
}
