/*
 * Each test signs in, opens the My tab through the Screens helpers and picks a mode by index with
 * Screens.selectMode, then reads what the app shows or sends. The shared Servers and Devices
 * objects carry the music server's collection and the device queue's call log across those steps.
 * MainLooper.idleUntil runs the main looper until a condition holds, because the lists fill in
 * only after the server's answers reach the main thread. Modes are numbered from 1; the list shown
 * before any mode is picked comes from Screens.myList.
 */
package com.renmeren.rosetidal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.common.SharedPrefManager;
import com.renmeren.rosetidal.network.FavoritesAPI;
import com.renmeren.rosetidal.network.data.TidalModeItem;
import com.renmeren.rosetidal.ui.activity.MainActivity;
import com.renmeren.stubs.Devices;
import com.renmeren.stubs.MainLooper;
import com.renmeren.stubs.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import retrofit2.Response;

/** The My tab lists the user's collection from the music service, mode by mode. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MyCollectionTest {

    @Test
    public void eachModeListsItsPartOfTheCollection() {
        Screens.signIn();
        MainActivity activity = Screens.openMyTab();
        // Before any mode is picked the tab shows the list that holds only Evening Calm.
        assertEquals(Collections.singletonList("Evening Calm"), Screens.texts(Screens.myList(activity), R.id.tv_title));
        String[] expected = {"My Drive", "Quiet Harbour", "Salt and Stone", "Mira Sol", "Morning Tide (Live)"};
        // Mode n is checked against expected[n - 1]: mode 1 must show My Drive, and mode 5 must
        // show Morning Tide (Live).
        for (int mode = 1; mode <= expected.length; mode++) {
            RecyclerView list = Screens.selectMode(activity, mode);
            assertEquals(Collections.singletonList(expected[mode - 1]), Screens.texts(list, R.id.tv_title));
        }
    }

    @Test
    public void myPlaylistsComeFiftyAtATimeAndScrollingLoadsTheRest() {
        Screens.signIn();
        // The 54 new playlists plus the existing My Drive make 55 in all. The first page holds 50
        // of them, so the count reads 50 until the next page has been loaded.
        String[] titles = new String[54];
        for (int i = 0; i < titles.length; i++) titles[i] = "List " + i;
        Screens.createPlaylists(titles);
        MainActivity activity = Screens.openMyTab();
        RecyclerView list = Screens.selectMode(activity, 1);
        assertEquals(50, list.getAdapter().getItemCount());

        // Row 49 is the last loaded row. Scrolling to it asks for the next page, and the three
        // idle seconds let the smooth scroll finish. After that the adapter must hold all 55.
        list.smoothScrollToPosition(49);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        MainLooper.idleUntil(() -> list.getAdapter().getItemCount() == 55);
    }

    @Test
    public void theSortFilterIsKeptAndOrdersTheList() {
        Screens.signIn();
        // In the default order the new Alpha Songs comes before My Drive, so the reversed order
        // after the tap is easy to tell apart.
        Screens.createPlaylists("Alpha Songs");
        MainActivity activity = Screens.openMyTab();
        RecyclerView list = Screens.selectMode(activity, 1);
        assertEquals(Arrays.asList("Alpha Songs", "My Drive"), Screens.texts(list, R.id.tv_title));

        // The name-descending control must reverse the list and also store filter value 2 in
        // SharedPrefManager. That stored value is how the choice is kept for later.
        activity.findViewById(R.id.rl_name_desc).performClick();
        MainLooper.idleUntil(() -> Screens.texts(list, R.id.tv_title).equals(Arrays.asList("My Drive", "Alpha Songs")));
        assertEquals(2, SharedPrefManager.getTidalMyCollectionFilter(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void playAllAndShuffleQueueTheTracksWithType15() {
        Screens.signIn();
        MainActivity activity = Screens.openMyTab();
        Screens.selectMode(activity, 3);
        // The two taps need at least one second between them, or the double-tap guard drops the
        // shuffle tap.
        activity.findViewById(R.id.iv_all_play).performClick();
        FavoriteTest.pastClickGuard();
        activity.findViewById(R.id.iv_shuffle_play).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The first setOpenPlaylist in the queue's log comes from play all and the second from
        // shuffle. Other calls are skipped.
        String all = null, shuffle = null;
        for (String call : Devices.queue().mCalls) {
            if (!call.startsWith("setOpenPlaylist")) continue;
            if (all == null) all = call; else shuffle = call;
        }
        // The patterns differ only in the last field, 0 for play all and 1 for shuffle. Both carry
        // 15 in the field before it.
        assertTrue(all, all.matches("setOpenPlaylist TIDAL \\S+ \\S+ 0 15 0"));
        assertTrue(shuffle, shuffle.matches("setOpenPlaylist TIDAL \\S+ \\S+ 0 15 1"));
    }

    @Test
    public void aPageOfAModeTheUserHasLeftIsNotShown() {
        Context context = Screens.signIn();
        FavoritesAPI.onCallNetworkListener done = new FavoritesAPI.onCallNetworkListener() {
            @Override
            public void onSuccess(Response response) {
            }

            @Override
            public void onFail() {
            }
        };
        // Both listeners ignore the result. The wait on the next line is what proves that the two
        // artists arrived.
        new FavoritesAPI().addFavorites(context, TidalModeItem.TYPE.ARTIST, "101", done);
        new FavoritesAPI().addFavorites(context, TidalModeItem.TYPE.ARTIST, "102", done);
        // With the artist already in the collection, the server's ARTIST favorites reach 3 once
        // both additions are stored.
        MainLooper.idleUntil(() -> Servers.music().favorites("ARTIST").size() == 3);
        // With pages of two, the three artists need a second page, which the scroll below asks
        // for.
        Servers.music().capPages(2);
        MainActivity activity = Screens.openMyTab();
        RecyclerView list = Screens.selectMode(activity, 4);

        // The artists' second page is asked for; the service answers once Tracks is picked.
        synchronized (Servers.music()) {
            list.smoothScrollBy(0, 100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Screens.click(activity.findViewById(R.id.cus_sub_menu).findViewById(R.id.rv_list), 3);
        }
        MainLooper.idleUntil(() -> Screens.texts(list, R.id.tv_title).equals(List.of("Salt and Stone")));
    }

    @Test
    public void theOptionKeyOnAVideoOpensNothing() {
        Screens.signIn();
        MainActivity activity = Screens.openMyTab();
        // Focus goes to the first row of mode 5, a video. Shown.started() is called once
        // beforehand so that the null check after the key concerns only what the key starts.
        Screens.row(Screens.selectMode(activity, 5), 0).requestFocus();
        Shown.started();
        activity.sendBroadcast(new Intent("com.renmeren.common.ACTION_ROSE_KEY_OPTION"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(Shown.started());
    }
}
