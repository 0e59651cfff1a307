/*
 * The tests check that the now-playing screen, its queue panel and the main screen's mini bar show
 * the playing track and send the right commands. setUp installs StubSetup, signs in and starts the
 * play service, and keeps its binder so that tests can read the service's play list directly. The
 * play helper sends tracks to the service and waits until Devices.audio reports TIDAL playing, and
 * only then are screens built. The two click helpers clear a call log before tapping and then wait
 * for the expected entry. That way each check sees only the calls made by that tap.
 */
package com.renmeren.rosetidal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosetidal.ITidalMediaPlayService;
import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.service.PlaybackTest;
import com.renmeren.rosetidal.ui.activity.CurrentPlayActivity;
import com.renmeren.rosetidal.ui.activity.MainActivity;
import com.renmeren.rosetidal.utils.Utils;
import com.renmeren.stubs.AudioServiceStandIn;
import com.renmeren.stubs.Devices;
import com.renmeren.stubs.MainLooper;
import com.renmeren.stubs.Servers;
import com.renmeren.stubs.StubSetup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/** The now-playing screen, its queue panel and the tabs' mini bar show what plays and drive the play service. */
@RunWith(RobolectricTestRunner.class)
public class NowPlayingTest {
    /**
     * The application context used for sign-in, for sending tracks and for reading string
     * resources.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * The binder of the play service started in setUp. Its getPlayList() gives the service's own
     * list, independent of what the screens show.
     */
    private ITidalMediaPlayService mBinder;

    /**
     * Runs before each test, so every test starts signed in and with a freshly started play
     * service.
     */
    @Before
    public void setUp() {
        StubSetup.install();
        Servers.signIn(mApp);
        mBinder = PlaybackTest.startService();
    }

    private void play(Integer... ids) {
        // PlaybackTest.tracks turns the ids into the track array. The call passes start index 0,
        // then 15 and -1 as they stand.
        Utils.sendPlayTrackArr(mApp, PlaybackTest.tracks(ids), 0, 15, -1);
        MainLooper.idleUntil(() -> Devices.audio().isPlaying("TIDAL"));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id, List<String> calls, String expected) {
        // The log is cleared first so that a match can only come from this tap, not from an
        // earlier one.
        calls.clear();
        activity.findViewById(id).performClick();
        MainLooper.idleUntil(() -> calls.contains(expected));
    }

    @Test
    public void theScreenShowsTheTrackAndItsButtonsDriveTheService() {
        // Two tracks, 301 then 304, so next has somewhere to go. The screen is built only after
        // playback has started, so its first texts already describe track 301.
        play(301, 304);
        Activity screen = Robolectric.buildActivity(CurrentPlayActivity.class).setup().get();
        assertEquals("Morning Tide", text(screen, R.id.tv_current_title));
        assertEquals("Ada Reed", text(screen, R.id.tv_current_artistnm));
        assertEquals("Quiet Harbour", text(screen, R.id.tv_current_album));

        // The same play button toggles: the first tap must log pause TIDAL and the second play
        // TIDAL.
        click(screen, R.id.iv_play, Devices.audio().mCalls, "pause TIDAL");
        click(screen, R.id.iv_play, Devices.audio().mCalls, "play TIDAL");
        click(screen, R.id.iv_repeat, Devices.queue().mCalls, "setRepeat TIDAL -1");
        click(screen, R.id.iv_shuffle, Devices.queue().mCalls, "setShuffle TIDAL -1");
        // Next is logged on the queue as onNextPlay 0. The title then changes to the second track,
        // Paper Moon.
        click(screen, R.id.iv_next, Devices.queue().mCalls, "onNextPlay 0");
        MainLooper.idleUntil(() -> text(screen, R.id.tv_current_title).equals("Paper Moon"));
    }

    /** Opens the now-playing screen's queue panel and returns its list. */
    private static RecyclerView queuePanel(Activity screen) {
        screen.findViewById(R.id.tv_queue).performClick();
        MainLooper.idleUntil(() -> screen.findViewById(R.id.rv_select_music_list) != null);
        RecyclerView list = screen.findViewById(R.id.rv_select_music_list);
        // The service keeps only the item the queue handed it.
        MainLooper.idleUntil(() -> list.getChildCount() == 1);
        return list;
    }

    @Test
    public void theQueuePanelListsThePlayListJumpsAndDeletes() throws Exception {
        play(301);
        Activity screen = Robolectric.buildActivity(CurrentPlayActivity.class).setup().get();
        RecyclerView list = queuePanel(screen);

        // A tap plays that entry again from the start.
        click(list, 0, "setDataSource");
        screen.findViewById(R.id.tv_delete).performClick();
        // The rows take taps again once the list has been laid out in delete mode.
        MainLooper.idleUntil(() -> !list.isLayoutRequested());
        list.getChildAt(0).performClick();
        // The log is cleared before confirming, so the stop TIDAL check below can only come from
        // the delete.
        Devices.audio().mCalls.clear();
        screen.findViewById(R.id.tv_confirm).performClick();
        MainLooper.idleUntil(() -> text(screen, R.id.tv_current_title).equals(mApp.getString(R.string.emptyplaylist)));
        // Deleting the one entry empties the service's list, and the title falls back to the
        // empty-playlist text.
        assertEquals(0, mBinder.getPlayList().size());
        assertTrue(Devices.audio().mCalls.contains("stop TIDAL"));
    }

    @Test
    public void theQueuePanelOpenedOnAnEmptyQueueShowsTracksPlayedLater() {
        // The screen and its queue panel open while nothing plays. The list is looked up before
        // play() so that the later wait proves the already open panel updates.
        Activity screen = Robolectric.buildActivity(CurrentPlayActivity.class).setup().get();
        screen.findViewById(R.id.tv_queue).performClick();
        MainLooper.idleUntil(() -> screen.findViewById(R.id.rv_select_music_list) != null);
        RecyclerView list = screen.findViewById(R.id.rv_select_music_list);
        play(301);
        // The state broadcast of the new track shows the list with its one row.
        MainLooper.idleUntil(() -> list.isShown() && list.getChildCount() == 1);
    }

    @Test
    public void aTrackChangeClearsTheRowsChosenForDeleting() throws Exception {
        // With two tracks queued, the panel still shows one row, Morning Tide, which is marked for
        // deleting below.
        play(301, 304);
        Activity screen = Robolectric.buildActivity(CurrentPlayActivity.class).setup().get();
        RecyclerView list = queuePanel(screen);
        screen.findViewById(R.id.tv_delete).performClick();
        MainLooper.idleUntil(() -> !list.isLayoutRequested());
        list.getChildAt(0).performClick();

        // The chosen track ends and the next one takes its row before the user confirms.
        Devices.audio().complete("TIDAL");
        MainLooper.idleUntil(() -> Screens.texts(list, R.id.tv_title).equals(List.of("Paper Moon")));
        // The marked row must have been cleared by the track change, so confirming deletes nothing
        // and the service's list keeps its one entry.
        screen.findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, mBinder.getPlayList().size());
    }

    private static void click(RecyclerView list, int row, String expected) {
        List<String> calls = Devices.audio().mCalls;
        calls.clear();
        list.getChildAt(row).performClick();
        MainLooper.idleUntil(() -> calls.stream().anyMatch(call -> call.startsWith(expected)));
    }

    @Test
    public void theMiniBarShowsTheAudiosTitleAndArtist() {
        // Nothing plays yet, so the mini bar must first show the empty-playlist text. The null
        // check waits for the bar's view to exist before its text is read.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainLooper.idleUntil(() -> main.findViewById(R.id.tv_playing_title) != null
                && text(main, R.id.tv_playing_title).equals(mApp.getString(R.string.emptyplaylist)));
        // The queue's track change refreshes the bar a little later.
        play(304);
        // Each poll advances the looper by 100 ms, so the bar's delayed refresh gets its turn
        // while the condition is checked.
        MainLooper.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return text(main, R.id.tv_playing_title).equals("Paper Moon");
        });
        assertEquals("The Lanterns", text(main, R.id.tv_playing_artist));
    }

    @Test
    public void aGaplessMoveShowsTheNewTitleAndHandsOnTheNextUrlOnce() {
        // Three tracks: while 301 plays, the player must receive the next address exactly once.
        play(301, 304, 306);
        AudioServiceStandIn.Player player = Devices.audio().player("TIDAL");
        MainLooper.idleUntil(() -> player.mNextUrls.size() == 1);
        Activity screen = Robolectric.buildActivity(CurrentPlayActivity.class).setup().get();
        assertEquals("Morning Tide", text(screen, R.id.tv_current_title));

        // The gapless move to 304 must replace the handed-over address with the one for 306, so
        // the list holds a single entry containing /306/.
        Devices.audio().complete("TIDAL");
        MainLooper.idleUntil(() -> text(screen, R.id.tv_current_title).equals("Paper Moon"));
        MainLooper.idleUntil(() -> player.mNextUrls.size() == 1 && player.mNextUrls.get(0).contains("/306/"));
        // The 300 ms of wall-clock time gives any repeated hand-over a chance to show up before
        // the count of one is checked.
        long end = System.currentTimeMillis() + 300;
        MainLooper.idleUntil(() -> System.currentTimeMillis() > end);
        assertEquals(1, player.mNextUrls.size());
    }
}
