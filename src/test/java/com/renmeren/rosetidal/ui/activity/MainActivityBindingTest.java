/*
 * Checks that building MainActivity binds TidalMediaPlayService. After a second of looper time,
 * the activity's static mService is the binder from Devices.playService(), and a repeat mode set
 * on the device queue reads back through it.
 */
package com.renmeren.rosetidal.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renmeren.stubs.Devices;
import com.renmeren.stubs.StubSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** MainActivity binds the app's play service, which binds the device's queue in turn. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityBindingTest {

    @Test
    public void bindsThePlayService() throws Exception {
        StubSetup.install();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Binding finishes through posted callbacks, so the main looper runs for a second before
        // mService is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertSame(Devices.playService().getBinder(), MainActivity.mService);
        Devices.queue().setRepeat("TIDAL", 1);
        assertEquals(1, MainActivity.mService.getRepeat());
    }
}
