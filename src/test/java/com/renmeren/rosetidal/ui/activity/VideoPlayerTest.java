/*
 * Plays a queued video from start to end. play() signs in, sends two videos with
 * Utils.sendPlayVideoArr, builds the TidalVideoPlayerActivity the app started, and waits for
 * ExoPlayer's manifest. Each test except the last calls play() first, because it fills mActivity,
 * mPlayer and mToken. ExoPlayer works on its own threads, so runUntil alternates main-looper time
 * with real sleeps. The tests then check the stream URL, the state reported to the audio stub, the
 * controls' calls to the queue and server, the HDMI broadcasts, the reload and a missing settings
 * key.
 */
package com.renmeren.rosetidal.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.Gson;
import com.renmeren.remotecontrol.CurrentStateItem;
import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.common.Provider;
import com.renmeren.rosetidal.network.data.TidalVideoItems;
import com.renmeren.rosetidal.utils.LoadController;
import com.renmeren.rosetidal.utils.Utils;
import com.renmeren.stubs.Devices;
import com.renmeren.stubs.RoseWareSharedProviderStandIn;
import com.renmeren.stubs.Servers;
import com.renmeren.stubs.StubSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** A video from the play service's queue plays in the app's ExoPlayer; its controls go back to the service. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Set by play(), or in the last test built without an intent.
     */
    private TidalVideoPlayerActivity mActivity;
    private ExoPlayer mPlayer;
    /**
     * The token from signIn, expected as the stream URL's query.
     */
    private String mToken;

    /** Plays the catalogue's two videos from the second through the play service; the started player loads its stream. */
    private void play() {
        StubSetup.install();
        mToken = Servers.signIn(mApp);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Gives MainActivity a second to bind the play service before the videos are sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ArrayList<TidalVideoItems> videos = new ArrayList<>();
        // As the queue keeps them: no cover nor quality, which the player asks for.
        videos.add(new Gson().fromJson("{id:'401',title:'Morning Tide (Live)',duration:'251',type:'Music Video',artists:[{id:101,name:'Ada Reed'}]}", TidalVideoItems.class));
        videos.add(new Gson().fromJson("{id:'402',title:'Lantern Song',duration:'212',type:'Music Video',artists:[{id:102,name:'The Lanterns'}]}", TidalVideoItems.class));
        // Index 1 picks the second video, 402 "Lantern Song", which the later assertions expect.
        Utils.sendPlayVideoArr(main, videos, 1, 15, -1);
        // A one-element array, so the lambda can keep the intent it polled.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so it is stored in started[0] as
        // soon as it appears.
        runUntil(() -> (started[0] = shadowOf(mApp).getNextStartedActivity()) != null);
        assertEquals(TidalVideoPlayerActivity.class.getName(), started[0].getComponent().getClassName());
        mActivity = Robolectric.buildActivity(TidalVideoPlayerActivity.class, started[0]).setup().get();
        mPlayer = (ExoPlayer) ((PlayerView) mActivity.findViewById(R.id.player_view)).getPlayer();
        // A non-null manifest means the HLS playlist was fetched and parsed.
        runUntil(() -> mPlayer.getCurrentManifest() != null);
    }

    /** Runs the clock on, for the player's own threads and the app's delayed messages. */
    private static void runUntil(BooleanSupplier condition) {
        // A ten-second limit in real time: 10_000_000_000 ns is 10 s.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            // Each round gives 50 ms of looper time and then 20 ms of real sleep, so the player's
            // own threads can move on between looper turns.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * getDeclaredField looks only at the runtime class, not its superclasses, so the name must be
     * declared there.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private List<Intent> sent(String action) {
        List<Intent> found = new ArrayList<>();
        // The shadow keeps every broadcast sent so far, so the list covers the whole test.
        for (Intent i : shadowOf(mApp).getBroadcastIntents()) if (action.equals(i.getAction())) found.add(i);
        return found;
    }

    @Test
    public void theQueuedVideoPlaysItsHlsStreamAndReportsItsState() throws Exception {
        play();
        String stream = mPlayer.getCurrentMediaItem().localConfiguration.uri.toString();
        // The URL must end with the video's path and the sign-in token as its query.
        assertTrue(stream, stream.endsWith("/media/videos/402/master.m3u8?token=" + mToken));
        assertTrue(mPlayer.getCurrentManifest() instanceof HlsManifest);
        // Reflection reaches ExoPlayer's internal player to check that the app's LoadController is
        // the one in use.
        assertTrue(field(field(mPlayer, "internalPlayer"), "loadControl") instanceof LoadController);
        assertEquals("Lantern Song", ((TextView) mActivity.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(Devices.audio().mCalls.contains("setMedia TIDAL_VIDEO"));

        // Tapping play while the video plays pauses it; the paused state is then read from the
        // audio stub under TIDAL_VIDEO.
        mActivity.findViewById(R.id.play_button_mediacontroller).performClick();
        assertFalse(mPlayer.getPlayWhenReady());
        CurrentStateItem state = Devices.audio().player("TIDAL_VIDEO").mMediaState;
        assertEquals("TIDAL_VIDEO", state.getPlayType());
        assertFalse(state.isPlaying());
        assertEquals("Lantern Song", state.getTitleName());
        // The cover and the quality came from the video's info.
        assertEquals("https://resources.tidal.com/images/v1v1v1v1/0402/640x640.jpg", state.getThumbnail().get(0));
        assertTrue(state.getSubAppCurrentData().contains("\"audioQuality\":\"MP4_720P\""));
    }

    @Test
    public void theControlsReachThePlayService() {
        play();
        // A package with the queue app's name is installed, so the playlist control can start that
        // app's activity.
        PackageInfo queueApp = new PackageInfo();
        queueApp.packageName = "com.renmeren.rosequeue";
        shadowOf(mApp.getPackageManager()).installPackage(queueApp);
        int[] controls = {R.id.iv_favorite, R.id.iv_repeat, R.id.iv_shuffle, R.id.iv_playlist, R.id.iv_queue,
                R.id.next_button_mediacontroller, R.id.back_button_mediacontroller};
        // Clicks each control once; the favorite reaches the server later, so the wait is on the
        // server's favorites.
        for (int id : controls) mActivity.findViewById(id).performClick();
        runUntil(() -> Servers.music().favorites("VIDEO").contains("402"));

        List<String> calls = Devices.queue().mCalls;
        // The slice from "onNextPlay 0" through "onPrevPlay" must be exactly these two, so the
        // next and previous calls are adjacent and in this order.
        assertEquals(List.of("onNextPlay 0", "onPrevPlay"), calls.subList(calls.indexOf("onNextPlay 0"), calls.indexOf("onPrevPlay") + 1));
        assertEquals(2, Devices.queue().getRepeat());
        assertEquals(1, Devices.queue().getShuffle());
        List<String> started = new ArrayList<>();
        // Drains every started intent, because the queue activity need not be the last one
        // started.
        for (Intent i; (i = shadowOf(mApp).getNextStartedActivity()) != null; ) started.add(i.getComponent().getClassName());
        assertTrue(started.toString(), started.contains("com.renmeren.rosequeue.ui.activity.TotalPlaylistActivity"));
        // A single tap gives exactly one go-to-queue broadcast.
        assertEquals(1, sent("com.renmeren.common.ACTION_ROSE_GO_TO_TOTAL_QUEUE").size());
    }

    @Test
    public void thePlayerOpensOnADeviceWithNoPlayInfoMode() {
        play();
        // Until a mode is chosen, the device's settings answer the key without a value.
        RoseWareSharedProviderStandIn.VALUES.remove("play_info_mode");
        // A second player is built from the same intent after the key is removed; isFinishing
        // false means it did not close itself.
        TidalVideoPlayerActivity again = Robolectric.buildActivity(TidalVideoPlayerActivity.class, mActivity.getIntent()).setup().get();
        assertFalse(again.isFinishing());
    }

    @Test
    public void hdmiOnSendsTheVideoToTheSecondScreen() {
        play();
        // The HDMI setting is turned on before the broadcast arrives.
        Provider.setHdmiDB(mApp, true);
        // The device tells of the connected HDMI screen.
        mApp.sendBroadcast(new Intent("android.intent.action.HDMIINTENT").putExtra("state", true));
        // Waits until the dual-screen stub has a TIDAL_VIDEO callback registered.
        runUntil(() -> Devices.dualScreen().callback("TIDAL_VIDEO") != null);

        List<Intent> video = sent("com.renmeren.common.ACTION_ROSE_VIDEO");
        // findFirst().get() throws if no send-data broadcast was sent.
        Intent data = video.stream().filter(i -> "com.renmeren.common.ACTION_ROSE_VIDEO_SEND_DATA".equals(i.getStringExtra("BR_KEY"))).findFirst().get();
        assertEquals(mPlayer.getCurrentMediaItem().localConfiguration.uri.toString(), data.getStringExtra("video_uri"));
        assertEquals("Lantern Song", data.getStringExtra("video_title"));
        assertTrue(video.stream().anyMatch(i -> i.getBooleanExtra("suspendValue", false)));

        // A touch on the thumb that moves nothing seeks nowhere.
        SeekBar seek = mActivity.findViewById(R.id.dual_view).findViewById(R.id.music_top_play_progress);
        // layout gives the bar a size so its thumb has bounds; x is the padding plus the thumb's
        // centre minus the thumb offset, the thumb's centre in view coordinates.
        seek.layout(0, 0, 600, 40);
        float x = seek.getPaddingLeft() + seek.getThumb().getBounds().exactCenterX() - seek.getThumbOffset();
        // A down and an up at the same point, with no move between them.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, seek.getHeight() / 2f, 0));
        }
        // Runs the posted work before the seek broadcasts are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, sent("com.renmeren.remote.play.seekto").size());
    }

    @Test
    public void theResetButtonLoadsTheVideoAgain() {
        play();
        // The repeat mode read before the reset must be the same afterwards.
        int repeat = Devices.queue().getRepeat();
        mActivity.findViewById(R.id.iv_reset).performClick();
        // Reset replaces the player, so the wait is for a new instance that has its own manifest.
        runUntil(() -> ((PlayerView) mActivity.findViewById(R.id.player_view)).getPlayer() != mPlayer
                && ((PlayerView) mActivity.findViewById(R.id.player_view)).getPlayer().getCurrentManifest() != null);
        assertEquals(repeat, Devices.queue().getRepeat());
    }

    @Test
    public void hdmiOnBeforeAVideoIsLoadedSendsNoTitle() {
        StubSetup.install();
        Servers.signIn(mApp);
        // Built with no intent, so no video has been loaded.
        mActivity = Robolectric.buildActivity(TidalVideoPlayerActivity.class).setup().get();
        Provider.setHdmiDB(mApp, true);
        mApp.sendBroadcast(new Intent("android.intent.action.HDMIINTENT").putExtra("state", true));
        runUntil(() -> Devices.dualScreen().callback("TIDAL_VIDEO") != null);
        Intent data = sent("com.renmeren.common.ACTION_ROSE_VIDEO").stream()
                .filter(i -> "com.renmeren.common.ACTION_ROSE_VIDEO_SEND_DATA".equals(i.getStringExtra("BR_KEY"))).findFirst().get();
        // With no video loaded, the title sent to the second screen is an empty string.
        assertEquals("", data.getStringExtra("video_title"));
    }
}
