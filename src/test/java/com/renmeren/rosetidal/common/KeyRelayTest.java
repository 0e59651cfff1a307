/*
 * Drives MainActivity under Robolectric to check how keys, toasts and the option key pass between
 * the app and the device as broadcasts. Each test begins with start(), which installs the
 * replacement servers, signs in, builds the activity, lets the main looper run for a second and
 * then clears the recorded broadcasts. Because of that clearing, keysSent() sees only what the
 * test itself caused. keysSent() keeps the broadcasts with the key-code action and collects their
 * "Value" extras in order, and press() sends a down and an up event as one key press.
 */
package com.renmeren.rosetidal.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.network.data.TrackResponse;
import com.renmeren.rosetidal.service.PlaybackTest;
import com.renmeren.rosetidal.ui.activity.CurrentPlayActivity;
import com.renmeren.rosetidal.ui.activity.MainActivity;
import com.renmeren.rosetidal.ui.activity.MusicOptionActivity;
import com.renmeren.rosetidal.utils.Utils;
import com.renmeren.stubs.Servers;
import com.renmeren.stubs.StubSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Keys and toasts go out to the device as broadcasts; the device's option key comes back in. */
@RunWith(RobolectricTestRunner.class)
public class KeyRelayTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    private MainActivity start() {
        StubSetup.install();
        Servers.signIn(mApp);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Running the main looper for a second first lets work that start-up scheduled finish
        // before the record is cleared. Otherwise broadcasts it sent later would mix into the
        // assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(mApp).clearBroadcastIntents();
        return activity;
    }

    private List<Integer> keysSent() {
        List<Integer> keys = new ArrayList<>();
        for (Intent i : shadowOf(mApp).getBroadcastIntents()) {
            // A matching broadcast that has no "Value" extra is recorded as -1, so a missing extra
            // still shows in the list.
            if ("com.renmeren.common.ACTION_ROSE_KEY_CODE".equals(i.getAction())) keys.add(i.getIntExtra("Value", -1));
        }
        return keys;
    }

    private static void press(MainActivity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    @Test
    public void keysAreBroadcastAndBackAndArrowRepeatsAreHeld() throws InterruptedException {
        MainActivity activity = start();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F10));
        // At this point only the down event has been dispatched, and it alone has produced one
        // broadcast.
        assertEquals(Collections.singletonList(KeyEvent.KEYCODE_F10), keysSent());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F10));
        press(activity, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        // There are only two entries after three more events (F10 up, play/pause down and up), so
        // up events are not relayed.
        assertEquals(List.of(KeyEvent.KEYCODE_F10, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE), keysSent());

        // On the main screen Back is held; elsewhere it goes back.
        press(activity, KeyEvent.KEYCODE_BACK);
        assertFalse(activity.isFinishing());
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(mApp, CurrentPlayActivity.class);
        // With CurrentPlayActivity as the top task, the activity no longer counts as the main
        // screen, so the next Back finishes it.
        shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        press(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
        // Back is not relayed: the count stays at the two keys sent earlier.
        assertEquals(2, keysSent().size());

        // An arrow within 150 ms of the last one is swallowed (consumed, no focus move).
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        // The first arrow returns false and is left to normal handling. The same event sent again
        // at once returns true, which means it was consumed.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, down));
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, down));
        // 160 ms is just past the 150 ms window, so this press is treated like the first one.
        Thread.sleep(160); // the guard reads the wall clock
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, down));
    }

    @Test
    public void toastsAreRelayed() {
        MainActivity activity = start();
        // A string-resource toast and a free-text message each go out as a broadcast. The first
        // carries the resolved text with pop_type 0, the second its own text with pop_type 1.
        Utils.showToast(activity, R.string.toast_no_dir);
        Utils.showTidalMsg(activity, "Stream refused");
        List<Intent> sent = shadowOf(mApp).getBroadcastIntents();
        assertEquals("com.renmeren.show.toast.noti", sent.get(0).getAction());
        assertEquals("TIDAL", sent.get(0).getStringExtra("type"));
        assertEquals(mApp.getString(R.string.toast_no_dir), sent.get(0).getStringExtra("message"));
        assertEquals(0, sent.get(0).getIntExtra("pop_type", -1));
        assertEquals("Stream refused", sent.get(1).getStringExtra("message"));
        assertEquals(1, sent.get(1).getIntExtra("pop_type", -1));
        // The free-text message is also shown on the app's own screen as a toast, with a prefix.
        assertEquals("Tidal Msg : Stream refused", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void optionKeyOpensTheOptionsOfTheFocusedRow() {
        MainActivity activity = start();
        // The Featured tab's track row; its first track gets the focus.
        PlaybackTest.featuredTrackRow(activity).getChildAt(0).requestFocus();

        // The option key comes in from the device as a broadcast. Running the main looper delivers
        // it to the activity before the started intent is read.
        activity.sendBroadcast(new Intent("com.renmeren.common.ACTION_ROSE_KEY_OPTION"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MusicOptionActivity.class.getName(), started.getComponent().getClassName());
        // Position 0 and group "301" describe the focused first track. The track list is passed as
        // a file path, which is read back here into a TrackResponse.
        assertEquals(0, started.getIntExtra("tidal_position", -1));
        assertEquals("301", started.getStringExtra("tidal_groupid"));
        TrackResponse tracks = Utils.readTextFile(started.getStringExtra("tidal_file"), new TrackResponse(), TrackResponse.class);
        assertEquals("Morning Tide", tracks.getData().get(0).getTitle());
    }
}
