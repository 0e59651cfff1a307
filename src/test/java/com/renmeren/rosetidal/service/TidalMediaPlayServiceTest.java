package com.renmeren.rosetidal.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.renmeren.rosetidal.ITidalMediaPlayService;
import com.renmeren.rosetidal.network.data.TidalItems;
import com.renmeren.rosetidal.utils.Utils;
import com.renmeren.stubs.Devices;
import com.renmeren.stubs.StubSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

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
        // Opened on the queue before the service exists, so the service finds it when it binds.
        Devices.queue().setOpenPlaylist("TIDAL", "restore", null, 0, 12, -1);

        TidalMediaPlayService service = Robolectric.buildService(TidalMediaPlayService.class).create().get();
        // onCreate sends its binding message for uptime 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The service has registered its callback with the queue under TIDAL.
        assertNotNull(Devices.queue().callback("TIDAL"));
        // The queue handed back its track; the service registered with the audio service and told it.
        assertEquals(1, Devices.audio().callbacks().size());
        assertEquals("First Light", Devices.audio().player("TIDAL").mMediaState.getTitleName());

        ITidalMediaPlayService binder = ITidalMediaPlayService.Stub.asInterface(service.onBind(new Intent()));
        // The first toggle lands on REPEAT_ALL, and the service and the queue then agree on it.
        assertEquals(TidalMediaPlayService.REPEAT_ALL, binder.repeatToggle());
        assertEquals(TidalMediaPlayService.REPEAT_ALL, binder.getRepeat());
        assertEquals(TidalMediaPlayService.REPEAT_ALL, Devices.queue().getRepeat());

        // Another app's view of the binder: without the local interface, asInterface builds the
        // Proxy, and the play list crosses as a parcel.
        IBinder local = service.onBind(new Intent());
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Forwards every transaction unchanged, so only queryLocalInterface differs from
                // the real binder.
                return local.transact(code, data, reply, flags);
            }
        };
        // The play list is written to a parcel and read back, so the restored track must survive
        // the round trip.
        List<TidalItems> playList = ITidalMediaPlayService.Stub.asInterface(remote).getPlayList();
        assertEquals(1, playList.size());
        assertEquals("First Light", playList.get(0).getTitle());
    }
}
