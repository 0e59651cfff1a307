package com.renmeren.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stands in for the queue app's music cache provider,
 * content://com.renmeren.rosequeue.cache.provider.MusicCacheProvider/music_cache. As the app calls
 * it, a query's selection is the source id and its one argument the play type, and answers the
 * columns id, srcPath, time, state and type; a delete's selection is the source id. The queue app
 * fills the table as it caches files; here a test does, with put.
 */
public class MusicCacheProviderStandIn extends ContentProvider {
    public static final String AUTHORITY = "com.renmeren.rosequeue.cache.provider.MusicCacheProvider";
    private static final String[] COLUMNS = {"id", "srcPath", "time", "state", "type"};

    private static final class Row {
        long mId;
        String mSourceId;
        String mSrcPath;
        String mTime;
        int mState;
        String mType;
    }

    private final List<Row> mRows = new ArrayList<>();
    private long mNextId = 1;

    /** Adds a cached item: state 2 is a finished file. */
    public synchronized void put(String sourceId, String type, String srcPath, int state) {
        Row row = new Row();
        row.mId = mNextId++;
        row.mSourceId = sourceId;
        row.mSrcPath = srcPath;
        row.mTime = String.valueOf(System.currentTimeMillis());
        row.mState = state;
        row.mType = type;
        mRows.add(row);
    }

    public synchronized int size() {
        return mRows.size();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (Row row : mRows) {
            if (row.mSourceId.equals(selection) && selectionArgs != null && selectionArgs.length > 0
                    && row.mType.equals(selectionArgs[0])) {
                cursor.addRow(new Object[]{row.mId, row.mSrcPath, row.mTime, row.mState, row.mType});
            }
        }
        return cursor;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        int deleted = 0;
        for (Iterator<Row> it = mRows.iterator(); it.hasNext(); ) {
            if (it.next().mSourceId.equals(selection)) {
                it.remove();
                deleted++;
            }
        }
        return deleted;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("not called by the app");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("not called by the app");
    }
}
