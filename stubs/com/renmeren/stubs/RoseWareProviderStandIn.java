/*
 * Keeps one hdmi_on_off integer under a lock: a query on a URI whose last segment is settings
 * returns it as a one-row cursor, and an update carrying that key replaces it.
 */
package com.renmeren.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Stands in for the device settings app's provider, content://com.renmeren.roseware.RoseWareProvider,
 * of which the app uses the settings row's hdmi_on_off (query, update). It starts with the
 * second screen off.
 */
public class RoseWareProviderStandIn extends ContentProvider {
    public static final String AUTHORITY = "com.renmeren.roseware.RoseWareProvider";
    private static final String SETTINGS = "settings";
    private static final String HDMI_ON_OFF = "hdmi_on_off";

    private int mHdmiOnOff;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!SETTINGS.equals(uri.getLastPathSegment())) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{HDMI_ON_OFF});
        cursor.addRow(new Object[]{mHdmiOnOff});
        return cursor;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (!SETTINGS.equals(uri.getLastPathSegment()) || !values.containsKey(HDMI_ON_OFF)) {
            return 0;
        }
        mHdmiOnOff = values.getAsInteger(HDMI_ON_OFF);
        return 1;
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("not called by the app");
    }
}
