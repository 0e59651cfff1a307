/*
 * Creates a playlist through PlayListAPI, adds two tracks, removes one, and then reads the items
 * back with a direct TidalCall query. The create call has its own listener, which stores the
 * response body so the new playlist's uuid can be taken from it. The later calls share mListener,
 * which records only "ok" or "failed".
 */
package com.renmeren.rosetidal.network;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.renmeren.rosetidal.network.data.TidalPlayListItems;
import com.renmeren.rosetidal.network.data.UserTidalItems;
import com.renmeren.stubs.MainLooper;
import com.renmeren.stubs.Servers;
import com.renmeren.stubs.StubSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/** An own playlist made, filled and trimmed through PlayListAPI. */
@RunWith(RobolectricTestRunner.class)
public class PlayListAPITest {
    private final List<Object> mDone = new ArrayList<>();

    private final PlayListAPI.onCallNetworkListener mListener = new PlayListAPI.onCallNetworkListener() {
        @Override
        public void onSuccess(Response success) {
            mDone.add("ok");
        }

        @Override
        public void onFail() {
            mDone.add("failed");
        }
    };

    @Test
    public void createAddRemove() {
        Context context = RuntimeEnvironment.getApplication();
        StubSetup.install();
        Servers.signIn(context);
        PlayListAPI api = new PlayListAPI();

        api.addCreatePlayList(context, "Road Trip", "For the car", new FavoritesAPI.onCallNetworkListener() {
            @Override
            public void onSuccess(Response response) {
                mDone.add(response.body());
            }

            @Override
            public void onFail() {
                mDone.add("failed");
            }
        });
        MainLooper.idleUntil(() -> mDone.size() == 1);
        String uuid = ((TidalPlayListItems) mDone.get(0)).getUuid();
        // The two track ids go in one comma-separated string.
        api.AddToMyPlayList(context, uuid, "304,305", mListener);
        MainLooper.idleUntil(() -> mDone.size() == 2);
        // The removal takes "0". The final check shows it works as an item index: it drops 304,
        // the first item, and keeps 305.
        api.RemoveFromMyPlayList(context, uuid, "0", mListener);
        MainLooper.idleUntil(() -> mDone.size() == 3);

        assertEquals("[ok, ok]", mDone.subList(1, 3).toString());
        List<Integer> ids = new ArrayList<>();
        // Offset 0 and limit 50 fetch the whole short playlist in one page.
        for (UserTidalItems entry : new TidalCall().getTidalPlayListinTrack(context, "playlists/" + uuid + "/items", 0, 50).getItems()) {
            ids.add(entry.getItem().getId());
        }
        assertEquals("[305]", ids.toString());
    }
}
