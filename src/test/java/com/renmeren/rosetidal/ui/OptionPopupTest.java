/*
 * The tests open option popups, for one track on the playlist screen and for a whole playlist on
 * the My tab, and check what the queue receives. open builds whichever activity the screen last
 * started; choose picks an entry by its title and applies it; queued reads the play type and queue
 * size of the n-th setOpenPlaylist. Because the queue's log and items grow across the loops of a
 * test, queued counts calls from the start of the test and the expected sizes add up. The
 * add-to-playlist tests take one of two paths, depending on whether rose_user_id is present and
 * whether the queue app is installed.
 */
package com.renmeren.rosetidal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.ui.activity.MainActivity;
import com.renmeren.rosetidal.ui.activity.TidalPlayerActivity;
import com.renmeren.stubs.Devices;
import com.renmeren.stubs.MainLooper;
import com.renmeren.stubs.RoseWareSharedProviderStandIn;
import com.renmeren.stubs.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The option popups hand the play service their tracks with each entry's play type. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class OptionPopupTest {

    /** Builds the popup that the screen just started and waits until it has the play service. */
    @SuppressWarnings("unchecked")
    static Activity open(Activity from) {
        // The popup class is read from the started intent, so one helper serves the track, group
        // and playlist popups alike.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
            Activity popup = Robolectric.buildActivity(type, intent).setup().get();
            MainLooper.idleUntil(() -> true);
            return popup;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Picks the popup's entry with this title and confirms it. */
    static void choose(Activity popup, String title) {
        RecyclerView menu = popup.findViewById(R.id.rv_select_content_list);
        // indexOf gives -1 when the title is missing, and the assertion message then lists the
        // titles that were there.
        int row = Screens.texts(menu, R.id.tv_title).indexOf(title);
        assertTrue(title + " in " + Screens.texts(menu, R.id.tv_title), row >= 0);
        Screens.click(menu, row);
        popup.findViewById(R.id.tv_apply_btn).performClick();
        MainLooper.idleUntil(() -> true);
    }

    /**
     * Waits for the queue's n-th setOpenPlaylist (counting from 1) and gives its play type and the
     * size of the queue's list after it, as "type/size".
     */
    private static String queued(int n) {
        // The list of opens is rebuilt on every poll, and the log is copied under its own lock, so
        // no call is counted twice.
        List<String> opens = new ArrayList<>();
        MainLooper.idleUntil(() -> {
            opens.clear();
            synchronized (Devices.queue().mCalls) {
                for (String call : Devices.queue().mCalls) if (call.startsWith("setOpenPlaylist")) opens.add(call);
            }
            return opens.size() >= n;
        });
        synchronized (Devices.queue()) {
            // For a call such as setOpenPlaylist TIDAL a b 0 12 0, the sixth space-separated
            // token, 12, is the play type. With one queued item the result is 12/1.
            return opens.get(n - 1).split(" ")[5] + "/" + Devices.queue().mItems.size();
        }
    }

    /** My Drive's track list (Salt and Stone, Sunward) on the playlist screen. */
    static Activity myDrive() {
        Screens.signIn();
        MainActivity main = Screens.openMyTab();
        // Row 0 of mode 1 is My Drive. Its playlist screen is ready once the adapter holds its two
        // tracks.
        Screens.click(Screens.selectMode(main, 1), 0);
        Activity player = Robolectric.buildActivity(TidalPlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView tracks = player.findViewById(R.id.rv_list);
        MainLooper.idleUntil(() -> tracks.getAdapter().getItemCount() == 2);
        return player;
    }

    static Activity trackOptions(Activity player) {
        // Row 0 is Salt and Stone, track 302, whose more button starts the track popup.
        Screens.row(player.findViewById(R.id.rv_list), 0).findViewById(R.id.rl_more).performClick();
        return open(player);
    }

    @Test
    public void eachTrackEntryQueuesWithItsPlayType() {
        Activity player = myDrive();
        int[] entries = {R.string.music_queue_replace, R.string.music_queue_last_add, R.string.music_queue_direct_add,
                R.string.music_queue_current_next_add, R.string.clean_and_queue_from_end, R.string.add_queue_from_end,
                R.string.next_add_queue_from_end};
        String[] queued = new String[entries.length];
        // The n-th chosen entry produces the n-th setOpenPlaylist, so each loop reads call i + 1.
        // Replace leaves one item, each add raises the count, and the from-end entries take both
        // rows.
        for (int i = 0; i < entries.length; i++) {
            choose(trackOptions(player), player.getString(entries[i]));
            queued[i] = queued(i + 1);
        }
        // type/queue size: one track each, then the from-here entries take both from row 0.
        assertEquals(Arrays.asList("12/1", "13/2", "15/3", "16/4", "12/2", "15/4", "16/6"), Arrays.asList(queued));
    }

    @Test
    public void eachGroupEntryQueuesAllTracksOfThePlaylist() {
        Screens.signIn();
        MainActivity main = Screens.openMyTab();
        // Each loop opens the popup again from row 0's more button, because choosing an entry ends
        // the previous popup.
        RecyclerView list = Screens.myList(main); // Evening Calm: three tracks, then a video
        int[] entries = {R.string.music_queue_replace, R.string.music_queue_last_add, R.string.music_queue_direct_add,
                R.string.music_queue_current_next_add};
        String[] queued = new String[entries.length];
        for (int i = 0; i < entries.length; i++) {
            Screens.row(list, 0).findViewById(R.id.rl_more).performClick();
            choose(open(main), main.getString(entries[i]));
            queued[i] = queued(i + 1);
        }
        // Every entry sends all four items of Evening Calm, so replace gives 4 and each add grows
        // the queue by 4, up to 16.
        assertEquals(Arrays.asList("12/4", "13/8", "15/12", "16/16"), Arrays.asList(queued));
    }

    @Test
    public void aGroupEntryWhosePageFailsClosesThePopup() {
        Screens.signIn();
        MainActivity main = Screens.openMyTab();
        Screens.row(Screens.myList(main), 0).findViewById(R.id.rl_more).performClick();
        Activity popup = open(main);
        // Requests are refused only after the popup is open, so the page fetch made by the chosen
        // entry fails and the popup must finish.
        Servers.music().limitRequests(0);
        choose(popup, main.getString(R.string.music_queue_replace));
        MainLooper.idleUntil(popup::isFinishing);
    }

    @Test
    public void addToPlaylistWithoutAMemberUserOffersTheUsersPlaylists() {
        Activity player = myDrive();
        // Without rose_user_id the entry asks through a dialog. Confirming it leads to naming a
        // new playlist, which must end up holding track 302.
        RoseWareSharedProviderStandIn.VALUES.remove("rose_user_id");
        choose(trackOptions(player), player.getString(R.string.music_play_add_to_playlist));
        MainLooper.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok_dialog).performClick();
        PlaylistTest.nameNewPlaylist("Road Trip");

        MainLooper.idleUntil(() -> player.getString(R.string.success_add_to_playlist).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList(302), PlaylistTest.items(PlaylistTest.myPlaylists().get("Road Trip")));
    }

    @Test
    public void addToPlaylistWithAMemberUserOpensTheDevicesPlaylistScreen() {
        Activity player = myDrive();
        // Installing a package with the queue app's name makes the entry start that app's
        // TotalPlaylistActivity, with playlist_type TIDAL, instead of the dialog.
        PackageInfo queueApp = new PackageInfo();
        queueApp.packageName = "com.renmeren.rosequeue";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(queueApp);
        Activity options = trackOptions(player);
        choose(options, player.getString(R.string.music_play_add_to_playlist));

        Intent intent = shadowOf(options).getNextStartedActivity();
        assertEquals("com.renmeren.rosequeue/.ui.activity.TotalPlaylistActivity", intent.getComponent().flattenToShortString());
        assertEquals("TIDAL", intent.getStringExtra("playlist_type"));
    }
}
