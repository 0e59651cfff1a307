/*
 * Sends favorite requests for tracks, albums, playlists, videos and artists, and keeps the
 * app-wide cache of favorite ids held in RoseApp in step with the server. addRemoveFavorit uses
 * the current liked state to choose addFavorites or removeFavorites. When the server confirms, it
 * flips the item's flag, passes the response on and can show a toast. addFavorites and
 * removeFavorites build each request from the header, user id and country code stored in
 * SharedPrefManager, and on success edit the matching id list in the cache that getFavoritesIds
 * fills. Until that cache exists, an add or remove still reaches the server but leaves the cache
 * alone. getFavorites pages through one kind of favorite, 50 at a time, in the order chosen in
 * settings.
 */
package com.renmeren.rosetidal.network;

import android.content.Context;

import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.common.RoseApp;
import com.renmeren.rosetidal.common.SharedPrefManager;
import com.renmeren.rosetidal.network.data.TidalItems;
import com.renmeren.rosetidal.network.data.TidalModeItem;
import com.renmeren.rosetidal.network.data.TidalVideoItems;
import com.renmeren.rosetidal.network.data.UserFavoritesIdsResponse;
import com.renmeren.rosetidal.utils.Utils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * - 사용자가 좋아요 처리한 트랙, 앨범, 재생목록, 아티스트, 뮤비 데이터를 다루는 클래스
 */
public class FavoritesAPI {
    private static String TAG = FavoritesAPI.class.getSimpleName();

    /**
     * - 좋아요 처리
     *
     * @param pContext     - context
     * @param item
     * @param isLiked
     * @param type
     * @param contentsId
     * @param isShowToast
     * @param cls
     */
    public void addRemoveFavorit(final Context pContext, final TidalItems item,
                                 final boolean isLiked, final TidalModeItem.TYPE type, final String contentsId,
                                 final boolean isShowToast, final FavoritesAPI.onCallNetworkListener cls) {
        // isLiked is the state before the change: false sends an add and true sends a remove, so
        // callers pass what the item shows now, not what they want it to become.
        if (!isLiked) {
            // A fresh FavoritesAPI is created for the request. The class has only a static field,
            // so this works the same as calling the method on this instance.
            new FavoritesAPI().addFavorites(pContext, type, contentsId, new FavoritesAPI.onCallNetworkListener() {
                @Override
                public void onSuccess(Response response) {
                    // The item's flag changes only after the server confirms, so a failed request
                    // leaves the item as it was. item may be null when only the network call is
                    // wanted.
                    if (item != null) {
                        item.setFavoriteTrack(true);
                    }
                    // cls is optional here. When it is null the request still runs and only the
                    // item and toast react.
                    if (cls != null) {
                        cls.onSuccess(response);
                    }
                    // The toast comes after the caller's callback, so it shows even if the
                    // callback has already moved the screen on.
                    if (isShowToast) {
                        Utils.showToast(pContext, R.string.success_add_to_favorite);
                    }
                }

                // On failure neither the item nor any toast is touched, and only the caller hears
                // about it.
                @Override
                public void onFail() {
                    if (cls != null) {
                        cls.onFail();
                    }
                }
            });
        } else {
            new FavoritesAPI().removeFavorites(pContext, type, contentsId, new FavoritesAPI.onCallNetworkListener() {
                @Override
                public void onSuccess(Response response) {
                    // The same setter clears the flag for any content type, not only tracks.
                    if (item != null) {
                        item.setFavoriteTrack(false);
                    }
                    if (cls != null) {
                        cls.onSuccess(response);
                    }
                    if (isShowToast) {
                        Utils.showToast(pContext, R.string.success_remove_favorite);
                    }
                }

                @Override
                public void onFail() {
                    if (cls != null) {
                        cls.onFail();
                    }
                }
            });
        }
    }

    /**
     * - 좋아요 처리
     *
     * @param pContext     - context
     * @param item
     * @param isLiked
     * @param type
     * @param contentsId
     * @param isShowToast
     * @param cls
     */
    public void addRemoveFavorit(final Context pContext, final TidalVideoItems item,
                                 final boolean isLiked, final TidalModeItem.TYPE type, final String contentsId,
                                 final boolean isShowToast, final FavoritesAPI.onCallNetworkListener cls) {
        // Same flow as the TidalItems overload above, but the flag is set on a TidalVideoItems
        // item.
        if (!isLiked) {
            new FavoritesAPI().addFavorites(pContext, type, contentsId, new FavoritesAPI.onCallNetworkListener() {
                @Override
                public void onSuccess(Response response) {
                    if (item != null) {
                        item.setFavoriteTrack(true);
                    }
                    if (cls != null) {
                        cls.onSuccess(response);
                    }
                    if (isShowToast) {
                        Utils.showToast(pContext, R.string.success_add_to_favorite);
                    }
                }

                @Override
                public void onFail() {
                    if (cls != null) {
                        cls.onFail();
                    }
                }
            });
        } else {
            // Remove branch for video items. On success it clears the item's flag and shows the
            // removal toast when isShowToast is set.
            new FavoritesAPI().removeFavorites(pContext, type, contentsId, new FavoritesAPI.onCallNetworkListener() {
                @Override
                public void onSuccess(Response response) {
                    if (item != null) {
                        item.setFavoriteTrack(false);
                    }
                    if (cls != null) {
                        cls.onSuccess(response);
                    }
                    if (isShowToast) {
                        Utils.showToast(pContext, R.string.success_remove_favorite);
                    }
                }

                @Override
                public void onFail() {
                    if (cls != null) {
                        cls.onFail();
                    }
                }
            });
        }
    }

    /**
     * - 사용자 좋아요 처리
     *
     * @param pContext   - context
     * @param type       - TIDAL_INFO_TYPE
     * @param contentsId - contentsId
     * @param cls        - 콜백 리스너
     */
    public void addFavorites(Context pContext, TidalModeItem.TYPE type, String contentsId, onCallNetworkListener cls) {
        // These values are read from SharedPrefManager on every call. A call made after setLogOut
        // therefore sends the cleared values, such as user id 0.
        HashMap<String, String> header = SharedPrefManager.getHeader(pContext);
        int userId = SharedPrefManager.getUserId(pContext);
        String countryCode = SharedPrefManager.getUserCountryCode(pContext);
        HashMap<String, String> option = new HashMap<>();
        // The id goes into the option map under a key chosen by type. For example, TRACK with id
        // "123" gives trackIds=123. A null or unlisted type leaves the map empty.
        if (type != null) {
            switch (type) {
                case PLAYLIST:
                    // Playlists are keyed by uuids, while the other types use a plural "Ids" key
                    // named after the type.
                    option.put("uuids", contentsId);
                    break;
                case TRACK:
                    option.put("trackIds", contentsId);
                    break;
                case ALBUM:
                    option.put("albumIds", contentsId);
                    break;
                case VIDEO:
                    option.put("videoIds", contentsId);
                    break;
                case ARTIST:
                    option.put("artistIds", contentsId);
                    break;
                default:
                    break;
            }
        }

        // createService is called on each request, and the client is not kept between calls.
        API.Client client = ServiceGenerator.createService(API.Client.class);
        // The path part comes from getTypeString, so ALBUM gives "albums", and a null type gives
        // an empty string.
        Call<Void> call = client.requestAddFavorites(header, userId, getTypeString(type), option, countryCode);
        try {
            ServiceGenerator.request(call, pContext, new ServiceGenerator.RequestEvent(new ServiceGenerator.RequestEvent.onListener() {
                @Override
                public void onResponse(Response response) {
                    // The cache is null until getFavoritesIds has answered, and setLogOut sets it
                    // back to null.
                    UserFavoritesIdsResponse userFavoritesData = RoseApp.getFavoritesIds();
                    // An id already cached is not added again, as the server keeps one of each.
                    if (userFavoritesData != null && !RoseApp.isFavorite(type, contentsId)) {
                        // Adding the id to the list for its type keeps the cache matching the
                        // server without a new getFavoritesIds call.
                        switch (type) {
                            case TRACK:
                                userFavoritesData.getTRACK().add(contentsId);
                                break;
                            case ALBUM:
                                userFavoritesData.getALBUM().add(contentsId);
                                break;
                            case PLAYLIST:
                                userFavoritesData.getPLAYLIST().add(contentsId);
                                break;
                            case VIDEO:
                                userFavoritesData.getVIDEO().add(contentsId);
                                break;
                            case ARTIST:
                                userFavoritesData.getARTIST().add(contentsId);
                                break;
                            default:
                                break;
                        }
                    }
                    // cls is called without a null check, so a listener is required here.
                    // addRemoveFavorit always passes one.
                    cls.onSuccess(response);
                }

                // Both failure paths leave the cache unchanged and only report onFail.
                @Override
                public void onFailure(Call call, Throwable t) {
                    cls.onFail();
                }

                @Override
                public void onTotalError(int code, String message) {
                    cls.onFail();
                }
            }));
        } catch (NullPointerException ignored) {
        }
    }

    /**
     * Maps a content type to the plural name the favorites endpoints use, for example VIDEO to
     * "videos". A null or unlisted type gives "".
     */
    private String getTypeString(TidalModeItem.TYPE type) {
        String result = "";
        if (type != null) {
            switch (type) {
                case PLAYLIST:
                    result = "playlists";
                    break;
                case TRACK:
                    result = "tracks";
                    break;
                case ALBUM:
                    result = "albums";
                    break;
                case VIDEO:
                    result = "videos";
                    break;
                case ARTIST:
                    result = "artists";

                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * - 사용자 좋아요 삭제
     *
     * @param pContext   - context
     * @param type       - TIDAL_INFO_TYPE
     * @param contentsId - contentsId
     * @param cls        - 콜백 리스너
     */
    public void removeFavorites(Context pContext, TidalModeItem.TYPE type, String contentsId, onCallNetworkListener cls) {
        // Unlike addFavorites, the remove request sends no country code and no option map. The id
        // is passed to the call directly.
        HashMap<String, String> header = SharedPrefManager.getHeader(pContext);
        int userId = SharedPrefManager.getUserId(pContext);

        API.Client client = ServiceGenerator.createService(API.Client.class);
        Call<Void> call = client.requestRemoveFavorites(header, userId, getTypeString(type), contentsId);
        try {
            // The request goes through ServiceGenerator.request. Its listener edits the cache on a
            // response and maps either failure path to cls.onFail.
            ServiceGenerator.request(call, pContext, new ServiceGenerator.RequestEvent(new ServiceGenerator.RequestEvent.onListener() {
                @Override
                public void onResponse(Response response) {
                    UserFavoritesIdsResponse userFavoritesData = RoseApp.getFavoritesIds();
                    if (userFavoritesData != null) {
                        // Each list is null-checked before the removal, so a cache that lacks a
                        // list for this type is skipped rather than touched.
                        switch (type) {
                            case TRACK:
                                if (userFavoritesData.getTRACK() != null) {
                                    userFavoritesData.getTRACK().remove(contentsId);
                                }
                                break;
                            case ALBUM:
                                if (userFavoritesData.getALBUM() != null) {
                                    userFavoritesData.getALBUM().remove(contentsId);
                                }
                                break;
                            case PLAYLIST:
                                if (userFavoritesData.getPLAYLIST() != null) {
                                    userFavoritesData.getPLAYLIST().remove(contentsId);
                                }
                                break;
                            case VIDEO:
                                if (userFavoritesData.getVIDEO() != null) {
                                    userFavoritesData.getVIDEO().remove(contentsId);
                                }
                                break;
                            case ARTIST:
                                if (userFavoritesData.getARTIST() != null) {
                                    userFavoritesData.getARTIST().remove(contentsId);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    // The success callback is called whether or not RoseApp holds the id cache,
                    // for example before getFavoritesIds has finished or after logout.
                    cls.onSuccess(response);
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    // A failed removal leaves the cached id in place and only reports onFail.
                    cls.onFail();
                }

                @Override
                public void onTotalError(int code, String message) {
                    cls.onFail();
                }
            }));
        } catch (NullPointerException ignored) {
        }
    }

    /**
     * - 사용자 좋아요 데이터 전체 받기 /users/{id}/favorites/{type}
     *
     * @param pContext   - context
     * @param type       String - tracks, albums, artists, videos, playlists (required)
     * @param pageOffset offset값, 50건 받을때마다 50씩 증가해준다.
     * @param cls        - 콜백 리스너
     */
    public void getFavorites(Context pContext, String type, int pageOffset, FavoritesAPI.onCallNetworkListener cls) {
        // These values are read fresh on each page request, so a change in the stored country code
        // takes effect on the next page.
        HashMap<String, String> header = SharedPrefManager.getHeader(pContext);
        int userId = SharedPrefManager.getUserId(pContext);
        String countryCode = SharedPrefManager.getUserCountryCode(pContext);

        HashMap<String, String> option = new HashMap<>();
        // The saved filter picks the sort: 0 is newest first by date, 1 is name ascending and 2 is
        // name descending. Any other value sends no order keys at all.
        switch (SharedPrefManager.getTidalMyCollectionFilter(pContext)) {
            case 0:
                option.put("order", "DATE"); //NAME이면 이름 순서
                option.put("orderDirection", "DESC");
                break;
            case 1:
                option.put("order", "NAME"); //NAME이면 이름 순서
                option.put("orderDirection", "ASC");
                break;
            case 2:
                option.put("order", "NAME"); //NAME이면 이름 순서
                option.put("orderDirection", "DESC");
                break;
            default:
                break;
        }
        option.put("countryCode", countryCode);
        // offset counts items, not pages. With limit 50 the caller passes 0, 50, 100 and so on, so
        // the third page starts at 100.
        option.put("offset", String.valueOf(pageOffset));
        option.put("limit", "50");

        API.Client client = ServiceGenerator.createService(API.Client.class);
        // A raw Call is used because each branch returns a request with a different body type.
        Call call = null;
        // Playlists, artists and videos have their own requests. "tracks", "albums" and any other
        // string all use the track request.
        switch (type) {
            case "playlists":
                call = client.requestGetFavoritesPlayList(header, userId, type, option);
                break;
            case "artists":
                call = client.requestGetFavoritesArtist(header, userId, type, option);
                break;
            case "videos":
                call = client.requestGetFavoritesVideo(header, userId, type, option);
                break;
            case "tracks":
            case "albums":
            default:
                call = client.requestGetFavoritesTrack(header, userId, type, option);
                break;
        }
        try {
            ServiceGenerator.request(call, pContext, new ServiceGenerator.RequestEvent(new ServiceGenerator.RequestEvent.onListener() {
                @Override
                public void onResponse(Response response) {
                    // The response is passed on unchanged, and the caller reads and casts its body
                    // for the type it asked for.
                    cls.onSuccess(response);
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    // A failed page request does not touch the favorites cache. It only reports
                    // onFail.
                    cls.onFail();
                }

                @Override
                public void onTotalError(int code, String message) {
                    cls.onFail();
                }
            }));
        } catch (NullPointerException ignored) {
        }
    }

    /**
     * - 모든 좋아요 데이터 ID 받기 /users/{id}/favorites/ids
     *
     * @param pContext - context
     * @param cls      - 콜백 리스너
     */
    public void getFavoritesIds(Context pContext, FavoritesAPI.onCallNetworkListener cls) {
        // When not logged in, the method returns at once and calls neither onSuccess nor onFail on
        // cls, so callers must not wait on it.
        if (!Utils.isTidalLogin(pContext)) {
            return;
        }

        HashMap<String, String> header = SharedPrefManager.getHeader(pContext);
        int userId = SharedPrefManager.getUserId(pContext);

        API.Client client = ServiceGenerator.createService(API.Client.class);
        Call<UserFavoritesIdsResponse> call = client.requestGetFavoritesIds(header, userId);
        ServiceGenerator.request(call, pContext, new ServiceGenerator.RequestEvent(new ServiceGenerator.RequestEvent.onListener() {
            @Override
            public void onResponse(Response response) {
                // The whole cache is replaced with this body. addFavorites and removeFavorites
                // later edit this same object in place.
                RoseApp.setFavoritesIds((UserFavoritesIdsResponse) response.body());
                // cls may be null here, for a caller that only wants the cache filled.
                if (cls != null) {
                    cls.onSuccess(response);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (cls != null) {
                    cls.onFail();
                }
            }

            @Override
            public void onTotalError(int code, String message) {
                if (cls != null) {
                    cls.onFail();
                }
            }
        }));
    }

    /**
     * Callback shared by every request in this class. onSuccess carries the raw Retrofit response,
     * and onFail carries no reason.
     */
    public interface onCallNetworkListener {
        void onSuccess(Response response);

        void onFail();
    }
}
