package com.renmeren.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Stands in for the video app's provider, content://com.renmeren.rosetube.RoseTubeSharedProvider.
 * As that provider does, insert answers a key with a URI that carries the value after the key:
 * tube_cache_size/<bytes> and tube_cache_path/<path>. It holds the video app's cache setting,
 * none until a test sets one with setCache.
 */
public class RoseTubeProviderStandIn extends ContentProvider {
    public static final String AUTHORITY = "com.renmeren.rosetube.RoseTubeSharedProvider";
    private static final String TUBE_CACHE_SIZE = "tube_cache_size";
    private static final String TUBE_CACHE_PATH = "tube_cache_path";

    private String mCachePath = "";
    private long mCacheSize;

    public synchronized void setCache(String path, long size) {
        mCachePath = path;
        mCacheSize = size;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String key = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        if (TUBE_CACHE_SIZE.equals(key)) {
            return Uri.parse("content://" + AUTHORITY + "/" + key + "/" + mCacheSize);
        } else if (TUBE_CACHE_PATH.equals(key)) {
            return Uri.parse("content://" + AUTHORITY + "/" + key + (mCachePath.startsWith("/") ? "" : "/") + mCachePath);
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        throw new UnsupportedOperationException("not called by the app");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("not called by the app");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("not called by the app");
    }
}
