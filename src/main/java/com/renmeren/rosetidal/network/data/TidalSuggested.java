/*
 * Holds one page of suggested entries with limit, offset and total count. It has no setters. items
 * starts as an empty list rather than null.
 */
package com.renmeren.rosetidal.network.data;

import java.util.ArrayList;

public class TidalSuggested {
    int limit;
    int offset;
    int totalNumberOfItems;

    private ArrayList<SuggestedItem> items = new ArrayList<>();

    public int getLimit() {
        return limit;
    }

    public int getOffset() {
        return offset;
    }

    public int getTotalNumberOfItems() {
        return totalNumberOfItems;
    }

    public ArrayList<SuggestedItem> getItems() {
        return items;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing TidalSuggested. It has a
     * track slot and a video slot, and either may be null.
     */
    public class SuggestedItem {
        TidalItems track;
        TidalVideoItems video;

        public TidalItems getTrack() {
            return track;
        }

        public TidalVideoItems getVideo() {
            return video;
        }
    }
}
