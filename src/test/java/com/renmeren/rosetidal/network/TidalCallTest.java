/*
 * Pages through the featured track and playlist rows from the replacement music server with
 * TidalCall and checks the ids on each page. mListener stores each response body in order, and any
 * failure ends the test at once. Each request waits until the previous body has arrived, so the
 * bodies line up with the requests.
 */
package com.renmeren.rosetidal.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;

import com.renmeren.rosetidal.network.data.TidalItems;
import com.renmeren.rosetidal.network.data.TidalPlaylistResponse;
import com.renmeren.rosetidal.network.data.TrackResponse;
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

/** The featured tab's rows, page by page, from the music-service replacement. */
@RunWith(RobolectricTestRunner.class)
public class TidalCallTest {
    private final List<Object> mBodies = new ArrayList<>();
    private final TidalCall.onCallNetworkListener mListener = new TidalCall.onCallNetworkListener() {
        @Override
        public void onSuccess(Response response) {
            mBodies.add(response.body());
        }

        @Override
        public void onFail() {
            fail("request failed");
        }
    };

    @Test
    public void featuredTrackAndPlaylistRowsComeInPages() {
        Context context = RuntimeEnvironment.getApplication();
        StubSetup.install();
        Servers.signIn(context);

        // Offset 0 with limit 3 returns the first three of five tracks, and offset 3 with the same
        // limit returns the last two. The ids follow the server's order, not a numeric step.
        new TidalCall().getTidalTrack(context, "featured/new/tracks", 0, 3, mListener);
        MainLooper.idleUntil(() -> mBodies.size() == 1);
        new TidalCall().getTidalTrack(context, "featured/new/tracks", 3, 3, mListener);
        MainLooper.idleUntil(() -> mBodies.size() == 2);
        // With 1 passed, one of the two playlists comes back, while the total still counts both.
        new TidalCall().getTidalPlayList(context, "featured/new/playlists", 1, mListener);
        MainLooper.idleUntil(() -> mBodies.size() == 3);

        TrackResponse first = (TrackResponse) mBodies.get(0);
        TrackResponse second = (TrackResponse) mBodies.get(1);
        TidalPlaylistResponse playlists = (TidalPlaylistResponse) mBodies.get(2);
        assertEquals(5, first.getTotalNumberOfItems());
        assertEquals("[301, 304, 306]", ids(first));
        assertEquals("[308, 309]", ids(second));
        assertEquals(2, playlists.getTotalNumberOfItems());
        assertEquals(1, playlists.getData().size());
        assertEquals("My Drive", playlists.getData().get(0).getTitle());
    }

    /**
     * The ids are joined in list order, so comparing the string also checks the order.
     */
    private static String ids(TrackResponse page) {
        List<Integer> ids = new ArrayList<>();
        for (TidalItems item : page.getData()) ids.add(item.getId());
        return ids.toString();
    }
}
