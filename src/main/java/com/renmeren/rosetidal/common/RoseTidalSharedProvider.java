/*
 * Serves stored settings to other apps through a content provider that answers lookups with insert
 * instead of query. The caller inserts a URI whose first path segment names a key. It gets back a
 * URI on this provider's authority with the key and the current value as the next two segments.
 * Values are read from SharedPrefManager's preferences through the Context cached in onCreate.
 * query and getType return null, and update and delete return 0, so nothing can be written through
 * the provider.
 */
package com.renmeren.rosetidal.common;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.renmeren.rosetidal.R;

import java.util.List;

public class RoseTidalSharedProvider extends ContentProvider {

    private final String LOG_TAG = RoseTidalSharedProvider.class.getSimpleName();

    /**
     * Used only to build reply URIs, so callers should read the value by its segment position, not
     * by the authority.
     */
    private static final String AUTHORITY = "com.renmeren.rosetidal.RoseTidalSharedProvider";
    public static final String AUTH_TOKEN  = "auth_token";
    public static final String USER_ID = "user_id";
    public static final String COUNTRY_CODE = "country_code";
    public static final String USER_SESSION_ID  = "user_session_id";
    public static final String SOUND_QUALITY = "sound_quality";
    public static final String TIDAL_CACHE_PATH = "tidal_cache_path";
    public static final String TIDAL_CACHE_SIZE = "tidal_cache_size";

    private Context mContext;
    public RoseTidalSharedProvider() {
    }
    @Override
    public boolean onCreate() {
        // insert needs this Context to reach the preferences, so lookups depend on onCreate having
        // run first.
        mContext = getContext();
        return false;
    }
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }
    // The requested value is returned as the second path segment of the resulting URI.
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<String> list = uri.getPathSegments();
        if ( list.size() > 0){
            String firstKey = list.get(0);

            switch(firstKey) {
                case AUTH_TOKEN :
                    // The value comes from getAuthorization, so the reply carries "Bearer " plus
                    // the stored token, or an empty segment when no token is stored. The break
                    // reaches the final return uri, which has the same effect as the direct
                    // returns below.
                    uri = Uri.parse("content://" + AUTHORITY + "/" + firstKey + "/" + SharedPrefManager.getAuthorization(mContext));
                    break;
                case USER_ID:
                    return Uri.parse("content://" + AUTHORITY + "/" + firstKey + "/" + SharedPrefManager.getUserId(mContext));
                case COUNTRY_CODE:
                    return Uri.parse("content://" + AUTHORITY + "/" + firstKey + "/" + SharedPrefManager.getUserCountryCode(mContext));
                case USER_SESSION_ID:
                    return Uri.parse("content://" + AUTHORITY + "/" + firstKey + "/" + SharedPrefManager.getUserSessionId(mContext));
                case SOUND_QUALITY:
                    // Sound quality is sent as the matching entry of a string resource array
                    // rather than as the stored int index.
                    return Uri.parse("content://" + AUTHORITY + "/" + firstKey + "/" + getSoundQuality(mContext));
                case TIDAL_CACHE_PATH:
                    return Uri.parse("content://" + AUTHORITY + "/" + firstKey + "/" + SharedPrefManager.getCachePath(mContext));
                case TIDAL_CACHE_SIZE:
                    return Uri.parse("content://" + AUTHORITY + "/" + firstKey + "/" + SharedPrefManager.getCacheSize(mContext));
            }
        }
        // A URI with no segments, or with an unknown first segment, comes back unchanged, so the
        // caller finds no value segment after the key.
        return uri;
    }

    private String getSoundQuality(Context context){
        String[] soundQulity = context.getResources().getStringArray(R.array.tidal_sound_quality_value);
        // The stored index defaults to SOUND_QUALITY_HIGH (1), which picks the second array entry;
        // a stored index must lie within the array's length.
        return soundQulity[SharedPrefManager.getSoundQuality(context)];
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The first segment is read but nothing is changed, and every call reports 0 rows.
        List<String> list = uri.getPathSegments();
        if ( list.size() > 0){
            String firstKey = list.get(0);
        }

        return 0;
    }
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
    @Override
    public String getType(Uri uri) {
        return null;
    }
}
