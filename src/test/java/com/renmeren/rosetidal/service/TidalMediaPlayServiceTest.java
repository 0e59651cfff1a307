package com.renmeren.rosetidal.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.renmeren.rosetidal.ITidalMediaPlayService;
import com.renmeren.rosetidal.utils.Utils;
import com.renmeren.stubs.Devices;
import com.renmeren.stubs.StubSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The play service finds the device's queue and audio services and answers through its binder. */
@RunWith(RobolectricTestRunner.class)
public class TidalMediaPlayServiceTest {

    @Test
    public void bindsQueueAndAudioAndAnswersThroughItsBinder() throws Exception {
        StubSetup.install();
        // The device's queue already holds a track of this app's, as after a restart.
        Utils.makeFileCheck("restore");
        Utils.writeMusicDataFile("restore", new Gson().fromJson(
                "[{\"id\":1,\"title\":\"First Light\",\"artists\":[{\"id\":7,\"name\":\"Ana\"}]}]", JsonArray.class));
        Devices.queue().setOpenPlaylist("TIDAL", "restore", null, 0, 12, -1);

        TidalMediaPlayService service = Robolectric.buildService(TidalMediaPlayService.class).create().get();
        // onCreate sends its binding message for uptime 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertNotNull(Devices.queue().callback("TIDAL"));
        // The queue handed back its track; the service registered with the audio service and told it.
        assertEquals(1, Devices.audio().callbacks().size());
        assertEquals("First Light", Devices.audio().player("TIDAL").mMediaState.getTitleName());

        ITidalMediaPlayService binder = ITidalMediaPlayService.Stub.asInterface(service.onBind(new Intent()));
        assertEquals(TidalMediaPlayService.REPEAT_ALL, binder.repeatToggle());
        assertEquals(TidalMediaPlayService.REPEAT_ALL, binder.getRepeat());
        assertEquals(TidalMediaPlayService.REPEAT_ALL, Devices.queue().getRepeat());
    }
}
