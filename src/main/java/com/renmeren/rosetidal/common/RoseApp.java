/*
 * Application subclass that holds process-wide static state in memory: the last favorite-ID
 * response, the current play id, and its own instance for getContext. isFavorite answers lookups
 * by scanning the favorite-ID list for the given item type. Nothing here is persisted, so the
 * state is lost when the process ends.
 */
package com.renmeren.rosetidal.common;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.renmeren.rosetidal.network.data.TidalModeItem;
import com.renmeren.rosetidal.network.data.UserFavoritesIdsResponse;

import java.util.Iterator;

public class RoseApp extends MultiDexApplication {

    private static UserFavoritesIdsResponse favoritesIdsData;
    private static int currenPlayId;

    public static UserFavoritesIdsResponse getFavoritesIds() {
        return favoritesIdsData;
    }

    public static void setFavoritesIds(UserFavoritesIdsResponse favoritesIds) {
        favoritesIdsData = favoritesIds;
    }

    public static int getCurrenPlayId() {
        return currenPlayId;
    }

    public static void setCurrenPlayId(int currenPlayId) {
        RoseApp.currenPlayId = currenPlayId;
    }

    /**
     * Returns false until favorite data has been set. Otherwise it compares id against each entry
     * of the type's list with equals, so a null id never matches.
     */
    public static boolean isFavorite(TidalModeItem.TYPE type, String id) {
        UserFavoritesIdsResponse favoritesIdsData = getFavoritesIds();

        if(favoritesIdsData != null) {
            Iterator<String> iterator = null;

            switch (type) {
                case ARTIST:
                    iterator = favoritesIdsData.getARTIST().iterator();
                    break;

                case ALBUM:
                    iterator = favoritesIdsData.getALBUM().iterator();
                    break;

                case PLAYLIST:
                    iterator = favoritesIdsData.getPLAYLIST().iterator();
                    break;

                case TRACK:
                    iterator = favoritesIdsData.getTRACK().iterator();
                    break;

                case VIDEO:
                    iterator = favoritesIdsData.getVIDEO().iterator();
                    break;
            }

            // Linear scan, so the cost grows with the number of favorites of that type.
            while (iterator.hasNext()) {
                if (iterator.next().equals(id)) {
                    return true;
                }
            }

            return false;
        }

        return false;
    }

    private static RoseApp roseApp;

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is stored only here, so getContext works only after onCreate has run.
        roseApp = this;
    }

    public static Context getContext() {
        // Gives the base context wrapped by the application, not the application object itself.
        return roseApp.getBaseContext();
    }
}
