/*
 * Robolectric tests that send a play list from the app into the play service and check what
 * reaches the device's queue and audio player: the queue's recorded calls, the player's data
 * source and next URLs, toasts, broadcasts and download requests. setUp calls StubSetup.install,
 * signs in to get the token that every stream URL must end with, and keeps the queue whose calls
 * the tests read. startService binds the play service and idles the main looper for a second so
 * its delayed binding runs. tracks builds catalogue items from the TRACKS JSON, and
 * RemoteControlTest reuses both helpers. Results arrive over several looper turns, so the tests
 * wait through MainLooper.idleUntil.
 */
package com.renmeren.rosetidal.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.renmeren.rosetidal.ITidalMediaPlayService;
import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.common.SharedPrefManager;
import com.renmeren.rosetidal.network.data.TidalItems;
import com.renmeren.rosetidal.network.data.TidalModeItem;
import com.renmeren.rosetidal.ui.activity.MainActivity;
import com.renmeren.rosetidal.ui.adapter.TidalListItemAdapter;
import com.renmeren.rosetidal.utils.Utils;
import com.renmeren.stubs.AudioServiceStandIn;
import com.renmeren.stubs.Devices;
import com.renmeren.stubs.MainLooper;
import com.renmeren.stubs.QueueServiceStandIn;
import com.renmeren.stubs.Servers;
import com.renmeren.stubs.StubSetup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * A play list goes from the app through the play service to the device's queue, and the queue's
 * item comes back and goes to the device's audio service as the replacement's stream URL.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * Single-quoted JSON keyed by track id as a string, which Gson's lenient parsing accepts. Only
     * 307 has an audioModes list and only 301 has an album, so each test picks its track by the
     * property it needs.
     */
    static final String TRACKS = "{'301':{'id':301,'title':'Morning Tide','artists':[{'id':101,'name':'Ada Reed'}],'album':{'id':201,'title':'Quiet Harbour'}},"
            + "'304':{'id':304,'title':'Paper Moon','artists':[{'id':102,'name':'The Lanterns'}]},"
            + "'306':{'id':306,'title':'Sunward','artists':[{'id':103,'name':'Mira Sol'}]},"
            + "'307':{'id':307,'title':'Golden Hour','audioModes':['DOLBY_ATMOS'],'artists':[{'id':103,'name':'Mira Sol'}]}}";
    private final Application mApp = RuntimeEnvironment.getApplication();
    private QueueServiceStandIn mQueue;
    /**
     * Sign-in token; assertStream requires each stream URL to end with it as the token query
     * parameter.
     */
    private String mToken;

    @Before
    public void setUp() {
        StubSetup.install();
        mToken = Servers.signIn(mApp);
        mQueue = Devices.queue();
    }

    /** Catalogue tracks by id, as the app's lists hold them. */
    public static ArrayList<TidalItems> tracks(Integer... ids) {
        // The whole table is parsed on each call, and each requested id is then looked up by its
        // string key. The list keeps the argument order, and a repeated id gives a repeated item.
        com.google.gson.JsonObject all = new Gson().fromJson(TRACKS, com.google.gson.JsonObject.class);
        ArrayList<TidalItems> list = new ArrayList<>();
        // An id that is not in TRACKS gives a null element, which Gson turns into a null entry
        // rather than an exception.
        for (int id : ids) list.add(new Gson().fromJson(all.get(String.valueOf(id)), TidalItems.class));
        return list;
    }

    /** Binds the play service as an app does, which creates it; it binds the queue and audio a second later. */
    public static ITidalMediaPlayService startService() {
        Application app = RuntimeEnvironment.getApplication();
        // The anonymous connection stores the binder in this one-slot array, because a captured
        // local variable must be effectively final.
        ITidalMediaPlayService[] binder = new ITidalMediaPlayService[1];
        // BIND_AUTO_CREATE makes the bind create the service. The connection is never unbound, so
        // the service stays bound for the rest of the test.
        app.bindService(new Intent().setComponent(new ComponentName(app, TidalMediaPlayService.class)), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder[0] = ITidalMediaPlayService.Stub.asInterface(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // A second of looper time delivers onServiceConnected and the binding of the queue and
        // audio; without it, binder[0] would still be null when it is returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return binder[0];
    }

    static AudioServiceStandIn.Player player() {
        return Devices.audio().player("TIDAL");
    }

    /** The replacement's stream URL of a track: its own address, then the media path. */
    private void assertStream(int id, String file, String url) {
        // Only the end of the URL is checked, so the host can be anything. For example, track 301
        // with HIGH.m4a needs the suffix /media/tracks/301/HIGH.m4a?token= followed by the token;
        // the URL itself is the failure message.
        assertTrue(url, url.endsWith("/media/tracks/" + id + "/" + file + "?token=" + mToken));
    }

    @Test
    public void aTrackTapInATabRowPlaysItsStream() {
        // setup() runs create, start and resume, and the idle that follows lets the tabs' first
        // loads run.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        featuredTrackRow(activity).getChildAt(0).performClick();
        // The click only starts the chain, so the test polls until the player has a data source.
        // The check below reads the second queue call, whose list id varies, hence the \d+ in the
        // pattern.
        MainLooper.idleUntil(() -> player().mDataSource != null);

        // The device's play-type setting is unset here: "play now".
        assertTrue(mQueue.mCalls.toString(), mQueue.mCalls.get(1).matches("setOpenPlaylist TIDAL \\d+ null 0 15 -1"));
        // 301 is the row's first track, so tapping child 0 must open its HIGH.m4a stream.
        assertStream(301, "HIGH.m4a", player().mDataSource);
    }

    /** Waits for the Featured tab's track row to show its tracks. */
    public static RecyclerView featuredTrackRow(MainActivity activity) {
        RecyclerView[] row = new RecyclerView[1];
        // The assignment inside the condition keeps the latest search result, so the row that is
        // returned is the one that passed the check. The row must also have at least one child,
        // since the test clicks child 0.
        MainLooper.idleUntil(() -> (row[0] = trackRow(activity.getWindow().getDecorView())) != null && row[0].getChildCount() > 0);
        return row[0];
    }

    /**
     * Depth-first search. It returns at once a RecyclerView whose TidalListItemAdapter holds a
     * TRACK item; otherwise it searches the children in order and the first match wins. It returns
     * null when nothing matches, including for a leaf view.
     */
    private static RecyclerView trackRow(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof TidalListItemAdapter) {
            TidalModeItem item = ((TidalListItemAdapter) ((RecyclerView) view).getAdapter()).getItem();
            if (item != null && item.getModelType() == TidalModeItem.TYPE.TRACK) return (RecyclerView) view;
        }
        // The instanceof test in the loop condition ends the loop for a view that is not a group,
        // before any cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = trackRow(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void theNextTrackIsHandedOnAndPlaysGapless() throws Exception {
        // Kept so the test can ask the service which track is current after the gapless hand-over.
        ITidalMediaPlayService binder = startService();
        // Type 18 at index 0 queues both tracks, so 304's URL must reach the player ahead of time
        // as its only next URL.
        Utils.sendPlayTrackArr(mApp, tracks(301, 304), 0, 18, -1);
        MainLooper.idleUntil(() -> player().mNextUrls.size() == 1);
        assertStream(304, "HIGH.m4a", player().mNextUrls.get(0));

        // Completing the current stream must make the service report a gapless move to the queue,
        // after which the binder gives 304 as the current track.
        Devices.audio().complete("TIDAL");
        MainLooper.idleUntil(() -> mQueue.mCalls.contains("onGapLess TIDAL"));
        assertEquals(304, binder.getCurrentPlay().getId());

        Utils.sendPlayTrackArr(mApp, tracks(306), 0, 19, -1);
        // 18 and 19 are the setting's "from here" forms of clear-and-add and add-last.
        assertTrue(mQueue.mCalls.get(1).matches("setOpenPlaylist TIDAL \\d+ null 0 12 -1"));
        // mCalls is never cleared in this test, so index 1 above still holds the first send's
        // call, in which 18 arrived as 12. A third queue item means 306 was added after the two,
        // and the last call shows that 19 arrived as 13.
        MainLooper.idleUntil(() -> mQueue.mItems.size() == 3);
        assertTrue(mQueue.mCalls.get(mQueue.mCalls.size() - 1).matches("setOpenPlaylist TIDAL \\d+ null 0 13 -1"));
    }

    @Test
    public void aDolbyAtmosOnlyTrackIsRefusedWithAToast() {
        // The binder is not used; the service only has to be running and bound.
        startService();
        // 307 is the only track with an audioModes list. The service refuses it: the queue gets
        // error code 0, the user gets the dolby_not_support toast, and the player never gets a
        // data source.
        Utils.sendPlayTrackArr(mApp, tracks(307), 0, 15, -1);
        MainLooper.idleUntil(() -> mQueue.mCalls.contains("onError TIDAL 0"));
        assertEquals(mApp.getString(R.string.dolby_not_support), ShadowToast.getTextOfLatestToast());
        assertNull(player().mDataSource);
    }

    @Test
    public void aMissingStreamUrlIsAnOpenError() {
        // Set before the service starts, so the first stream request for 301 comes back without a
        // URL. This leads to queue error code 1 and an open-error broadcast.
        Servers.music().withholdStreamUrl(301);
        startService();
        Utils.sendPlayTrackArr(mApp, tracks(301), 0, 15, -1);
        MainLooper.idleUntil(() -> mQueue.mCalls.contains("onError TIDAL 1"));
        assertTrue(shadowOf(mApp).getBroadcastIntents().stream().anyMatch(i -> "rose.audio.open.error".equals(i.getAction())));
    }

    @Test
    public void aStreamedTrackIsCachedAndItsFinishedFilePlaysNextTime() throws IOException {
        // Cache folder under Robolectric's external storage. The service is pointed at it and set
        // to play from the cache before it starts.
        File cache = new File(Environment.getExternalStorageDirectory(), "usb1/TidalCache");
        cache.mkdirs();
        SharedPrefManager.setCachePath(mApp, cache.getPath());
        SharedPrefManager.setUseCachePlay(mApp, true);
        startService();
        // Two tracks, so a download is queued for both the playing track and the next one.
        Utils.sendPlayTrackArr(mApp, tracks(301, 304), 0, 18, -1);
        MainLooper.idleUntil(() -> player().mDataSource != null);
        assertStream(301, "HIGH.m4a", player().mDataSource);

        // A second after each stream URL, the service asks for the file's size and queues its
        // download: the playing and the next track's, each filed under its own track.
        List<Intent> started = new ArrayList<>();
        // Each round idles 200 ms of looper time and drains the started services, keeping only
        // DownloadService intents. It stops when exactly two have been collected, one per track.
        MainLooper.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            for (Intent next; (next = shadowOf(mApp).getNextStartedService()) != null; ) {
                if (next.getComponent().getClassName().equals(DownloadService.class.getName())) started.add(next);
            }
            return started.size() == 2;
        });
        ShadowDownloadManager downloads = shadowOf((DownloadManager) mApp.getSystemService(Context.DOWNLOAD_SERVICE));
        DownloadManager.Request request = null;
        for (int i = 0; i < 2; i++) {
            // Each captured intent runs in a new DownloadService, which must stop itself once it
            // has handled the request. The loop then reads request i, which assumes each run
            // enqueues exactly one request.
            ServiceController<DownloadService> download = Robolectric.buildService(DownloadService.class, started.get(i)).create().startCommand(0, 1);
            MainLooper.idleUntil(() -> shadowOf(download.get()).isStoppedBySelf());
            String title = shadowOf(downloads.getRequest(i)).getTitle().toString();
            // The title is the track id, and the destination is that id with a .cash suffix in the
            // cache folder; for example, title 301 gives TidalCache/301.cash.
            assertEquals(new File(cache, title + ".cash").getPath(), shadowOf(downloads.getRequest(i)).getDestination().getPath());
            // The two downloads can be queued in either order, so 301's request is picked by its
            // title.
            if (title.equals("301")) request = downloads.getRequest(i);
        }
        assertTrue(request != null);

        // The device's download manager finishes it.
        try (FileOutputStream out = new FileOutputStream(new File(cache, "301.cash"))) {
            // Writes 4096 zero bytes as the downloaded content. Together with the SUCCESSFUL
            // status set next, this lets the service treat 301 as cached.
            out.write(new byte[4096]);
        }
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Playing 301 again must now give the local file path instead of an http URL.
        Utils.sendPlayTrackArr(mApp, tracks(301), 0, 18, -1);
        MainLooper.idleUntil(() -> !player().mDataSource.startsWith("http"));
        assertEquals(new File(cache, "301.cash").getPath(), player().mDataSource);
    }

    @Test
    public void atTheQueuesEndTheArtistsTracksAndVideosAreRecommended() {
        startService();
        // Recommend mode on the queue lets the service add tracks when the list runs out.
        mQueue.setRecommandMode(true);
        Utils.sendPlayTrackArr(mApp, tracks(301), 0, 15, -1);
        // Playback must have started, so that the completion below ends the only queued track.
        MainLooper.idleUntil(() -> Devices.audio().isPlaying("TIDAL"));
        Devices.audio().complete("TIDAL");
        // Any entry beyond the first one was added by the recommendation step.
        MainLooper.idleUntil(() -> mQueue.mItems.size() > 1);

        // A sorted set, so the comparison ignores the order and any repeats. subList skips the
        // played entry at index 0.
        Set<Integer> ids = new TreeSet<>();
        for (QueueServiceStandIn.Entry entry : mQueue.mItems.subList(1, mQueue.mItems.size())) {
            ids.add(new Gson().fromJson(entry.mJson, TidalItems.class).getId());
        }
        // Ada Reed's top tracks and her video, from the replacement.
        assertEquals(new TreeSet<>(Arrays.asList(301, 302, 303, 401)), ids);
    }
}
