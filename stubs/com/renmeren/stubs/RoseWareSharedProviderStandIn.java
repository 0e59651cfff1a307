package com.renmeren.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the device platform's shared-settings provider
 * (content://com.renmeren.roseware.RoseWareSharedProvider), which the app reads through
 * common.RoseWareSharedProvider. As on the device, a read is an insert whose answer carries the
 * value as the next path segment (content://…/rose_email/member@example.com); a key it does not
 * hold is answered with the same URI. An update stores the "Value" it is given. The values come
 * from VALUES, which Servers.install() fills with defaults each test and a test may change.
 */
public class RoseWareSharedProviderStandIn extends ContentProvider {
    public static final String AUTHORITY = "com.renmeren.roseware.RoseWareSharedProvider";

    /** Key (the first path segment, or e.g. "eq_visible/MEDIA" for one page) to value. */
    public static final Map<String, String> VALUES = new ConcurrentHashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<String> segments = uri.getPathSegments();
        if (segments.isEmpty()) return uri;
        String value = VALUES.get(String.join("/", segments));
        if (value == null) value = VALUES.get(segments.get(0));
        if (value == null) return uri;
        // The value is appended as it is, so that a URL value keeps its own segments
        // ("http:", host and port, path), which is how the app rebuilds rose_api_url.
        return Uri.parse("content://" + AUTHORITY + "/" + segments.get(0) + "/" + value);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> segments = uri.getPathSegments();
        if (segments.isEmpty() || values == null || !values.containsKey("Value")) return 0;
        Object value = values.get("Value");
        // Switches travel as 1 or 0 and are read back as true or false.
        VALUES.put(segments.get(0), value instanceof Integer ? String.valueOf((Integer) value != 0) : String.valueOf(value));
        return 1;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
