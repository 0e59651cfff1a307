/*
 * Talks to another app's content provider to read and set meter settings. Reads insert an empty
 * ContentValues at a URI whose last segment names the request. They then return segment 1 of the
 * URI the provider gives back, as text. Writes put an int under a data key and call update at the
 * matching set URI.
 */
package com.renmeren.rosetidal.common;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import java.util.List;

public class VuMeterProvider {
    /**
     * Used for both the insert lookups and the update writes, so both depend on a provider
     * answering at this authority.
     */
    public static final String AUTHORITY = "com.renmeren.rosevumeter.VuMeterProvider";


    public static final String VU_MODE_DATA     = "VU_MODE_DATA";
    public static final String VU_MODE_SET      = "VU_MODE_SET";
    public static final String VU_MODE_GET      = "VU_MODE_GET";
    public static final String VU_MODE_SIZE     = "VU_MODE_SIZE";

    public static final String VU_ON_OFF_DATA   = "VU_ON_OFF_DATA";
    public static final String VU_ON_OFF_SET    = "VU_ON_OFF_SET";
    public static final String VU_ON_OFF_GET    = "VU_ON_OFF_GET";

    /**
     * Unlike getVuOnOff, this does not check the resolver, and it expects the reply URI to hold a
     * value at segment 1.
     */
    public static String getVuModeSize(Context context) {
        List<String> list;

        ContentValues values = new ContentValues();
        Uri uri = Uri.parse("content://" + AUTHORITY + "/" + VU_MODE_SIZE);
        uri = context.getContentResolver().insert(uri, values);
        list = uri.getPathSegments();

        return list.get(1);
    }

    public static String getVuMeter(Context context){
        List<String> list;

        ContentValues values = new ContentValues();
        Uri uri = Uri.parse("content://" + AUTHORITY + "/" + VU_MODE_GET);
        uri = context.getContentResolver().insert(uri, values);
        list = uri.getPathSegments();

        // The mode is returned as raw text, so callers parse it themselves.
        return list.get(1);
    }

    public static void setVuMeter(Context context, int data){
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        // The int is sent under VU_MODE_DATA at the VU_MODE_SET URI, and the provider's row count
        // is not used.
        values.put(VU_MODE_DATA, data);
        Uri uri = Uri.parse("content://" + AUTHORITY + "/" + VU_MODE_SET);

        resolver.update(uri, values, null, null);
    }

    public static String getVuOnOff(Context context){
        List<String> list;

        ContentResolver resolver = context.getContentResolver();
        // "0" is returned only when no resolver is available; otherwise segment 1 of the reply is
        // returned.
        String onOff = "0";
        if(resolver!=null){
            ContentValues values = new ContentValues();
            Uri uri = Uri.parse("content://" + AUTHORITY + "/" + VU_ON_OFF_GET);
            uri = resolver.insert(uri, values);
            list = uri.getPathSegments();
            onOff = list.get(1);
        }

        return onOff;
    }

    public static void setVuOnOff(Context context, int data){
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        // The int is sent under VU_ON_OFF_DATA at the VU_ON_OFF_SET URI, the same way as
        // setVuMeter.
        values.put(VU_ON_OFF_DATA, data);
        Uri uri = Uri.parse("content://" + AUTHORITY + "/" + VU_ON_OFF_SET);
        resolver.update(uri, values, null, null);
    }
}
