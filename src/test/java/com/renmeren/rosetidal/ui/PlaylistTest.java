/*
 * Drives a signed-in user's playlist screens under Robolectric and checks the result against the
 * music service's current data, not only against what is drawn. Each test signs in or builds its
 * screen through Screens and OptionPopupTest, then clicks views or sends broadcasts. It then waits
 * with MainLooper.idleUntil until a toast, a list row or a finishing activity shows that the
 * asynchronous call has answered. The items and myPlaylists helpers read the service through the
 * app's own network classes, so the assertions see what was stored. The landscape qualifier gives
 * every screen the same fixed size for layout.
 */
package com.renmeren.rosetidal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.remotecontrol.define.ControlConst;
import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.network.PlayListAPI;
import com.renmeren.rosetidal.network.TidalCall;
import com.renmeren.rosetidal.network.data.TidalPlayListItems;
import com.renmeren.rosetidal.network.data.TidalPlaylistResponse;
import com.renmeren.rosetidal.network.data.RoseTrackItem;
import com.renmeren.rosetidal.network.data.UserTidalItems;
import com.renmeren.rosetidal.ui.activity.MainActivity;
import com.renmeren.rosetidal.ui.activity.PlaylistAddActivity;
import com.renmeren.rosetidal.utils.UtilsKt;
import com.renmeren.stubs.MainLooper;
import com.renmeren.stubs.StubSetup;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

/** The user's own playlists made, filled, trimmed and deleted through the app's screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlaylistTest {
    /**
     * The uuid the tests read My Drive's items by; the traces below show it starts out holding
     * tracks 302 and 306.
     */
    static final String MY_DRIVE = "5e0d6c8a-0002-4f00-9000-00000000u002";

    /** The ids of a playlist's items as the music service holds them now. */
    static List<Integer> items(String uuid) {
        List<Integer> ids = new ArrayList<>();
        // Reads one page from offset 0 with at most 50 items, so only the first 50 ids are
        // returned; the path is built as playlists/<uuid>/items.
        for (UserTidalItems e : new TidalCall().getTidalPlayListinTrack(RuntimeEnvironment.getApplication(), "playlists/" + uuid + "/items", 0, 50).getItems()) {
            ids.add(e.getItem().getId());
        }
        return ids;
    }

    /** The user's own playlists by title, as the music service lists them now. */
    static Map<String, String> myPlaylists() {
        Map<String, String> uuids = new HashMap<>();
        // The listener may answer after getMyPlayList returns, so done records that one of its two
        // branches ran; a list is used because the anonymous class can change an effectively final
        // local only through its contents.
        List<Boolean> done = new ArrayList<>();
        new PlayListAPI().getMyPlayList(RuntimeEnvironment.getApplication(), 0, new PlayListAPI.onCallNetworkListener() {
            @Override
            public void onSuccess(Response response) {
                // Titles are the keys, so of two playlists with the same title only the later
                // one's uuid is kept.
                for (TidalPlayListItems p : ((TidalPlaylistResponse) response.body()).getData()) uuids.put(p.getTitle(), p.getUuid());
                done.add(true);
            }

            @Override
            public void onFail() {
                done.add(false);
            }
        });
        // Either branch ends the wait; on failure the map comes back empty rather than the test
        // failing here.
        MainLooper.idleUntil(() -> !done.isEmpty());
        return uuids;
    }

    /** Types a name into the open new-playlist dialog and confirms it. */
    static Dialog nameNewPlaylist(String name) {
        // Acts on the newest dialog, so the add button must already have been clicked; the dialog
        // is returned so a caller can check whether it closed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText(name);
        dialog.findViewById(R.id.tv_apply_btn).performClick();
        return dialog;
    }

    @Test
    public void theMyTabCreatesAPlaylist() {
        Screens.signIn();
        MainActivity activity = Screens.openMyTab();
        // Mode 1 of the side menu is the list of the user's own playlists, the one these tests
        // change.
        RecyclerView list = Screens.selectMode(activity, 1);
        activity.findViewById(R.id.tv_add_playlist).performClick();
        nameNewPlaylist("Road Trip");

        // Creation answers asynchronously, so the test waits for the new title among the laid-out
        // rows before checking the toast.
        MainLooper.idleUntil(() -> Screens.texts(list, R.id.tv_title).contains("Road Trip"));
        assertEquals(activity.getString(R.string.sucess_playlist_create), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyNameIsRefused() {
        Screens.signIn();
        MainActivity activity = Screens.openMyTab();
        RecyclerView list = Screens.selectMode(activity, 1);
        activity.findViewById(R.id.tv_add_playlist).performClick();
        // Three spaces count as blank: the dialog stays open and a toast says why.
        Dialog dialog = nameNewPlaylist("   ");

        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.music_menu_playlist_blank), ShadowToast.getTextOfLatestToast());
        // Reloading shows that nothing was created: only My Drive is listed.
        activity.findViewById(R.id.iv_reset).performClick();
        MainLooper.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(Arrays.asList("My Drive"), Screens.texts(list, R.id.tv_title));
    }

    @Test
    public void theExternalEntryAddsTheTracksOfItsDataFile() {
        Context context = Screens.signIn();
        ArrayList<RoseTrackItem> tracks = new ArrayList<>();
        // Each track carries its data as a JSON string; ids 304 and 305 are what the playlist is
        // later checked for.
        tracks.add(new RoseTrackItem(ControlConst.PLAY_TYPE.TIDAL, "{\"id\":304,\"title\":\"Paper Moon\"}"));
        tracks.add(new RoseTrackItem(ControlConst.PLAY_TYPE.TIDAL, "{\"id\":305,\"title\":\"Lantern Song\"}"));
        // The tracks reach the activity through the value setDataFile returns, put under the DATA
        // extra.
        Intent intent = new Intent(context, PlaylistAddActivity.class).putExtra(PlaylistAddActivity.DATA, UtilsKt.Companion.setDataFile(tracks));
        Activity activity = Robolectric.buildActivity(PlaylistAddActivity.class, intent).setup().get();
        // The playlist chooser is a dialog that may appear only after setup, so the test waits
        // until it is showing.
        MainLooper.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        RecyclerView playlists = ShadowDialog.getLatestDialog().findViewById(R.id.rv_play_list);
        // Row 0 is My Drive, the user's only playlist as the empty-name test shows.
        Screens.click(playlists, 0);

        MainLooper.idleUntil(activity::isFinishing);
        // The added tracks come first, in the order given, ahead of the two already there: 304,
        // 305, then 302, 306.
        assertEquals(Arrays.asList(304, 305, 302, 306), items(MY_DRIVE));
    }

    @Test
    public void theExternalEntryNeedsALogin() {
        // Installs the setup without signing in, so the entry finds no login.
        StubSetup.install();
        Context context = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(PlaylistAddActivity.class,
                new Intent(context, PlaylistAddActivity.class).putExtra(PlaylistAddActivity.DATA, "none")).setup().get();

        // The activity finishes during setup itself, with no waiting, and its toast asks the user
        // to log in.
        assertTrue(activity.isFinishing());
        assertEquals(context.getString(R.string.login_content), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTrackOptionsRemoveATrackFromMyPlaylist() {
        // Removing this track leaves only 306, so the track the options act on is 302, the first
        // of 302 and 306.
        Activity options = OptionPopupTest.trackOptions(OptionPopupTest.myDrive());
        OptionPopupTest.choose(options, options.getString(R.string.playlist_track_delete));

        MainLooper.idleUntil(() -> options.getString(R.string.success_remove_from_playlist).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList(306), items(MY_DRIVE));
    }

    @Test
    public void theOptionKeyOnAFocusedTrackRemovesItFromMyPlaylist() {
        Activity player = OptionPopupTest.myDrive();
        // Row 1 is track 306, the second of 302 and 306; focusing it makes it the row the option
        // key acts on.
        Screens.row(player.findViewById(R.id.rv_list), 1).requestFocus();
        // The option key reaches the player as a broadcast, the way the device sends it.
        player.sendBroadcast(new Intent("com.renmeren.common.ACTION_ROSE_KEY_OPTION"));
        // The condition is always true; the call is there so the broadcast is handled before the
        // options screen is looked for.
        MainLooper.idleUntil(() -> true);
        Activity options = OptionPopupTest.open(player);
        OptionPopupTest.choose(options, options.getString(R.string.playlist_track_delete));

        MainLooper.idleUntil(() -> options.getString(R.string.success_remove_from_playlist).equals(ShadowToast.getTextOfLatestToast()));
        // Removing the focused row leaves only 302.
        assertEquals(Arrays.asList(302), items(MY_DRIVE));
    }

    @Test
    public void theGroupOptionsDeleteMyPlaylist() {
        Screens.signIn();
        MainActivity main = Screens.openMyTab();
        RecyclerView list = Screens.selectMode(main, 1);
        // The more button of row 0, My Drive, opens the options for the whole playlist.
        Screens.row(list, 0).findViewById(R.id.rl_more).performClick();
        Activity options = OptionPopupTest.open(main);
        OptionPopupTest.choose(options, options.getString(R.string.music_play_delete_playlist));

        MainLooper.idleUntil(options::isFinishing);
        main.findViewById(R.id.iv_reset).performClick();
        // After the delete the reloaded list must become empty, since My Drive was the only
        // playlist.
        MainLooper.idleUntil(() -> Screens.texts(list, R.id.tv_title).isEmpty());
    }
}
