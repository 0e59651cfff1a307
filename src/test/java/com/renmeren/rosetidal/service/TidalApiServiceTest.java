/*
 * Robolectric tests of TidalApiService's binder as other apps use it through IApiTidalService:
 * search answers JSON, and getMoveInApp opens the screen that matches an item type. bind calls
 * StubSetup.install, creates the service and wraps its onBind result, so each test starts signed
 * out until it calls Servers.signIn. Started activities and toasts are read back from
 * Robolectric's shadows.
 */
package com.renmeren.rosetidal.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renmeren.rosequeue.IApiTidalService;
import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.network.data.TidalItems;
import com.renmeren.rosetidal.network.data.TidalModeItem;
import com.renmeren.rosetidal.ui.activity.GroupDetailActivity;
import com.renmeren.rosetidal.ui.activity.TidalGotoActivity;
import com.renmeren.rosetidal.ui.activity.TidalPlayerActivity;
import com.renmeren.rosetidal.ui.activity.TidalVideoPlayerActivity;
import com.renmeren.stubs.MainLooper;
import com.renmeren.stubs.Servers;
import com.renmeren.stubs.StubSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The API bridge that other apps bind as IApiTidalService. */
@RunWith(RobolectricTestRunner.class)
public class TidalApiServiceTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    private IApiTidalService bind() {
        StubSetup.install();
        // onBind is called directly, with no bindService. asInterface then finds the local stub,
        // so calls run on the test thread.
        return IApiTidalService.Stub.asInterface(Robolectric.buildService(TidalApiService.class).create().get().onBind(new Intent()));
    }

    @Test
    public void searchAnswersTheCatalogueMatchesAsJsonAndNothingWhenLoggedOut() throws Exception {
        IApiTidalService api = bind();
        // While signed out, search answers an empty string instead of JSON.
        assertEquals("", api.getSearchApi("TRACKS", "hour", 0, 10));

        Servers.signIn(mApp);
        // The query comes URL-encoded.
        JsonObject result = new JsonParser().parse(api.getSearchApi("TRACKS", "blue%20hour", 0, 10)).getAsJsonObject();
        List<String> titles = new ArrayList<>();
        // Collects each title in the answer's tracks.items, in the answer's order.
        for (JsonElement track : result.getAsJsonObject("tracks").getAsJsonArray("items")) titles.add(track.getAsJsonObject().get("title").getAsString());
        assertEquals(List.of("Blue Hour Waltz"), titles);
    }

    @Test
    public void moveInAppOpensTheAlbumMixPlaylistArtistAndVideoScreens() throws Exception {
        IApiTidalService api = bind();
        Servers.signIn(mApp);

        // Each call takes a type name and the item as JSON and starts one activity;
        // getNextStartedActivity takes the intents off in turn.
        api.getMoveInApp("ALBUM", "{\"id\":201,\"title\":\"Quiet Harbour\"}");
        Intent album = shadowOf(mApp).getNextStartedActivity();
        assertEquals(GroupDetailActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(TidalModeItem.TYPE.ALBUM, album.getSerializableExtra(GroupDetailActivity.MODE));
        // The album JSON is passed on as a TidalItems whose album carries id 201.
        assertEquals(201, ((TidalItems) album.getParcelableExtra(GroupDetailActivity.DATA)).getAlbum().getId());

        api.getMoveInApp("MIX", "{\"id\":\"0000mix0track01\",\"title\":\"My Mix 1\"}");
        assertEquals(TidalModeItem.TYPE.MIX, shadowOf(mApp).getNextStartedActivity().getSerializableExtra(GroupDetailActivity.MODE));

        api.getMoveInApp("PLAYLIST", "{\"clientKey\":\"5e0d6c8a-0001-4f00-9000-00000000e001\",\"title\":\"Evening Calm\",\"trackCount\":3}");
        Intent playlist = shadowOf(mApp).getNextStartedActivity();
        assertEquals(TidalPlayerActivity.class.getName(), playlist.getComponent().getClassName());
        // The playlist screen loads the playlist's tracks, as many as the member playlist counts.
        Activity screen = Robolectric.buildActivity(TidalPlayerActivity.class, playlist).setup().get();
        RecyclerView tracks = screen.findViewById(R.id.rv_list);
        MainLooper.idleUntil(() -> tracks.getAdapter().getItemCount() == 3);

        api.getMoveInApp("ARTIST", "{\"id\":103,\"name\":\"Mira Sol\"}");
        Intent artist = shadowOf(mApp).getNextStartedActivity();
        assertEquals(TidalGotoActivity.class.getName(), artist.getComponent().getClassName());
        assertEquals(103, ((TidalItems) artist.getParcelableExtra(TidalGotoActivity.TIDAL_ITEM)).getArtist().getId());

        // A video, and the video controls, open the video player in a task of its own.
        api.getMoveInApp("VIDEO", "{\"id\":401,\"title\":\"Morning Tide (Live)\",\"type\":\"Music Video\"}");
        Intent video = shadowOf(mApp).getNextStartedActivity();
        assertEquals(TidalVideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertTrue((video.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(video.hasExtra("isPlay"));
        api.getMoveInApp("video_control", "");
        Intent control = shadowOf(mApp).getNextStartedActivity();
        assertEquals(TidalVideoPlayerActivity.class.getName(), control.getComponent().getClassName());
        // With a default of true, this check fails if the extra is missing, so video_control must
        // set isPlay to false.
        assertFalse(control.getBooleanExtra("isPlay", true));
    }

    @Test
    public void moveInAppWhenLoggedOutOnlyAsksToSignIn() throws Exception {
        bind().getMoveInApp("ALBUM", "{\"id\":201,\"title\":\"Quiet Harbour\"}");
        // Idles so that a toast posted by the binder call is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // While signed out, no screen opens; the only result is the Account toast.
        assertNull(shadowOf(mApp).getNextStartedActivity());
        assertEquals("Account", ShadowToast.getTextOfLatestToast());
    }
}
