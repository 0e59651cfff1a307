/*
 * Reads and writes the app's settings, login tokens and cached lists as key/value pairs in one
 * private SharedPreferences file named "pref". Each setter opens an editor, writes one or a few
 * keys and commits synchronously. Each getter reads a key and supplies its own default when the
 * key is absent. Lists and response objects are stored as Gson JSON strings and decoded again on
 * read. The stored access token also feeds the Authorization header built by getHeader, and
 * RoseTidalSharedProvider serves several of these values to other apps.
 */
package com.renmeren.rosetidal.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.renmeren.rosetidal.network.data.TidalAuthResponse;
import com.renmeren.rosetidal.network.data.UserFavoritesIdsResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class SharedPrefManager {
    public static final String USE_CASH_PLAY = "user_cash_play";
    public static final String CASH_PATH = "cash_path";
    /**
     * Holds the fallback country code returned by getUserCountryCode when none is stored.
     */
    public class DEFAULT{
        public static final String COUNTRY_CODE="US";
    }

    public static final String X_TIDAL_TOKEN = "x_tidal_token";
    /**
     * This is the preference key string, which differs from the identically named constant in
     * RoseTidalSharedProvider that serves as a URI segment.
     */
    public static final String USSER_ID = "user_id";
    public static final String USER_CONTRY_CODE = "user_country_code";
    public static final String USER_ID_NAME = "user_id_name";
    public static final String USER_SESSION_ID = "user_session_id";
    public static final String HIGHES_SOUND_QUALITY = "highes_sound_quality";
    public static final String SOUND_QUALITY = "sound_quality";
    public static final String SEARCH_HISTORY_JSON = "search_history_json";
    public static final String COUNTRY_CODE = "countryCode";
    public static final String CONTRY_CODE = "country_code";
    public static final String ROSE_TOKEN = "Rose_token";
    public static final String CASH_SIZE = "cash_size";
    public static final String TIDAL_MY_COLLECTION_FILTER = "tidal_my_collection";

    public static final String TIDAL_IP_AUTOMATIC = "tidal_ip_automatic";
    public static final String TIDAL_CURRNET_IP = "tidal_current_ip";

    public static final String AUTH_CODE = "auth_code";
    public static final String USER_FAVORITES_IDS = "user_favorites_ids";

    public static final String  AUTHORIZATION_TOKEN = "authorization_token";
    public static final String  TOKEN_TYPE = "token_type";
    public static final String  REFRESH_TOKEN = "refresh_token";
    public static final String  EXPIRES_IN = "expires_in";

    /**
     * These ints are what setSoundQuality and getSoundQuality store, and RoseTidalSharedProvider
     * uses them as indexes into a string resource array, so the order 0 to 3 matters.
     */
    public class SOUND_QUALITY_TYPE{
        public static final int SOUND_QUALITY_NOMAL = 0;
        public static final int SOUND_QUALITY_HIGH = 1;
        public static final int SOUND_QUALITY_HIFI = 2;
        public static final int SOUND_QUALITY_MASTER = 3;
    }
    /**
     * String level names, which are separate from the int sound-quality indexes above.
     */
    public class HIGHES_SOUND_QUALITY_TYPE{
        public static final String LOW = "LOW";
        public static final String HIGH = "HIGH";
        public static final String LOSSLESS = "LOSSLESS";
        public static final String HI_RES = "HI_RES";
        public static final String HIRES_LOSSLESS = "HIRES_LOSSLESS";
    }

    public class ITEM_TYPE{
        public static final String TRACK = "track";
        public static final String VIDEO = "video";
        public static final String ALBUM = "album";
        public static final String ARTIST = "artist";
        public static final String PLAYLIST = "playlist";
    }

    /**
     * Returns a new map with one "Authorization" entry; the value is empty when no access token is
     * stored.
     */
    public static HashMap<String,String> getHeader(Context mContext){
        HashMap<String,String> header = new HashMap<>();
        String auth = getAuthorization(mContext);
        header.put("Authorization", auth);
        return header;
    }

    private static SharedPreferences getSharedPreferences(Context context){
        // Every accessor in this class goes through this one file name, so all keys share a single
        // namespace and must stay distinct.
        return context.getSharedPreferences("pref",Context.MODE_PRIVATE);
    }

    public static ArrayList getSearchHistory(Context context){
        SharedPreferences preferences = getSharedPreferences(context);
        Gson gson = new Gson();
        ArrayList items = new ArrayList();
        // The default is an empty string, so a missing key goes on to Gson rather than returning
        // early.
        String json = preferences.getString(SEARCH_HISTORY_JSON,"");
        if( json==null) return items;
        Type listType = new TypeToken<ArrayList<String>>(){}.getType();
        if( listType == null) return items;
        // Gson returns null for an empty string, which the next line turns into an empty list.
        items = gson.fromJson(json,listType);
        if(items == null) items = new ArrayList();

        return items;
    }
    public static void setSearchHistory(Context context,ArrayList<String> items){
        SharedPreferences preferences = getSharedPreferences(context);
        Gson gson = new Gson();
        SharedPreferences.Editor editor = preferences.edit();

        // The whole list is rewritten as one JSON array string, so each call replaces the earlier
        // history rather than adding to it.
        String json = gson.toJson(items);
        editor.putString(SEARCH_HISTORY_JSON, json);
        editor.commit();
    }

    public static void clearAllSearchHistory(Context context){
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        // Removes the key, so the next getSearchHistory returns an empty list.
        editor.remove(SEARCH_HISTORY_JSON);
        editor.commit();
    }

    public static void setXTidalToken(Context context, String token){
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(X_TIDAL_TOKEN, token);
        editor.commit();
    }
    public static String getXTidalToken(Context context){
        SharedPreferences preferences = getSharedPreferences(context);
        // A fixed default string is returned until a token has been stored.
        return preferences.getString(X_TIDAL_TOKEN, "YOUR_TIDAL_CLIENT_TOKEN");
    }
    public static void setUserId(Context context, int userId){
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(USSER_ID, userId);
        editor.commit();
    }
    public static int getUserId(Context context){
        SharedPreferences preferences = getSharedPreferences(context);
        // Returns 0 until a user id is stored.
        return preferences.getInt(USSER_ID, 0);
    }
    public static void setUserIdName(Context context, String userIdName){
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(USER_ID_NAME, userIdName);
        editor.commit();
    }
    public static String getUserIdName(Context context){
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(USER_ID_NAME, "");
    }

    public static void setUserSessionId(Context context, String userSessionId){
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(USER_SESSION_ID, userSessionId);
        editor.commit();
    }
    public static String getUserSessionId(Context context){
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(USER_SESSION_ID, "");
    }


    public static void setUserCountryCode(Context context, String countryCode){
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(USER_CONTRY_CODE, countryCode);
        editor.commit();
    }
    public static String getUserCountryCode(Context context){
        SharedPreferences preferences = getSharedPreferences(context);
        // Returns DEFAULT.COUNTRY_CODE ("US") until a code is stored under USER_CONTRY_CODE.
        return preferences.getString(USER_CONTRY_CODE, DEFAULT.COUNTRY_CODE);
    }

    public static void setCountryCode(Context context, String countryCode){
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        // Writes under CONTRY_CODE ("country_code"), a different key from the one
        // getUserCountryCode reads.
        editor.putString(CONTRY_CODE, countryCode);
        editor.commit();
    }
    public static void setHighestSoundQuality(Context context, int quality){
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(HIGHES_SOUND_QUALITY, quality);
        editor.commit();
    }

    public static int getHighestSoundQuality(Context context){
        SharedPreferences preferences = getSharedPreferences(context);
        // Returns SOUND_QUALITY_HIGH (1) until a value is stored.
        return preferences.getInt(HIGHES_SOUND_QUALITY, SOUND_QUALITY_TYPE.SOUND_QUALITY_HIGH);
    }

    public static void setSoundQuality(Context context,int quality){
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(SOUND_QUALITY, quality);
        editor.commit();
    }

    public static int getSoundQuality(Context context){
        SharedPreferences preferences = getSharedPreferences(context);
        // Returns SOUND_QUALITY_HIGH (1) until a value is stored; the provider maps this index to
        // text.
        return preferences.getInt(SOUND_QUALITY, SOUND_QUALITY_TYPE.SOUND_QUALITY_HIGH);
    }
    public static void setTidalIpAutomatic(Context context, boolean isAutomatic){
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(TIDAL_IP_AUTOMATIC, isAutomatic);
        editor.commit();
    }
    public static boolean getTidalIpAutomatic(Context context){
        SharedPreferences preferences = getSharedPreferences(context);
        // Automatic IP selection is on until it is explicitly set to false.
        return preferences.getBoolean(TIDAL_IP_AUTOMATIC, true);
    }
    public static void setTidalIp(Context context, String tidalIp){
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(TIDAL_CURRNET_IP, tidalIp);
        editor.commit();
    }
    public static String getTidalIp(Context context){
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(TIDAL_CURRNET_IP, "");
    }
    public static void setFavoritesIds(Context context, UserFavoritesIdsResponse userFavoritesIdsResponse){
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        // The whole response object is stored as JSON and rebuilt by getFavoritesIds.
        String json = gson.toJson(userFavoritesIdsResponse);
        editor.putString(USER_FAVORITES_IDS,json);
        editor.commit();
    }
    public static UserFavoritesIdsResponse getFavoritesIds(Context context){
        SharedPreferences preferences = getSharedPreferences(context);
        Gson gson = new Gson();
        String json = preferences.getString(USER_FAVORITES_IDS,"");
        // Gson returns null for the empty default, so callers get null when nothing has been
        // stored.
        return gson.fromJson(json, new TypeToken<UserFavoritesIdsResponse>() {}.getType());
    }

    public static String getAuthCode(Context context){
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(AUTH_CODE,"");
    }
    public static void setAuthCode(Context context, String authCode){
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(AUTH_CODE, authCode);
        editor.commit();
    }
    /**
     * A null response writes nothing and leaves the stored tokens as they were.
     */
    public static void setTidalAuthTokenInfo(Context context, TidalAuthResponse tidalAuthTokenInfo){
        if(tidalAuthTokenInfo != null ) {
            SharedPreferences preferences = getSharedPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(AUTHORIZATION_TOKEN, tidalAuthTokenInfo.getAccess_token());
            // The refresh token is replaced only by a non-empty one, so a response without it
            // keeps the earlier refresh token.
            if (tidalAuthTokenInfo.getRefresh_token()!= null && tidalAuthTokenInfo.getRefresh_token().length() > 0)
                editor.putString(REFRESH_TOKEN, tidalAuthTokenInfo.getRefresh_token());
            editor.putString(TOKEN_TYPE, tidalAuthTokenInfo.getToken_type());
            // All four values go in one commit, so they are written together.
            editor.putInt(EXPIRES_IN, tidalAuthTokenInfo.getExpires_in());
            editor.commit();
        }
    }
    public static void setTidalAuthorizationToken(Context context, String authorizationToken){
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        // Replaces only the access token; the refresh token, type and expiry stay unchanged.
        editor.putString(AUTHORIZATION_TOKEN, authorizationToken);
        editor.commit();
    }
    public static String getTidalAuthorizationToken(Context context){
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(AUTHORIZATION_TOKEN, "");
    }
    public static String getAuthorization(Context context){
        SharedPreferences preferences = getSharedPreferences(context);
        String token = preferences.getString(AUTHORIZATION_TOKEN, "");
        // A stored "abc" becomes "Bearer abc"; an empty or whitespace-only token is returned as
        // stored, without the prefix.
        if(token.trim().length() > 0) token = "Bearer "+ token;
        return token;
    }
    public static String getTidalRefreshToken(Context context){
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(REFRESH_TOKEN, "");
    }
    public static void setTidalRefreshToken(Context context, String token){
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(REFRESH_TOKEN, token);
        editor.commit();
    }
    public static boolean getUseCachePlay(Context context){
        SharedPreferences preferences = getSharedPreferences(context);
        // Cache playback is off until it is set.
        return preferences.getBoolean(USE_CASH_PLAY, false);
    }
    public static void setUseCachePlay(Context context, boolean use){
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(USE_CASH_PLAY, use);
        editor.commit();
    }
    public static void setCachePath(Context context, String path){
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CASH_PATH, path);
        editor.commit();
    }
    public static String getCachePath(Context context){
        SharedPreferences preferences = getSharedPreferences(context);
        // Returns an empty path until one is set.
        return preferences.getString(CASH_PATH, "");
    }

    public static void setCacheSize(Context context, long size){
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(CASH_SIZE, size);
        editor.commit();
    }
    public static long getCacheSize(Context context){
        SharedPreferences preferences = getSharedPreferences(context);
        // Returns 1073741824 (1024*1024*1024) until a size is stored.
        return preferences.getLong(CASH_SIZE, 1024*1024*1024);
    }
    public static int getTidalMyCollectionFilter(Context context){
        SharedPreferences preferences = getSharedPreferences(context);
        // Returns filter 0 until one is stored.
        return preferences.getInt(TIDAL_MY_COLLECTION_FILTER, 0);
    }
    public static void setTidalMyCollectionfilter(Context context, int filter){
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(TIDAL_MY_COLLECTION_FILTER, filter);
        editor.commit();
    }
}
