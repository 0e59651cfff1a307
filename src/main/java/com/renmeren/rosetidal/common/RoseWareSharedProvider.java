/*
 * Client side of a lookup protocol with another app's content provider. Each getter inserts an
 * empty ContentValues at a URI whose last segment names a key. It then takes the value from the
 * path segments of the URI the provider returns. Booleans and ints are parsed from that text, and
 * a reply without a value segment leaves each getter's default in place. setAppSyncMode is the
 * only writer and goes through update. The calls carry no shared state, so every call is a fresh
 * round trip to the provider.
 */
package com.renmeren.rosetidal.common;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import java.util.List;

public class RoseWareSharedProvider {

    /**
     * The reply is read by segment position, so the value is expected at index 1, after the key at
     * index 0.
     */
    private static final String AUTHORITY = "com.renmeren.roseware.RoseWareSharedProvider";
    public static final String ACCESS_KEY = "rose_access_key";
    public static final String USER_ID = "rose_user_id";
    public static final String EMAIL = "rose_email";
    public static final String ROSE_API_URL = "rose_api_url";
    public static final String EQ_ENABLE = "eq_enalbe";
    public static final String PLAY_INFO_MODE = "play_info_mode";
    public static final String APP_SYNC_MODE = "app_sync_mode";
    public static final String EQ_VISIBLE = "eq_visible";
    public static final String CACH_VISIBLE_STATUS = "cach_visible_status";


    public static String getRoseAccessKey(Context context) {
        String result = "";

        ContentResolver resolver = context.getContentResolver();
        if(resolver!=null){
            ContentValues values = new ContentValues();
            Uri uri = Uri.parse("content://" + AUTHORITY + "/" + ACCESS_KEY);
            // The returned URI is used directly, so the provider at this authority must be
            // installed and answer insert with a non-null URI.
            uri = resolver.insert(uri, values);

            List<String> pathSegments = uri.getPathSegments();
            // Fewer than two segments means no value came back, so the empty string is returned.
            if(pathSegments!=null&&pathSegments.size()>1) {
                result = pathSegments.get(1);
            }
        }
        return result;
    }
    public static int getPlayInfoMode(Context context) {
        // Mode 0 when the provider answers without a value.
        String result = "0";

        ContentResolver resolver = context.getContentResolver();
        if(resolver!=null){
            ContentValues values = new ContentValues();
            Uri uri = Uri.parse("content://" + AUTHORITY + "/" + PLAY_INFO_MODE);
            uri = resolver.insert(uri, values);
            List<String> pathSegments = uri.getPathSegments();
            if(pathSegments!=null&&pathSegments.size()>1) {
                result = pathSegments.get(1);
            }
        }
        // The segment is parsed as a decimal int, so a non-numeric reply throws
        // NumberFormatException instead of falling back to 0.
        return Integer.parseInt(result);
    }
    public static String getRoseEmail(Context context) {
        String result = "";

        ContentResolver resolver = context.getContentResolver();
        if(resolver!=null){
            ContentValues values = new ContentValues();
            Uri uri = Uri.parse("content://" + AUTHORITY + "/" + EMAIL);
            uri = resolver.insert(uri, values);
            List<String> pathSegments = uri.getPathSegments();
            if(pathSegments!=null&&pathSegments.size()>1) {
                result = pathSegments.get(1);
            }
        }
        return result;
    }
    public static String getUserId(Context context) {
        String result = "";

        ContentResolver resolver = context.getContentResolver();
        if(resolver!=null){
            ContentValues values = new ContentValues();
            Uri uri = Uri.parse("content://" + AUTHORITY + "/" + USER_ID);
            uri = resolver.insert(uri, values);
            List<String> pathSegments = uri.getPathSegments();
            if(pathSegments!=null&&pathSegments.size()>1) {
                result = pathSegments.get(1);
            }
        }
        return result;
    }

    public static String getRoseApiUrl(Context context) {
        String result = "";

        ContentResolver resolver = context.getContentResolver();
        if(resolver!=null){
            ContentValues values = new ContentValues();
            Uri uri = Uri.parse("content://" + AUTHORITY + "/" + ROSE_API_URL);
            uri = resolver.insert(uri, values);
            List<String> pathSegments = uri.getPathSegments();
            if(pathSegments!=null&&pathSegments.size()>3) {
                // Rebuild the URL from scheme, host and path segments
                result = pathSegments.get(1)+"//"+pathSegments.get(2)+"/"+pathSegments.get(3)+"/";
            }
        }
        return result;
    }

    /**
     * A non-empty email counts as logged in, and the email is fetched from the provider on every
     * call.
     */
    public static boolean isLoginState(Context context) {
        boolean result = false;

        String email = getRoseEmail(context);
        if(email.length()>0){
            result = true;
        }

        return result;
    }

    public static Boolean getCachVisibleStatus(Context context) {
        String result = "";

        ContentResolver resolver = context.getContentResolver();
        if(resolver!=null){
            ContentValues values = new ContentValues();
            Uri uri = Uri.parse("content://" + AUTHORITY + "/" + CACH_VISIBLE_STATUS);
            uri = resolver.insert(uri, values);
            List<String> pathSegments = uri.getPathSegments();
            if(pathSegments!=null&&pathSegments.size()>1) {
                result = pathSegments.get(1);
            }
        }
        // Boolean.valueOf gives TRUE only for "true" in any letter case, so an empty or missing
        // reply reads as FALSE rather than null.
        return Boolean.valueOf(result);
    }
    public static boolean getEqVisible(Context context, String pageName){
        String result = "";

        ContentResolver resolver = context.getContentResolver();
        if(resolver!=null){
            ContentValues values = new ContentValues();
            // The page name becomes an extra segment after the key, and the value is still taken
            // from index 1 of the reply.
            Uri uri = Uri.parse("content://" + AUTHORITY + "/" + EQ_VISIBLE+"/"+pageName);
            uri = resolver.insert(uri, values);
            List<String> pathSegments = uri.getPathSegments();
            if(pathSegments!=null&&pathSegments.size()>1) {
                result = pathSegments.get(1);
            }
        }
        // Boolean.parseBoolean gives false for anything but "true" in any letter case, including
        // the empty default.
        return Boolean.parseBoolean(result);
    }

    public static boolean getEqEnable(Context context){
        String result = "";

        ContentResolver resolver = context.getContentResolver();
        if(resolver!=null){
            ContentValues values = new ContentValues();
            Uri uri = Uri.parse("content://" + AUTHORITY + "/" + EQ_ENABLE);
            uri = resolver.insert(uri, values);
            List<String> pathSegments = uri.getPathSegments();
            if(pathSegments!=null&&pathSegments.size()>1) {
                result = pathSegments.get(1);
            }
        }
        return Boolean.parseBoolean(result);
    }
    public static boolean getAppSyncMode(Context context){
        String result = "";

        ContentResolver resolver = context.getContentResolver();
        if(resolver!=null){
            ContentValues values = new ContentValues();
            Uri uri = Uri.parse("content://" + AUTHORITY + "/" + APP_SYNC_MODE);
            uri = resolver.insert(uri, values);
            List<String> pathSegments = uri.getPathSegments();
            if(pathSegments!=null&&pathSegments.size()>1) {
                result = pathSegments.get(1);
            }
        }
        return Boolean.parseBoolean(result);
    }

    public static void setAppSyncMode(Context context, boolean isSync){
        ContentResolver resolver = context.getContentResolver();
        if(resolver!=null){
            ContentValues values = new ContentValues();
            // The flag is sent as the int 1 or 0 under "Value", not as a boolean; the getter above
            // parses the reply text as a boolean.
            values.put("Value", isSync?1:0);
            resolver.update(Uri.parse("content://" + AUTHORITY + "/" + APP_SYNC_MODE), values, null, null);
        }
    }
}
