/*
 * Checks the cache-clearing service, CacheFileCheckService, in each of its modes on a folder under
 * external storage. It also checks how the play service answers the device's broadcasts asking it
 * to delete app data or report a playlist's last update. fill() builds the folder with a marker
 * file and two track files and queues matching downloads, one finished and one still running.
 * run() starts the service with the intent the app itself builds and waits until the service stops
 * itself. broadcast() returns the latest recorded broadcast with a given action, or null, so the
 * tests can wait for an answer by polling it.
 */
package com.renmeren.rosetidal.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.renmeren.rosetidal.common.SharedPrefManager;
import com.renmeren.stubs.MainLooper;
import com.renmeren.stubs.Servers;
import com.renmeren.stubs.StubSetup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.TreeSet;

/** The cache folder's clean-ups, and the device's data-delete and playlist-update questions to the play service. */
@RunWith(RobolectricTestRunner.class)
public class CacheServiceTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final File mCache = new File(Environment.getExternalStorageDirectory(), "usb1/TidalCache");

    @Before
    public void setUp() {
        StubSetup.install();
    }

    /** The folder as the app leaves it: .nomedia, a finished track 301 and track 302 still downloading. */
    private void fill() throws IOException {
        mCache.mkdirs();
        // The .cash names match the download destinations queued below, which ties each file to a
        // download whose status decides whether it is kept.
        for (String name : new String[]{".nomedia", "301.cash", "302.cash"}) new File(mCache, name).createNewFile();
        DownloadManager manager = (DownloadManager) mApp.getSystemService(Context.DOWNLOAD_SERVICE);
        for (String id : new String[]{"301", "302"}) {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://media/" + id))
                    .setTitle(id).setDestinationUri(Uri.fromFile(new File(mCache, id + ".cash")));
            manager.enqueue(request);
            // The status is set on the request's shadow after it is queued: 301 is finished, 302
            // still running.
            shadowOf(request).setStatus(id.equals("301") ? DownloadManager.STATUS_SUCCESSFUL : DownloadManager.STATUS_RUNNING);
        }
    }

    /** Starts the service with the app's intent and waits until its worker has finished. */
    private void run(int type) {
        Intent intent = CacheFileCheckService.getCacheFileCheckService(mApp, mCache.getPath(), type, false);
        // create() and then startCommand(0, 1) imitate the system starting the service once, with
        // start id 1.
        ServiceController<CacheFileCheckService> service = Robolectric.buildService(CacheFileCheckService.class, intent).create().startCommand(0, 1);
        MainLooper.idleUntil(() -> shadowOf(service.get()).isStoppedBySelf());
    }

    private String files() {
        // A TreeSet sorts the names, so the result does not depend on the order the file system
        // lists them in.
        return new TreeSet<>(Arrays.asList(mCache.list())).toString();
    }

    private Intent broadcast(String action) {
        // reduce keeps the last match, so a repeated answer is read in its newest form.
        return shadowOf(mApp).getBroadcastIntents().stream().filter(i -> action.equals(i.getAction())).reduce((a, b) -> b).orElse(null);
    }

    @Test
    public void eachModeDeletesWhatItShould() throws IOException {
        SharedPrefManager.setCachePath(mApp, mCache.getPath());
        fill();
        run(CacheFileCheckService.CACHE_FILE_DELETE);
        // CACHE_FILE_DELETE removes only the unfinished 302 file and keeps the finished track and
        // the marker file.
        assertEquals("[.nomedia, 301.cash]", files());

        run(CacheFileCheckService.CACHE_ALL_FILE_DELETE);
        // CACHE_ALL_FILE_DELETE empties the folder except for .nomedia and also removes the queued
        // downloads.
        assertEquals("[.nomedia]", files());
        assertEquals(0, shadowOf((DownloadManager) mApp.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());

        run(CacheFileCheckService.CACHE_DELETE);
        // CACHE_DELETE removes the folder itself.
        assertFalse(mCache.exists());

        fill();
        run(CacheFileCheckService.DATA_CLEAR);
        assertFalse(mCache.exists());
        // DATA_CLEAR removes the folder and also reports the package name back to the device.
        assertEquals(mApp.getPackageName(), broadcast("com.renmeren.common.ACTION_APP_DATA_DELETE").getStringExtra("Value"));
    }

    @Test
    public void theDataDeleteCheckClearsTheCacheOrAnswersAtOnce() {
        PlaybackTest.startService();
        Intent check = new Intent("com.renmeren.common.ACTION_APP_DATA_DELETE_CHECK").putExtra("Value", mApp.getPackageName());
        mApp.sendBroadcast(check);
        // No cache path is stored yet, so the play service answers the check at once with the
        // data-delete broadcast.
        MainLooper.idleUntil(() -> broadcast("com.renmeren.common.ACTION_APP_DATA_DELETE") != null);

        // Once a cache path is stored, the same check starts the service in DATA_CLEAR mode for
        // that path instead of answering directly.
        SharedPrefManager.setCachePath(mApp, mCache.getPath());
        mApp.sendBroadcast(check);
        Intent[] started = new Intent[1];
        // Started services whose intent is not DATA_CLEAR are skipped. The one-element array lets
        // the lambda pass the matching intent back out.
        MainLooper.idleUntil(() -> (started[0] = shadowOf(mApp).getNextStartedService()) != null
                && started[0].getIntExtra("type", -1) == CacheFileCheckService.DATA_CLEAR);
        assertEquals(mCache.getPath(), started[0].getStringExtra("path"));
    }

    @Test
    public void aPlaylistsLastUpdateIsAnsweredFromTheReplacement() {
        Servers.signIn(mApp);
        PlaybackTest.startService();
        Intent get = new Intent("com.renmeren.common.ACTION_PLAYLIST_LAST_UPDATE_TIME_GET").putExtra("type", "TIDAL");
        // Each request uses a fresh copy of the template intent, so the id extra of one request
        // does not carry into the next.
        mApp.sendBroadcast(new Intent(get).putExtra("id", "5e0d6c8a-0001-4f00-9000-00000000e001"));
        MainLooper.idleUntil(() -> broadcast("com.renmeren.common.ACTION_PLAYLIST_LAST_UPDATE_TIME_VALUE") != null);
        Intent value = broadcast("com.renmeren.common.ACTION_PLAYLIST_LAST_UPDATE_TIME_VALUE");
        // The update time is passed on as the same string the server sent, and the track count
        // includes videos.
        assertEquals("2024-03-01T18:00:00.000+0000", value.getStringExtra("Value"));
        // Three tracks and a video.
        assertEquals(4, value.getIntExtra("trackCnt", 0));

        // An unknown playlist id is answered with the fail action instead of a value.
        mApp.sendBroadcast(new Intent(get).putExtra("id", "no-such-playlist"));
        MainLooper.idleUntil(() -> broadcast("com.renmeren.common.ACTION_PLAYLIST_LAST_UPDATE_TIME_FAIL") != null);
    }
}
