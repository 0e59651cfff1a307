/*
 * Clears cached track files and the matching DownloadManager entries on a worker thread, handling
 * one intent at a time as an IntentService. Callers build the intent with
 * getCacheFileCheckService. That call also stores the caller's context in a static field, which
 * the handlers later use for system services, preferences, broadcasts and the UI thread.
 * onHandleIntent reads the path, type and toast flag. It sends CACHE_FILE_DELETE to
 * downloadFailCheck and every other type to removeDbAll.
 */
package com.renmeren.rosetidal.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;

import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.common.SharedPrefManager;
import com.renmeren.rosetidal.utils.LogUtil;
import com.renmeren.rosetidal.utils.Utils;
import com.renmeren.rosetidal.utils.UtilsKt;

import java.io.File;

public class CacheFileCheckService extends IntentService {
    private String TAG = CacheFileCheckService.class.getSimpleName();

    /**
     * Type codes carried in the "type" extra. CACHE_DELETE is also the default when that extra is
     * absent.
     */
    public static int CACHE_DELETE = 0;
    public static int CACHE_ALL_FILE_DELETE = 1;
    public static int CACHE_FILE_DELETE = 2;
    public static int DATA_CLEAR = 3;

    /**
     * Static, so it holds the context from the latest getCacheFileCheckService call and is shared
     * by every instance.
     */
    private static Context mContext;

    public CacheFileCheckService() {
        super("CacheFileCheckService");
    }

    /**
     * Must run before the intent is delivered, because removeDbAll and downloadFailCheck
     * dereference the mContext it sets.
     */
    public static Intent getCacheFileCheckService(Context context, String path, int type, boolean isShowToast) {
        mContext = context;
        Intent intent = new Intent(context, CacheFileCheckService.class);
        intent.putExtra("path",path);
        intent.putExtra("type",type);
        intent.putExtra("isShowToast",isShowToast);
        return intent;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String path =  intent.getStringExtra("path");
        int type = intent.getIntExtra("type", CACHE_DELETE);
        boolean isShowToast = intent.getBooleanExtra("isShowToast",false);

        if(type == CACHE_FILE_DELETE){
            downloadFailCheck();
        }else{
            removeDbAll(type, isShowToast, path);
        }

    }


    public void removeDbAll(final int type, final boolean isShowToast, String path) {
        // CACHE_DELETE and DATA_CLEAR remove the directory with the UtilsKt helper. Any other type
        // reaching here uses Utils.removeDir.
        if (type == CACHE_DELETE || type == DATA_CLEAR) {
            UtilsKt.Companion.removeDir(path);
        } else {
            Utils.removeDir(path);
        }
        // 다운로드 데이터 삭제
        DownloadManager.Query query = new DownloadManager.Query();
        // The status flags are OR'ed, so the query matches downloads in any of these four states
        // and leaves paused ones alone.
        query.setFilterByStatus(DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING
                | DownloadManager.STATUS_SUCCESSFUL | DownloadManager.STATUS_FAILED);
        DownloadManager dm = (DownloadManager) mContext.getSystemService(DOWNLOAD_SERVICE);
        Cursor c = dm.query(query);
        if (c.getCount() > 0) {
            LogUtil.logD(TAG, "removeDbAll _start");
            while (c.moveToNext()) {
                /* tidal item 만 삭제 */
                @SuppressLint("Range") String stringUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                // Removes rows that have no local file yet or whose local URI lies under a
                // /TidalCache/ directory. Downloads stored elsewhere are kept.
                if(stringUri == null || (stringUri != null && stringUri.contains("/TidalCache/"))) {
                    @SuppressLint("Range") long _id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
                    dm.remove(_id);
                }
            }
            LogUtil.logD(TAG, "removeDbAll _end");
        }
        c.close();

        // 설정 앱 데이터 삭제
        if(type == DATA_CLEAR) {
            // For DATA_CLEAR, sends an action carrying this app's package name in the "Value"
            // extra, after the files and download rows are gone.
            mContext.sendBroadcast(new Intent("com.renmeren.common.ACTION_APP_DATA_DELETE").putExtra("Value", mContext.getPackageName()));
        }
        // The toast and the follow-up broadcast are posted through the Activity's runOnUiThread,
        // so with any other kind of context the toast flag has no effect.
        if(mContext instanceof Activity) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isShowToast) {
                        Utils.showToast(mContext, getString(R.string.cache_delete_complete));

                        // The storage-update action is sent one second after the toast. This
                        // Handler uses the main looper because the code runs on the UI thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sendBroadcast(new Intent().setAction("com.renmeren.common.ACTION_TIDAL_CACHE_STORAGE_UPDATE"));
                            }
                        }, 1000);
                    }
                }
            });
        }
    }

    /**
     * Does nothing when the cache directory from SharedPrefManager is missing. A row whose cache
     * file was never created is logged and skipped.
     */
    public void downloadFailCheck(){
        File cacheDir = new File(SharedPrefManager.getCachePath(mContext));
        boolean isStorageExists = cacheDir.exists();

        LogUtil.logD(TAG,"main checkDownloadState() : isStorageExists= "+isStorageExists);

        if(isStorageExists){
            DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterByStatus(DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING
                    | DownloadManager.STATUS_FAILED);
            Cursor cursor = downloadManager.query(query);

            if(cursor != null && cursor.getCount() != 0) {
                LogUtil.logD(TAG,"main checkDownloadState() : cursor.getCount()= "+cursor.getCount());
                // data가 있는 경우 column 데이터를 확인
                cursor.moveToFirst();
                // The row positioned by moveToFirst is read before advancing, and the non-zero
                // count check guarantees that row exists.
                do {
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    String trackId = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));
                    if(status != DownloadManager.STATUS_SUCCESSFUL ) {
                        // Cache files are named by track id, which DownloadService sets as the
                        // title: track 42 maps to cachePath/42.cash.
                        String filePath = SharedPrefManager.getCachePath(mContext)+"/"+trackId +".cash";
                        File files = new File(filePath);
                        LogUtil.logD(TAG," file check = "+filePath+" files.exists() = "+files.exists());
                        if(files.exists())
                            files.delete();
                    }
                } while (cursor.moveToNext());
            }
            if (cursor != null)
                cursor.close();
        }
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
