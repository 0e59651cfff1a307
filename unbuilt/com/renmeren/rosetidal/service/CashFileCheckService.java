/*
 * Deletes cached files on a background worker thread, in one of two modes chosen by the intent
 * extras. In remove-all mode it deletes the whole cache directory and every DownloadManager entry.
 * Optionally, it also shows a toast and sends a storage-update broadcast. Otherwise it deletes the
 * ".cash" file of each download that did not succeed. Both modes read the static context stored by
 * getCashFileCheckService, so callers must build the intent through that method before starting
 * the service.
 */
package com.renmeren.rosetidal.service;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.common.SharedPrefManager;
import com.renmeren.rosetidal.utils.LogUtil;
import com.renmeren.rosetidal.utils.Utils;

import java.io.File;

public class CashFileCheckService extends IntentService {
    private String TAG = CashFileCheckService.class.getSimpleName();
    /**
     * Shared by every instance and set only by getCashFileCheckService; both work methods use it
     * for the cache path, and removeDbAll also uses it for the UI thread.
     */
    private static Context mContext;

    public CashFileCheckService() {
        super("CashFileCheckService");
    }

    /**
     * Stores the caller's context as a side effect. isRemoveAll picks the mode, and isShowToast is
     * read only in remove-all mode.
     */
    public static Intent getCashFileCheckService(@NonNull Context context, boolean isRemoveAll, boolean isShowToast) {
        mContext = context;
        return new Intent(context, CashFileCheckService.class)
                .putExtra("isRemoveAll", isRemoveAll)
                .putExtra("isShowToast", isShowToast);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Missing extras default to false, so an intent without them runs downloadFailCheck.
        boolean isRemoveAll = intent.getBooleanExtra("isRemoveAll", false);
        boolean isShowToast = intent.getBooleanExtra("isShowToast", false);

        if(isRemoveAll) {
            removeDbAll(isShowToast);
        }else {
            downloadFailCheck();
        }
    }

    public void removeDbAll(boolean isShowToast) {
        // The cache directory is removed before the download records are touched.
        Utils.removeDir(SharedPrefManager.getCashPath(mContext));

        if(isShowToast == true){
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utils.showToast(mContext, getString(R.string.cash_delete_complete));
                    sendBroadcast(new Intent().setAction("com.renmeren.common.ACTION_TIDAL_CASH_STORAGE_UPDATE"));
                }
            });
        }

        DownloadManager downloadManager;
        DownloadManager.Query q = new DownloadManager.Query();
        // The mask matches failed, successful, running and pending entries; paused entries are not
        // matched.
        q.setFilterByStatus(DownloadManager.STATUS_FAILED | DownloadManager.STATUS_SUCCESSFUL | DownloadManager.STATUS_RUNNING | DownloadManager.STATUS_PENDING);
        downloadManager = (DownloadManager)mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor c = downloadManager.query(q);
        if(c.getCount() > 0) {
            LogUtil.logD(TAG, "removeDbAll _start");
            while(c.moveToNext()){
                // DownloadManager.remove cancels a running download and deletes any file it
                // produced, partial or complete.
                downloadManager.remove(c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID)));
            }
            LogUtil.logD(TAG, "removeDbAll _end");
        }
        c.close();
    }

    public void downloadFailCheck(){
        // When the cache directory does not exist, nothing is queried or deleted.
        boolean isStorageExists = (new File(SharedPrefManager.getCashPath(mContext))).exists();
        LogUtil.logD(TAG, "main checkDownloadState() : isStorageExists= " + isStorageExists);
        if(isStorageExists) {

            DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query q = new DownloadManager.Query();
            // Successful downloads are left out of the query, so the status check below only
            // confirms what the filter already did.
            q.setFilterByStatus(DownloadManager.STATUS_FAILED | DownloadManager.STATUS_RUNNING | DownloadManager.STATUS_PENDING);
            Cursor c = downloadManager.query(q);
            LogUtil.logD(TAG, "main checkDownloadState() : cursor.getCount()= " + c.getCount());
            if (null != c && 0 != c.getCount()) {
                // moveToFirst plus do-while is valid here because the count was checked to be
                // non-zero.
                c.moveToFirst();
                do {

                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    // The download ID names the cache file: ID 42 maps to "<cache path>/42.cash".
                    String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_ID));

                    // drop the cache file of any download that did not finish
                    if (status != DownloadManager.STATUS_SUCCESSFUL) {
                        String filePath = SharedPrefManager.getCashPath(mContext) + "/"  + uriString + ".cash";
                        File file = new File(filePath);
                        Log.d("cashcheck", " file check = " + filePath+ " files.exists() = " + file.exists());
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                } while (c.moveToNext());
            }
            if (c != null)
                c.close();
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
