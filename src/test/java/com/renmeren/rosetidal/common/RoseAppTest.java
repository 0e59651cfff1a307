/*
 * Checks RoseApp.isFavorite against the favorite-id lists kept in RoseApp's static state, one list
 * for each item type. tearDown() sets that state back to null after each test, so neither test
 * sees ids left over from the other.
 */
package com.renmeren.rosetidal.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renmeren.rosetidal.network.data.TidalModeItem.TYPE;
import com.renmeren.rosetidal.network.data.UserFavoritesIdsResponse;

import org.junit.After;
import org.junit.Test;

/** The favorite check that the heart marks and option menus rest on. */
public class RoseAppTest {

    @After
    public void tearDown() {
        RoseApp.setFavoritesIds(null);
    }

    @Test
    public void eachTypeLooksInItsOwnList() {
        UserFavoritesIdsResponse ids = new UserFavoritesIdsResponse();
        ids.getTRACK().add("1");
        ids.getALBUM().add("2");
        ids.getPLAYLIST().add("3");
        ids.getVIDEO().add("4");
        ids.getARTIST().add("5");
        RoseApp.setFavoritesIds(ids);

        assertTrue(RoseApp.isFavorite(TYPE.TRACK, "1"));
        assertTrue(RoseApp.isFavorite(TYPE.ALBUM, "2"));
        assertTrue(RoseApp.isFavorite(TYPE.PLAYLIST, "3"));
        assertTrue(RoseApp.isFavorite(TYPE.VIDEO, "4"));
        assertTrue(RoseApp.isFavorite(TYPE.ARTIST, "5"));
        // Id 1 is only in the track list and id 5 only in the artist list, so these two lookups
        // must miss.
        assertFalse(RoseApp.isFavorite(TYPE.ALBUM, "1"));
        assertFalse(RoseApp.isFavorite(TYPE.TRACK, "5"));
    }

    @Test
    public void nothingIsFavoriteBeforeTheIdsAreLoaded() {
        assertFalse(RoseApp.isFavorite(TYPE.TRACK, "1"));
    }
}
