package com.renmeren.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Stands in for the VU meter app's provider, content://com.renmeren.rosevumeter.VuMeterProvider,
 * of which the app uses VU_MODE_GET: insert answers with VU_MODE_GET/<mode>. The mode is 0 (no
 * meter) until a test sets one with setMode, as the user would in the VU meter app.
 */
public class VuMeterProviderStandIn extends ContentProvider {
    public static final String AUTHORITY = "com.renmeren.rosevumeter.VuMeterProvider";
    private static final String VU_MODE_GET = "VU_MODE_GET";

    private int mMode;

    public synchronized void setMode(int mode) {
        mMode = mode;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        if (!VU_MODE_GET.equals(uri.getLastPathSegment())) {
            return null;
        }
        return Uri.parse("content://" + AUTHORITY + "/" + VU_MODE_GET + "/" + mMode);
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
