/*
 * Hands a single track download to the system DownloadManager on a worker thread.
 * getDownloadService packs the source URL, the destination file path and the track id into an
 * intent. onHandleIntent unpacks them and keeps the id in a static field, then startDownload
 * enqueues a request that writes straight to the destination file. The request title is the track
 * id as text, and CacheFileCheckService.downloadFailCheck reads that title to find the cache file.
 */
package com.renmeren.rosetidal.service;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.renmeren.rosetidal.utils.LogUtil;

import java.io.File;

public class DownloadService extends IntentService {

    private String TAG = DownloadService.class.getSimpleName();

    private static final String DOWNLOAD_PATH = "DOWNLOAD_PATH";
    private static final String DESTINATION_PATH = "DESTINATION_PATH";
    private static final String TRACK_ID = "TRACK_ID";
    /**
     * The id of the download being handled, read from its own intent in onHandleIntent.
     */
    private static int mTrack_id = 0;

    public DownloadService() {
        super("DownloadSongService");
    }

    public static Intent getDownloadService(Context context, String path, String destinationPath, int track_id) {
        return new Intent(context, DownloadService.class).putExtra(DOWNLOAD_PATH, path).putExtra(DESTINATION_PATH, destinationPath).putExtra(TRACK_ID, track_id);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String downloadPath = intent.getStringExtra(DOWNLOAD_PATH);
        String destinationPath = intent.getStringExtra(DESTINATION_PATH);
        // A missing TRACK_ID extra yields 0, so the download title becomes "0".
        mTrack_id = intent.getIntExtra(TRACK_ID, 0);
        // destinationPath must be present, because new File(null) throws NullPointerException.
        File destinationFile = new File(destinationPath);
        startDownload(downloadPath, destinationFile);
    }

    private void startDownload(String path, File file) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(path));

        request.setDestinationUri(Uri.fromFile(file));
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setTitle(String.valueOf(mTrack_id));
        request.setDescription(path);
        // No notification and no Downloads UI entry are shown for the transfer.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        request.setVisibleInDownloadsUi(false);

        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        /* download start */
        long download_id = downloadManager.enqueue(request);

        // enqueue returned at once with an id that is only logged. The transfer continues in the
        // system after this service finishes.
        LogUtil.logD(TAG, "startDownload()   download_id = " + download_id);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
