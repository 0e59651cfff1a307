/*
 * Runs FavoritesAPI calls against the replacement music server and checks what it lists
 * afterwards. listener() records each callback by name into mDone, adding " failed" to the name on
 * failure, so mDone holds the callbacks in the order they arrived. The calls finish
 * asynchronously. Each step therefore runs the main looper until mDone reaches the expected size
 * before the next call is made.
 */
package com.renmeren.rosetidal.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.renmeren.rosetidal.common.RoseApp;
import com.renmeren.rosetidal.network.data.TidalModeItem;
import com.renmeren.stubs.MainLooper;
import com.renmeren.stubs.Servers;
import com.renmeren.stubs.StubSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import retrofit2.Response;

/** A favorite added and one removed are what the service lists afterwards. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesAPITest {
    private final List<String> mDone = new ArrayList<>();

    private FavoritesAPI.onCallNetworkListener listener(String name) {
        return new FavoritesAPI.onCallNetworkListener() {
            @Override
            public void onSuccess(Response response) {
                mDone.add(name);
            }

            @Override
            public void onFail() {
                mDone.add(name + " failed");
            }
        };
    }

    @Test
    public void addedAndRemovedTracksShowInTheIds() {
        Context context = RuntimeEnvironment.getApplication();
        StubSetup.install();
        Servers.signIn(context);
        FavoritesAPI api = new FavoritesAPI();

        // The ids are loaded first, as the app does.
        api.getFavoritesIds(context, listener("ids"));
        MainLooper.idleUntil(() -> mDone.size() == 1);
        api.addFavorites(context, TidalModeItem.TYPE.TRACK, "303", listener("add"));
        MainLooper.idleUntil(() -> mDone.size() == 2);
        api.removeFavorites(context, TidalModeItem.TYPE.TRACK, "302", listener("remove"));
        MainLooper.idleUntil(() -> mDone.size() == 3);
        // Clearing the cached ids makes the second getFavoritesIds fill RoseApp again from the
        // server. The last assertion then reads what the server lists, not the earlier copy.
        RoseApp.setFavoritesIds(null);
        api.getFavoritesIds(context, listener("ids"));
        MainLooper.idleUntil(() -> mDone.size() == 4);

        assertEquals(Arrays.asList("ids", "add", "remove", "ids"), mDone);
        // After 303 is added and 302 removed, the track list holds only 303.
        assertEquals(Collections.singletonList("303"), RoseApp.getFavoritesIds().getTRACK());
    }

    @Test
    public void aRemovalBeforeTheIdsAreLoadedReportsSuccess() {
        Context context = RuntimeEnvironment.getApplication();
        StubSetup.install();
        Servers.signIn(context);
        // No ids are cached. Even so, the removal reaches the server, and the listener is told it
        // succeeded.
        RoseApp.setFavoritesIds(null);

        new FavoritesAPI().removeFavorites(context, TidalModeItem.TYPE.TRACK, "302", listener("remove"));
        MainLooper.idleUntil(() -> !mDone.isEmpty());

        assertEquals(Collections.singletonList("remove"), mDone);
        assertFalse(Servers.music().favorites("TRACK").contains("302"));
    }
}
