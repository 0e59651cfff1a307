/*
 * Wraps the user's playlist operations on the TIDAL v1 API: listing a page of the user's
 * playlists, creating and deleting a playlist, and adding or removing items. Each method reads the
 * auth headers from SharedPrefManager, and where needed the user id and country code as well. It
 * builds a Retrofit call through ServiceGenerator.createService and hands it to
 * ServiceGenerator.request, which enqueues the call and reports back asynchronously. The anonymous
 * RequestEvent listeners map ServiceGenerator's outcomes onto this class's two-method callback:
 * only a 200–204 reply reaches onSuccess, and any other status or a transport failure reaches
 * onFail.
 */
package com.renmeren.rosetidal.network;

import android.content.Context;

import com.renmeren.rosetidal.common.SharedPrefManager;
import com.renmeren.rosetidal.network.data.TidalPlayListItems;
import com.renmeren.rosetidal.network.data.TidalPlaylistResponse;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class PlayListAPI {
    private static String TAG = "PlayListAPI";

    /**
     * Fetches one page of at most 50 playlists starting at offset; for example, offset 100 asks
     * for items 100 to 149. The result arrives later on the listener, which must be non-null
     * because every callback calls it directly.
     */
    public void getMyPlayList(final Context context, int offset, final onCallNetworkListener listener) {
        final HashMap<String, String> headers = SharedPrefManager.getHeader(context);
        final int userId = SharedPrefManager.getUserId(context);
        final String countryCode = SharedPrefManager.getUserCountryCode(context);
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("countryCode",countryCode);
        // The stored collection filter picks the sort: 0 is newest first by date, 1 is name A to
        // Z, and 2 is name Z to A. Any other value sends no order or orderDirection parameter at
        // all.
        int playlistOrder = SharedPrefManager.getTidalMyCollectionFilter(context);
        switch (playlistOrder) {
            case 0:
                paramMap.put("order","DATE");
                paramMap.put("orderDirection","DESC");
                break;
            case 1:
                paramMap.put("order","NAME");
                paramMap.put("orderDirection","ASC");
                break;
            case 2:
                paramMap.put("order","NAME");
                paramMap.put("orderDirection","DESC");
                break;
            default:
                break;
        }
        paramMap.put("offset", String.valueOf(offset));
        paramMap.put("limit", "50");
        Call<TidalPlaylistResponse> call = ServiceGenerator.createService(API.Client.class).requestMyPlayList(headers, userId, paramMap);
        // A NullPointerException thrown while enqueueing is swallowed; in that case neither
        // listener method runs.
        try {
            ServiceGenerator.request(call, context, new ServiceGenerator.RequestEvent(new ServiceGenerator.RequestEvent.onListener() {
                @Override
                public void onResponse(Response success) {
                    listener.onSuccess(success);
                }

                // For these non-2xx replies, ServiceGenerator also shows the error text as a toast
                // right after this callback returns.
                @Override
                public void onTotalError(int code, String errorMsg) {
                    listener.onFail();
                }

                // On a transport failure, RequestEvent calls onFailure and then onTotalError, so
                // onFail runs twice for one failed request.
                @Override
                public void onFailure(Call call, Throwable t) {
                    listener.onFail();
                }
            }));
        }catch(NullPointerException e){
        }
    }

    /**
     * Adds the items in addItemsJson to the playlist playlistUuid, sending toIndex 0 and
     * failOnNotFound false. A null context returns at once without calling the listener, and the
     * listener itself may be null.
     */
    public void AddToMyPlayList(final Context context, String playlistUuid, String addItemsJson,
                                final onCallNetworkListener listener){
        if (context==null)
            return;
        HashMap<String, String> headers = SharedPrefManager.getHeader(context);
        headers.put("If-None-Match","*");
        API.Client client = ServiceGenerator.createService(API.Client.class);
        HashMap<String,Object> paramMap = new HashMap<>();
        paramMap.put("itemIds", addItemsJson);
        paramMap.put("toIndex", 0);
        paramMap.put("failOnNotFound", false);
        Call<Void> call = client.requestAddToMyPlayLists(headers, playlistUuid, paramMap);
        try {
            ServiceGenerator.request(call, context, new ServiceGenerator.RequestEvent(new ServiceGenerator.RequestEvent.onListener() {
                @Override
                public void onResponse(Response success) {
                    if(listener!=null)
                        listener.onSuccess(success);
                }

                @Override
                public void onTotalError(int code, String errorMsg) {
                    if(listener!=null)
                        listener.onFail();
                }

                // As in getMyPlayList, a transport failure reaches onFail twice: through this
                // method and through the onTotalError that follows.
                @Override
                public void onFailure(Call call, Throwable t) {
                    if(listener!=null)
                        listener.onFail();
                }
            }));
        }catch(NullPointerException e){
        }
    }

    /**
     * Creates a playlist with the given title and description for the stored user id. The listener
     * is FavoritesAPI's callback type, not this class's, and must be non-null.
     */
    public void addCreatePlayList(Context context, String playListTitle, String playListDesc, final FavoritesAPI.onCallNetworkListener listener) {
        HashMap<String, String> headers = SharedPrefManager.getHeader(context);
        int userId = SharedPrefManager.getUserId(context);

        HashMap<String,String> paramMap = new HashMap<>();
        paramMap.put("title",playListTitle);
        paramMap.put("description",playListDesc);
        Call<TidalPlayListItems> call = ServiceGenerator.createService(API.Client.class).requestCreateMyPlayList(headers, userId, paramMap);
        try {
            ServiceGenerator.request(call, context, new ServiceGenerator.RequestEvent(new ServiceGenerator.RequestEvent.onListener() {
                @Override
                public void onResponse(Response success) {
                    listener.onSuccess(success);
                }

                @Override
                public void onTotalError(int code, String errorMsg) {
                    listener.onFail();
                }

                // Empty; a transport failure still reaches onFail once, because RequestEvent
                // follows this call with onTotalError.
                @Override
                public void onFailure(Call call, Throwable t) {

                }
            }));
        } catch (NullPointerException e) {
        }

    }

    /**
     * Deletes the playlist playListUUid; the listener must be non-null since each callback calls
     * it directly.
     */
    public void deletePlayList(Context context, String playListUUid, final onCallNetworkListener listener) {
        HashMap<String, String> headers = SharedPrefManager.getHeader(context);
        Call<Void> call = ServiceGenerator.createService(API.Client.class).requestDeleteMyPlayList(headers,
                playListUUid);
        try {
            ServiceGenerator.request(call, context, new ServiceGenerator.RequestEvent(new ServiceGenerator.RequestEvent.onListener() {

                @Override
                public void onResponse(Response success) {
                    listener.onSuccess(success);
                }

                @Override
                public void onTotalError(int code, String errorMsg) {
                    listener.onFail();
                }

                // Empty; the onTotalError call that RequestEvent makes after this one reports the
                // failure.
                @Override
                public void onFailure(Call call, Throwable t) {

                }


            }));
        }catch(NullPointerException e){
        }
    }


    /**
     * Removes items from the playlist. removeItemsIds is passed to the call as a single string, so
     * the caller builds the id list itself. The null handling for context and listener is the same
     * as in AddToMyPlayList.
     */
    public void RemoveFromMyPlayList(Context context, String playlistUuid, String removeItemsIds, final onCallNetworkListener listener) {
        if(context==null)
            return;
        HashMap<String, String> headers = SharedPrefManager.getHeader(context);
        headers.put("If-None-Match","*");
        Call<Void> call = ServiceGenerator.createService(API.Client.class).requestRemoveFromMyPlayLists(headers,
                playlistUuid,
                removeItemsIds);
        try{
            ServiceGenerator.request(call, context, new ServiceGenerator.RequestEvent(new ServiceGenerator.RequestEvent.onListener() {
                @Override
                public void onResponse(Response success) {
                    if(listener!=null)
                        listener.onSuccess(success);
                }

                @Override
                public void onTotalError(int code, String errorMsg) {
                    if(listener!=null)
                        listener.onFail();
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    if(listener!=null)
                        listener.onFail();
                }
            }));
        }catch(NullPointerException e){
        }
    }

    /**
     * Callback for this class's methods. onSuccess gets the raw Retrofit response of a 200–204
     * reply, while onFail carries no status code or message.
     */
    public interface onCallNetworkListener {
        public void onSuccess(Response success);
        public void onFail();
    }
}
