/*
 * Declares the HTTP calls to the music service as Retrofit interfaces: Client covers sessions,
 * favorites, user playlists, browsing, search, stream URLs and catalog lookups, and
 * TidalOAuthClient covers the token request. Every Client method except requestSessionInfo takes a
 * header map that the caller builds, so authentication is supplied per call and not fixed by the
 * interface. Several endpoints are declared more than once with different response types, and the
 * caller picks the variant whose type matches what the path returns. Each method returns an
 * unexecuted Call that the caller runs with execute or enqueue.
 */
package com.renmeren.rosetidal.network;

import com.renmeren.rosetidal.network.data.Artist;
import com.renmeren.rosetidal.network.data.LoginResponse;
import com.renmeren.rosetidal.network.data.ModeItem;
import com.renmeren.rosetidal.network.data.SearchTrackResponse;
import com.renmeren.rosetidal.network.data.SubScriptionResponse;
import com.renmeren.rosetidal.network.data.TidalArtistResponse;
import com.renmeren.rosetidal.network.data.TidalAuthResponse;
import com.renmeren.rosetidal.network.data.TidalIpResponse;
import com.renmeren.rosetidal.network.data.TidalItems;
import com.renmeren.rosetidal.network.data.TidalPlayListItems;
import com.renmeren.rosetidal.network.data.TidalPlaylistResponse;
import com.renmeren.rosetidal.network.data.TidalVideoItemsResponse;
import com.renmeren.rosetidal.network.data.TidalVideoResponse;
import com.renmeren.rosetidal.network.data.TrackItemResponse;
import com.renmeren.rosetidal.network.data.TrackMixTrackResponse;
import com.renmeren.rosetidal.network.data.TrackMixVideoResponse;
import com.renmeren.rosetidal.network.data.TrackResponse;
import com.renmeren.rosetidal.network.data.TrackStreamResponse;
import com.renmeren.rosetidal.network.data.UserFavoritesIdsResponse;
import com.renmeren.rosetidal.network.data.UserTidalArtistResponse;
import com.renmeren.rosetidal.network.data.UserTidalPlayListResponse;
import com.renmeren.rosetidal.network.data.UserTidalVideoResponse;
import com.renmeren.rosetidal.network.data.UserTrackResponse;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Retrofit interfaces of the music service. Client is built by ServiceGenerator on the API host;
 * paths are relative to it. Browse paths that the screens build with Utils.setTidalPath
 * ("featured/<mode>/tracks", "albums/<id>/items", ...) go through the @Url methods.
 */
public class API {

    public interface Client {
        // session
        @GET("sessions")
        Call<LoginResponse> requestSessionInfo(@Header("Authorization") String authorization);

        /**
         * The int userId is written in decimal, so 12345 gives users/12345/subscription.
         */
        @GET("users/{userId}/subscription")
        Call<SubScriptionResponse> requestGetSubscription(@HeaderMap Map<String, String> header, @Path("userId") int userId);

        /**
         * Call<Void> discards any response body, so success can only be read from the response
         * code.
         */
        @POST("logout")
        Call<Void> requestLogOut(@HeaderMap Map<String, String> header);

        // favorites
        @GET("users/{userId}/favorites/ids")
        Call<UserFavoritesIdsResponse> requestGetFavoritesIds(@HeaderMap Map<String, String> header, @Path("userId") int userId);

        /**
         * Option entries go into the form body and countryCode into the query string; Retrofit
         * rejects a null key or value in the map and leaves countryCode out when it is null.
         */
        @FormUrlEncoded
        @POST("users/{userId}/favorites/{type}")
        Call<Void> requestAddFavorites(@HeaderMap Map<String, String> header, @Path("userId") int userId, @Path("type") String type,
                                       @FieldMap Map<String, String> option, @Query("countryCode") String countryCode);

        /**
         * contentsId fills a single path segment, so a '/' in it is percent-encoded rather than
         * splitting the path.
         */
        @DELETE("users/{userId}/favorites/{type}/{id}")
        Call<Void> requestRemoveFavorites(@HeaderMap Map<String, String> header, @Path("userId") int userId, @Path("type") String type,
                                          @Path("id") String contentsId);

        /**
         * The four favorites getters share one path and differ only in the class the body is
         * parsed into, so the type segment passed must name the content that the chosen method's
         * response class holds.
         */
        @GET("users/{userId}/favorites/{type}")
        Call<UserTrackResponse> requestGetFavoritesTrack(@HeaderMap Map<String, String> header, @Path("userId") int userId,
                                                         @Path("type") String type, @QueryMap Map<String, String> option);

        @GET("users/{userId}/favorites/{type}")
        Call<UserTidalPlayListResponse> requestGetFavoritesPlayList(@HeaderMap Map<String, String> header, @Path("userId") int userId,
                                                                    @Path("type") String type, @QueryMap Map<String, String> option);

        @GET("users/{userId}/favorites/{type}")
        Call<UserTidalArtistResponse> requestGetFavoritesArtist(@HeaderMap Map<String, String> header, @Path("userId") int userId,
                                                                @Path("type") String type, @QueryMap Map<String, String> option);

        @GET("users/{userId}/favorites/{type}")
        Call<UserTidalVideoResponse> requestGetFavoritesVideo(@HeaderMap Map<String, String> header, @Path("userId") int userId,
                                                              @Path("type") String type, @QueryMap Map<String, String> option);

        // own playlists
        @GET("users/{userId}/playlists")
        Call<TidalPlaylistResponse> requestMyPlayList(@HeaderMap Map<String, String> header, @Path("userId") int userId,
                                                      @QueryMap Map<String, String> params);

        /**
         * Creates a playlist from form fields and parses the reply as TidalPlayListItems, the same
         * type requestPlayListInfo returns.
         */
        @FormUrlEncoded
        @POST("users/{userId}/playlists")
        Call<TidalPlayListItems> requestCreateMyPlayList(@HeaderMap Map<String, String> header, @Path("userId") int userId,
                                                         @FieldMap Map<String, String> params);

        @DELETE("playlists/{uuid}")
        Call<Void> requestDeleteMyPlayList(@HeaderMap Map<String, String> header, @Path("uuid") String uuid);

        /**
         * Values are Objects that Retrofit turns into their string form for the form body, so
         * numbers and strings both work, but a null value fails the call.
         */
        @FormUrlEncoded
        @POST("playlists/{uuid}/items")
        Call<Void> requestAddToMyPlayLists(@HeaderMap Map<String, String> header, @Path("uuid") String uuid,
                                           @FieldMap Map<String, Object> params);

        /**
         * All indices travel in one path segment built by the caller; any '/' in that string is
         * percent-encoded.
         */
        @DELETE("playlists/{uuid}/items/{indices}")
        Call<Void> requestRemoveFromMyPlayLists(@HeaderMap Map<String, String> header, @Path("uuid") String uuid,
                                                @Path("indices") String removeItemsIds);

        // browse, search and play
        @GET("{tab}")
        Call<ArrayList<ModeItem>> requestTidalMode(@HeaderMap Map<String, String> header, @Path("tab") String tabHeader,
                                                   @Query("countryCode") String countryCode);

        /**
         * Search terms, paging and filters come only through params, whose entries are appended as
         * query parameters in the map's iteration order.
         */
        @GET("search")
        Call<SearchTrackResponse> requestSearchTrack(@HeaderMap Map<String, String> header, @QueryMap Map<String, String> params);

        /**
         * Only soundQuality is sent here, not countryCode; trackId is an int, while
         * requestTrackInfo takes the id as a String.
         */
        @GET("tracks/{id}/streamUrl")
        Call<TrackStreamResponse> requestTrackPlay(@HeaderMap Map<String, String> header, @Path("id") int trackId,
                                                   @Query("soundQuality") String quality);

        /**
         * Shares its response class with requestTrackPlay, so audio and video stream URLs are
         * parsed into the same type.
         */
        @GET("videos/{id}/streamUrl")
        Call<TrackStreamResponse> requestVideoPlay(@HeaderMap Map<String, String> header, @Path("id") int videoId,
                                                   @Query("countryCode") String countryCode);

        /**
         * Takes the same id and countryCode as requestVideoPlay but reads the video item itself
         * rather than its streamUrl path.
         */
        @GET("videos/{id}")
        Call<TidalVideoItemsResponse> requestVideoTrackInfo(@HeaderMap Map<String, String> header, @Path("id") int videoId,
                                                            @Query("countryCode") String countryCode);

        @GET("tracks/{id}")
        Call<TidalItems> requestTrackInfo(@HeaderMap Map<String, String> header, @Path("id") String trackId,
                                          @Query("countryCode") String countryCode);

        @GET("playlists/{uuid}")
        Call<TidalPlayListItems> requestPlayListInfo(@HeaderMap Map<String, String> header, @Path("uuid") String uuid,
                                                     @Query("countryCode") String countryCode);

        // albums, artists and mixes
        @GET("albums/{id}")
        Call<TidalItems> requestGetAlbumIds(@HeaderMap Map<String, String> header, @Path("id") String albumId,
                                            @QueryMap Map<String, String> params);

        /**
         * Album, artist and mix lookups take String ids and a free-form params map, so any paging
         * or countryCode the server needs must come from the caller.
         */
        @GET("albums/{id}/tracks")
        Call<TrackResponse> requestGetTrackAlbum(@HeaderMap Map<String, String> header, @Path("id") String albumId,
                                                 @QueryMap Map<String, String> params);

        @GET("artists/{id}")
        Call<Artist> requestArtistIds(@HeaderMap Map<String, String> header, @Path("id") String artistId,
                                      @QueryMap Map<String, String> params);

        /**
         * Artist albums and top tracks both parse into TrackResponse, as the album track list
         * does.
         */
        @GET("artists/{id}/albums")
        Call<TrackResponse> requestGetMoreArtistAlbum(@HeaderMap Map<String, String> header, @Path("id") String artistId,
                                                      @QueryMap Map<String, String> params);

        @GET("artists/{id}/toptracks")
        Call<TrackResponse> requestGetArtistTopTrack(@HeaderMap Map<String, String> header, @Path("id") String artistId,
                                                     @QueryMap Map<String, String> params);

        @GET("artists/{id}/videos")
        Call<TidalVideoResponse> requestGetMoreVideoAlbum(@HeaderMap Map<String, String> header, @Path("id") String artistId,
                                                          @QueryMap Map<String, String> params);

        @GET("artists/{id}/similar")
        Call<TidalArtistResponse> requestGetRelatedArtist(@HeaderMap Map<String, String> header, @Path("id") String artistId,
                                                          @QueryMap Map<String, String> params);

        /**
         * This method and requestMyMixVideoDataQuery hit the same mix items path, and the caller
         * picks the one whose response class fits the mix's content.
         */
        @GET("mixes/{id}/items")
        Call<TrackMixTrackResponse> requestMyMixTrackDataQuery(@HeaderMap Map<String, String> header, @Path("id") String mixId,
                                                               @QueryMap Map<String, String> params);

        @GET("mixes/{id}/items")
        Call<TrackMixVideoResponse> requestMyMixVideoDataQuery(@HeaderMap Map<String, String> header, @Path("id") String mixId,
                                                               @QueryMap Map<String, String> params);

        // browse paths built by the screens
        @GET
        Call<TrackResponse> requestPathTrack(@Url String path, @HeaderMap Map<String, String> header, @QueryMap Map<String, String> params);

        @GET
        Call<TidalPlaylistResponse> requestPathPlayList(@Url String path, @HeaderMap Map<String, String> header, @QueryMap Map<String, String> params);

        @GET
        Call<TidalVideoResponse> requestPathVideo(@Url String path, @HeaderMap Map<String, String> header, @QueryMap Map<String, String> params);

        @GET
        Call<TidalArtistResponse> requestPathArtist(@Url String path, @HeaderMap Map<String, String> header, @QueryMap Map<String, String> params);

        @GET
        Call<TrackItemResponse> requestPathItem(@Url String path, @HeaderMap Map<String, String> header, @QueryMap Map<String, String> params);

        @GET
        Call<UserTrackResponse> requestPathUserTrack(@Url String path, @HeaderMap Map<String, String> header, @QueryMap Map<String, String> params);

        /**
         * Returns the raw body without conversion; the caller must read and close it, or the
         * connection is not released.
         */
        @GET
        Call<ResponseBody> requestPathBody(@Url String path, @HeaderMap Map<String, String> header, @QueryMap Map<String, String> params);

        // the audio host that the automatic IP setting maps
        @GET("tidalhost")
        Call<TidalIpResponse> requestTidalIp(@HeaderMap Map<String, String> header);
    }

    /** The auth host; the absolute URL keeps it apart from the API host whichever client builds it. */
    public interface TidalOAuthClient {
        /**
         * The body map is form-encoded with each value in its string form, and the token reply is
         * parsed into TidalAuthResponse; a null key or value makes Retrofit reject the call.
         */
        @FormUrlEncoded
        @POST("https://auth.tidal.com/v1/oauth2/token")
        Call<TidalAuthResponse> requestAuthLoginInfo(@FieldMap Map<String, Object> body);
    }
}
