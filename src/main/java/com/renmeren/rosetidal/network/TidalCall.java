/*
 * Builds the music service's requests and sends each one in one of two ways. The request helper
 * hands a Call to ServiceGenerator.request and passes the outcome to an onCallNetworkListener. The
 * execute helper runs the Call in place and returns the body or null. Most requests read the auth
 * header from SharedPrefManager when they are built, so a token stored by getRefreshToken applies
 * to every request built after it. pageParams is the shared base of the query map, and orderParams
 * and the search method add keys to it.
 */
package com.renmeren.rosetidal.network;

import android.content.Context;

import com.renmeren.rosetidal.common.SharedPrefManager;
import com.renmeren.rosetidal.network.data.TidalAuthResponse;
import com.renmeren.rosetidal.network.data.TidalIpResponse;
import com.renmeren.rosetidal.network.data.TrackItemResponse;
import com.renmeren.rosetidal.network.data.TrackResponse;
import com.renmeren.rosetidal.network.data.UserTrackResponse;
import com.renmeren.rosetidal.utils.LogUtil;
import com.renmeren.rosetidal.utils.Utils;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Requests of the music service that the screens and services share. The async forms go through
 * ServiceGenerator.request and report to onCallNetworkListener; the sync forms execute the call on
 * the caller's thread (the callers run them from background tasks) and return the body, or null.
 */
public class TidalCall {
    private static final String TAG = TidalCall.class.getSimpleName();
    /**
     * Page size for the methods that take no limit, so callers paging with them step offset by 50
     * each time: 0, 50, 100.
     */
    private static final int PAGE_LIMIT = 50;

    public interface onCallNetworkListener {
        void onSuccess(Response response);

        void onFail();
    }

    /**
     * This class keeps no proxy; each request method asks ServiceGenerator.createService again.
     */
    private static API.Client client() {
        return ServiceGenerator.createService(API.Client.class);
    }

    /**
     * Query map for paged endpoints, with offset and limit sent as decimal strings: offset 100 and
     * limit 50 give offset="100" and limit="50". Each call returns a new map, so callers may add
     * keys to it without touching other requests.
     */
    private static HashMap<String, String> pageParams(Context context, int offset, int limit) {
        HashMap<String, String> params = new HashMap<>();
        params.put("countryCode", SharedPrefManager.getUserCountryCode(context));
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));
        return params;
    }

    /**
     * Maps ServiceGenerator's three callbacks onto the listener's two: onResponse goes to
     * onSuccess and onTotalError goes to onFail. onFailure passes nothing on, so a failure reaches
     * the listener only through onTotalError. With a null listener the outcome is dropped.
     */
    private static void request(Call call, Context context, final onCallNetworkListener listener) {
        ServiceGenerator.request(call, context, new ServiceGenerator.RequestEvent(new ServiceGenerator.RequestEvent.onListener() {
            @Override
            public void onResponse(Response response) {
                if (listener != null) {
                    // The whole Response is handed over, so each listener casts body() to the type
                    // it expects, as getTidalIp does.
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
            }

            @Override
            public void onTotalError(int errorCode, String errorMsg) {
                if (listener != null) {
                    listener.onFail();
                }
            }
        }));
    }

    /**
     * Blocks the calling thread. It returns null for a non-2xx status and for an IOException or
     * RuntimeException, which it logs. A caller therefore cannot tell an error from an empty body.
     */
    private static <T> T execute(Call<T> call) {
        try {
            Response<T> response = call.execute();
            return response.isSuccessful() ? response.body() : null;
        } catch (IOException | RuntimeException e) {
            LogUtil.logE(TAG, "request failed : " + e.getMessage());
            return null;
        }
    }

    /**
     * Same request as the five-argument overload, with limit set to PAGE_LIMIT.
     */
    public void getTidalTrack(Context context, String path, int offset, onCallNetworkListener listener) {
        getTidalTrack(context, path, offset, PAGE_LIMIT, listener);
    }

    public void getTidalTrack(Context context, String path, int offset, int limit, onCallNetworkListener listener) {
        request(client().requestPathTrack(path, SharedPrefManager.getHeader(context), pageParams(context, offset, limit)), context, listener);
    }

    /**
     * Blocking form of the track page request; it returns null on any failure because it goes
     * through execute.
     */
    public TrackResponse getTidalTrack(Context context, String path, int offset, int limit) {
        return execute(client().requestPathTrack(path, SharedPrefManager.getHeader(context), pageParams(context, offset, limit)));
    }

    /**
     * The playlist, video and artist pages always use PAGE_LIMIT; only path and offset vary.
     */
    public void getTidalPlayList(Context context, String path, int offset, onCallNetworkListener listener) {
        request(client().requestPathPlayList(path, SharedPrefManager.getHeader(context), pageParams(context, offset, PAGE_LIMIT)), context, listener);
    }

    public void getTidalVideo(Context context, String path, int offset, onCallNetworkListener listener) {
        request(client().requestPathVideo(path, SharedPrefManager.getHeader(context), pageParams(context, offset, PAGE_LIMIT)), context, listener);
    }

    public void getTidalArtist(Context context, String path, int offset, onCallNetworkListener listener) {
        request(client().requestPathArtist(path, SharedPrefManager.getHeader(context), pageParams(context, offset, PAGE_LIMIT)), context, listener);
    }

    /**
     * query and types are keys that pageParams does not set, so none of the paging keys is
     * overwritten.
     */
    public void getTidalSearch(Context context, String query, int offset, String types, onCallNetworkListener listener) {
        HashMap<String, String> params = pageParams(context, offset, PAGE_LIMIT);
        params.put("query", query);
        params.put("types", types);
        request(client().requestSearchTrack(SharedPrefManager.getHeader(context), params), context, listener);
    }

    public void getTidalItemTrack(Context context, String path, int offset, int limit, onCallNetworkListener listener) {
        request(client().requestPathItem(path, SharedPrefManager.getHeader(context), pageParams(context, offset, limit)), context, listener);
    }

    /**
     * Blocking form of getTidalItemTrack. Its {item, type} entries can be flattened with the
     * TrackResponse(TrackItemResponse) constructor.
     */
    public TrackItemResponse getTidalItem(Context context, String path, int offset, int limit) {
        return execute(client().requestPathItem(path, SharedPrefManager.getHeader(context), pageParams(context, offset, limit)));
    }

    /**
     * The entries can be flattened with the TrackResponse(UserTrackResponse) constructor, which
     * skips null entries.
     */
    public UserTrackResponse getTidalPlayListinTrack(Context context, String path, int offset, int limit) {
        return execute(client().requestPathUserTrack(path, SharedPrefManager.getHeader(context), pageParams(context, offset, limit)));
    }

    /**
     * Paged map plus the two sort keys, which are passed on exactly as given.
     */
    private static HashMap<String, String> orderParams(Context context, int offset, int limit, String order, String orderDirection) {
        HashMap<String, String> params = pageParams(context, offset, limit);
        params.put("order", order);
        params.put("orderDirection", orderDirection);
        return params;
    }

    public void getTidalMyPlayListinTrack(Context context, String path, int offset, int limit, String order, String orderDirection,
                                          onCallNetworkListener listener) {
        request(client().requestPathBody(path, SharedPrefManager.getHeader(context), orderParams(context, offset, limit, order, orderDirection)),
                context, listener);
    }

    /**
     * Returns the raw OkHttp ResponseBody, so the caller parses it and must close it.
     */
    public ResponseBody getTidalMyPlayListinTrack(Context context, String path, int offset, int limit, String order, String orderDirection) {
        return execute(client().requestPathBody(path, SharedPrefManager.getHeader(context), orderParams(context, offset, limit, order, orderDirection)));
    }

    /**
     * Single-item lookups pass the country code as its own argument, because no paging map
     * applies.
     */
    public void getTidalTrackItem(Context context, String trackId, onCallNetworkListener listener) {
        request(client().requestTrackInfo(SharedPrefManager.getHeader(context), trackId, SharedPrefManager.getUserCountryCode(context)),
                context, listener);
    }

    public void getTidalPlayListInfo(Context context, String uuid, onCallNetworkListener listener) {
        request(client().requestPlayListInfo(SharedPrefManager.getHeader(context), uuid, SharedPrefManager.getUserCountryCode(context)),
                context, listener);
    }

    /**
     * Unlike the other requests, this one takes the header from the caller instead of
     * SharedPrefManager.
     */
    public void getStreamUrl(Context context, HashMap<String, String> header, int videoId, onCallNetworkListener listener) {
        request(client().requestVideoPlay(header, videoId, SharedPrefManager.getUserCountryCode(context)), context, listener);
    }

    /**
     * Looks up the audio host and applies it to the device's hosts file (automatic IP mode).
     */
    public void getTidalIp(final Context context) {
        request(client().requestTidalIp(SharedPrefManager.getHeader(context)), context, new onCallNetworkListener() {
            @Override
            public void onSuccess(Response response) {
                TidalIpResponse ipResponse = (TidalIpResponse) response.body();
                // Each level is checked, so an answer with a missing part leaves the stored IP and
                // the hosts file unchanged.
                if (ipResponse != null && ipResponse.getData() != null && ipResponse.getData().getTidalhost() != null) {
                    // The host is stored before Utils.setTidalIp runs, because that call receives
                    // only the context.
                    SharedPrefManager.setTidalIp(context, ipResponse.getData().getTidalhost());
                    Utils.setTidalIp(context);
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * Exchanges the stored refresh token for a new access token and stores it before returning:
     * ServiceGenerator.tokenInterceptor re-reads the token right after this call.
     */
    public void getRefreshToken(Context context) {
        // The body map is typed String to Object to match the parameter of requestAuthLoginInfo.
        HashMap<String, Object> body = new HashMap<>();
        body.put("refresh_token", SharedPrefManager.getTidalRefreshToken(context));
        body.put("client_id", "YOUR_CLIENT_ID");
        body.put("scope", "r_usr");
        body.put("grant_type", "refresh_token");
        // Runs synchronously through execute, so this method blocks its thread. It goes through
        // the OAuth client, not client().
        TidalAuthResponse response = execute(ServiceGenerator.createService(API.TidalOAuthClient.class).requestAuthLoginInfo(body));
        // If the refresh fails, the stored token info stays as it was, so later requests still
        // carry the old token.
        if (response != null) {
            SharedPrefManager.setTidalAuthTokenInfo(context, response);
        }
    }
}
