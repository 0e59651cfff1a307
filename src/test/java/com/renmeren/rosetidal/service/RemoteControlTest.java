/*
 * Robolectric tests of the commands that move playback while a list is already playing. They cover
 * broadcasts in the forms the device's remote and system send, a log-out broadcast, binder calls,
 * and binder calls made after the connections to the device's services drop. setUp signs in, binds
 * the play service through PlaybackTest.startService, plays 301 and 304, and waits for audio to
 * play, so each test starts on the first track. Each step clears a recorded call list, sends, and
 * polls until the expected call appears, so one command's calls are not taken for another's.
 */
package com.renmeren.rosetidal.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;

import com.google.gson.Gson;
import com.renmeren.remotecontrol.CurrentStateItem;
import com.renmeren.rosetidal.ITidalMediaPlayService;
import com.renmeren.rosetidal.utils.Utils;
import com.renmeren.stubs.Devices;
import com.renmeren.stubs.MainLooper;
import com.renmeren.stubs.Servers;
import com.renmeren.stubs.StubSetup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The remote's and the system's commands, by broadcast and through the binder, reach the device's queue and audio. */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private ITidalMediaPlayService mBinder;

    @Before
    public void setUp() {
        StubSetup.install();
        Servers.signIn(mApp);
        mBinder = PlaybackTest.startService();
        // Type 15 at index 0: 301 plays first and 304 comes next, which the next and prev steps
        // below rely on.
        Utils.sendPlayTrackArr(mApp, PlaybackTest.tracks(301, 304), 0, 15, -1);
        MainLooper.idleUntil(() -> Devices.audio().isPlaying("TIDAL"));
    }

    /** Sends the broadcast as the device would and waits for the call it must cause. */
    private void send(Intent intent, List<String> calls, String expected) {
        // Cleared first, so a match can only come from this broadcast; the list passed in is the
        // recorder's own list.
        calls.clear();
        mApp.sendBroadcast(intent);
        MainLooper.idleUntil(() -> calls.contains(expected));
    }

    private static Intent remote(String action) {
        // The remote actions name the player in a play_type extra, which must match the player
        // name used in every check.
        return new Intent(action).putExtra("play_type", "TIDAL");
    }

    @Test
    public void theRemotesBroadcastsReachTheQueueAndTheAudio() {
        List<String> audio = Devices.audio().mCalls;
        List<String> queue = Devices.queue().mCalls;
        // The toggle action names the player through a CurrentStateItem extra instead of a
        // play_type string.
        CurrentStateItem state = new CurrentStateItem();
        state.setPlayType("TIDAL");
        Intent toggle = new Intent("com.renmeren.play.togglepause").putExtra("com.renmeren.play.state.remote.get", state);
        // The same intent first pauses the playing track and then plays it again.
        send(toggle, audio, "pause TIDAL");
        send(toggle, audio, "play TIDAL");
        // The position goes in as 30000 ms and the audio call records 30, so it is passed on in
        // seconds.
        send(remote("com.renmeren.remote.play.seekto").putExtra("seekToPosition", 30000), audio, "seek TIDAL 30");
        send(remote("com.renmeren.remote.play.next"), queue, "onNextPlay 0");
        // Next only asks the queue; the move counts as done once the player has opened 304's
        // stream.
        MainLooper.idleUntil(() -> Devices.audio().player("TIDAL").mDataSource.contains("/304/"));
        send(remote("com.renmeren.remote.play.prev"), queue, "onPrevPlay");
        // The queue's answer to prev opens 301 again; its stream must not overtake the plays below.
        MainLooper.idleUntil(() -> Devices.audio().player("TIDAL").mDataSource.contains("/301/"));
        // The toggle actions record -1 in the queue call, while the set action passes its given
        // value, 0, through unchanged.
        send(remote("com.renmeren.play.shuffle"), queue, "setShuffle TIDAL -1");
        send(new Intent("com.renmeren.play.set.shuffle").putExtra("playType", "TIDAL").putExtra("shuffle", 0), queue, "setShuffle TIDAL 0");
        send(remote("com.renmeren.play.repeat"), queue, "setRepeat TIDAL -1");

        // An item sent to play, directly or as another app's remote-play data.
        send(new Intent("com.renmeren.rosetidal.tidal.item.play").putExtra(TidalMediaPlayService.TIDAL_PLAYING_ITEM,
                PlaybackTest.tracks(306).get(0)), audio, "setMedia TIDAL");
        MainLooper.idleUntil(() -> Devices.audio().player("TIDAL").mDataSource.contains("/306/"));
        // Another app's remote-play data: currentPosition 0 picks the first item of
        // tidalModeItem's track list, here 304.
        String remotePlay = "{'currentPosition':0,'tidalModeItem':{'track':{'items':[" + new Gson().toJson(PlaybackTest.tracks(304).get(0)) + "]}}}";
        send(new Intent("com.renmeren.remote.tidalPlay").putExtra("tidalPlay_remote", remotePlay), audio, "setMedia TIDAL");
        MainLooper.idleUntil(() -> Devices.audio().player("TIDAL").mDataSource.contains("/304/"));

        // An empty-queue broadcast must clear the audio media and also stop the player.
        send(new Intent("com.renmeren.common.ACTION_QUEUE_EMPTY"), audio, "clearMedia");
        assertTrue(audio.contains("stop TIDAL"));
    }

    @Test
    public void playsAndMovesWhileTheDevicesServicesRestartBindThemAgain() throws Exception {
        // The device's audio and queue services restart: the system drops the connections to them.
        for (ServiceConnection connection : shadowOf(mApp).getBoundServiceConnections()) {
            // A null name is enough here; each connection only has to treat its service as gone.
            connection.onServiceDisconnected(null);
        }
        Intent play = new Intent("com.renmeren.rosetidal.tidal.item.play").putExtra(TidalMediaPlayService.TIDAL_PLAYING_ITEM,
                PlaybackTest.tracks(306).get(0));
        // These requests come while nothing is bound. They only must not throw, since the checks
        // come after the services are bound again.
        mApp.sendBroadcast(play);
        mBinder.next(TidalMediaPlayService.NEXT_TYPE_MANUAL);
        mBinder.prev();
        // Runs the work the service posted, including binding the services again.
        shadowOf(Looper.getMainLooper()).idle();

        // Bound again, they take the user's next requests.
        send(play, Devices.audio().mCalls, "setMedia TIDAL");
        // Cleared so that the check sees only this next call; the assertion follows at once, with
        // no wait.
        Devices.queue().mCalls.clear();
        mBinder.next(TidalMediaPlayService.NEXT_TYPE_MANUAL);
        assertTrue(Devices.queue().mCalls.contains("onNextPlay 0"));
    }

    @Test
    public void aLogOutClearsThePlayList() throws Exception {
        // Account-change broadcast with the log-out flag set; the player's play type must become
        // NONE and the binder's list must be empty.
        mApp.sendBroadcast(new Intent("com.renmeren.rosetidal.track_account_state_change").putExtra(TidalMediaPlayService.TIDAL_IS_LOGOUT, true));
        MainLooper.idleUntil(() -> "NONE".equals(Devices.audio().player("TIDAL").mMediaState.getPlayType()));
        assertEquals(0, mBinder.getPlayList().size());
    }

    @Test
    public void theBindersTransportReachesTheQueueAndTheAudio() throws Exception {
        List<String> audio = Devices.audio().mCalls;
        List<String> queue = Devices.queue().mCalls;
        audio.clear();
        queue.clear();
        // Set on the player, so duration() must return the audio side's value.
        Devices.audio().player("TIDAL").mDuration = 214000;
        assertTrue(mBinder.isPlaying());
        assertEquals(214000, mBinder.duration());
        mBinder.pause();
        mBinder.play();
        mBinder.seek(30000);
        mBinder.next(TidalMediaPlayService.NEXT_TYPE_MANUAL);
        // Both calls are passed on to the queue: the completion as it is, and the error with code
        // 1.
        mBinder.onCompletion();
        mBinder.onError();
        // Copies, as the stand-ins go on recording from other threads.
        assertEquals(Arrays.asList("pause TIDAL", "play TIDAL", "seek TIDAL 30"), new ArrayList<>(audio).subList(0, 3));
        assertEquals(Arrays.asList("onNextPlay 0", "onCompletion TIDAL", "onError TIDAL 1"), new ArrayList<>(queue).subList(0, 3));
    }
}
