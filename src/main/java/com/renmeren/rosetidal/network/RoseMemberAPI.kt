/*
 * Declares Retrofit service interfaces for member endpoints and string constants for path pieces
 * and parameter names. Every method takes a header map built by the caller, so any authorization
 * header is added per request. RoseClientRx returns RxJava Observables of Retrofit Response, which
 * keeps the HTTP status and error body visible; RoseClient offers one rating request as a plain
 * Call.
 */
package com.renmeren.rosetidal.network

import com.renmeren.rosetidal.network.data.rosemember.RoseMemberAlbumItem
import com.renmeren.rosetidal.network.data.rosemember.RoseMemberPlayListResponse
import com.renmeren.rosetidal.network.data.rosemember.RoseMemberRatingData
import com.renmeren.rosetidal.network.data.rosemember.RoseMemberRecentCheckData
import com.renmeren.rosetidal.network.data.rosemember.RoseMemberRecentCheckResponseData
import com.renmeren.rosetidal.network.data.rosemember.RoseRatingData
import com.renmeren.rosetidal.network.data.rosemember.RoseRatingResponse
import com.renmeren.rosetidal.network.data.rosemember.RoseResponseState

import io.reactivex.Observable

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

object RoseMemberAPI {
    /**
     * The trailing space lets a token be appended directly to form "Bearer " plus the token.
     */
    const val TOKEN_TYPE = "Bearer "

    /**
     * Because results are wrapped in Response, non-2xx replies arrive as normal emissions to check
     * with isSuccessful; only network or conversion failures arrive as Observable errors.
     */
    interface RoseClientRx {

        @POST("member/rating/star")
        fun requestSetRating(@HeaderMap headerMap: Map<String, String>, @Query("type") type: String, @Body rating: RoseMemberRatingData): Observable<Response<RoseResponseState>>

        /**
         * With encoded = true the path value is inserted without percent-encoding, so "12/34"
         * yields member/album/12/34/thumbnail; the empty default thumbnailUrl is still sent as
         * "thumbnailUrl=".
         */
        @PUT("member/album/{path}/thumbnail")
        fun requestAlbumUpdate(@HeaderMap headerMap: Map<String, String>, @Path(value = "path", encoded = true) path: String, @Query("thumbnailUrl") thumbnailUrl: String = ""): Observable<Response<RoseResponseState>>

        /**
         * The path picks the resource under member/, and the response body is read as a
         * RoseMemberAlbumItem.
         */
        @POST("member/{path}")
        fun requestCreate(@HeaderMap headerMap: Map<String, String>, @Path(value = "path", encoded = true) path: String, @Body albums: RoseMemberRatingData): Observable<Response<RoseMemberAlbumItem>>

        @DELETE("member/playlist/external")
        fun requestDeleteExternalPlaylist(@HeaderMap headerMap: Map<String, String>, @Query("playlistId") playlistId: Int): Observable<Response<RoseResponseState>>

        /**
         * With the defaults, a call with path "5" requests member/playlist/5?page=0&size=20.
         */
        @GET("member/playlist/{path}")
        fun requestGetPlaylistTrack(@HeaderMap headerMap: Map<String, String>, @Path(value = "path", encoded = true) path: String, @Query("page") page: Int = 0, @Query("size") size: Int = 20): Observable<Response<RoseMemberPlayListResponse>>

        /**
         * This path is not marked encoded, so Retrofit percent-encodes it and a "/" becomes %2F,
         * keeping the value in one segment.
         */
        @POST("member/rating/{path}")
        fun requestGetRatingList(@HeaderMap headerMap: Map<String, String>, @Path("path") path: String, @Body contents: RoseRatingData): Observable<Response<RoseRatingResponse>>

        @POST("member/{path}/check")
        fun requestRecentCheck(@HeaderMap headerMap: Map<String, String>, @Path(value = "path", encoded = true) path: String, @Body album: RoseMemberRecentCheckData): Observable<Response<RoseMemberRecentCheckResponseData>>
    }

    /**
     * Same endpoint and types as requestGetRatingList, but as a Call that can be run with execute
     * or enqueue instead of through RxJava.
     */
    interface RoseClient {
        @POST("member/rating/{path}")
        fun requestPostRating(@HeaderMap headerMap: Map<String, String>, @Path("path") path: String, @Body contents: RoseRatingData): Call<RoseRatingResponse>
    }

    object PATH {
        const val NEW = "new"
        const val CANCEL = "cancel"
        const val GET = "get"
        const val updateproperty = "updateproperty"
    }

    /**
     * Every value equals its constant's name except unauthorized and forbidden, which start with a
     * capital letter; near-duplicates such as playurl and playUrl, or mac, mac_address and
     * macAddress, are distinct keys because matching is case- and spelling-sensitive.
     */
    object Param {
        const val serial_number = "serial_number"
        const val mac = "mac"
        const val local_ip = "local_ip"
        const val modelname = "modelname"
        const val ids = "ids"
        const val lang = "lang"
        const val tracks = "tracks"
        const val star = "star"
        const val star_fav = "star_fav"
        const val playlist = "playlist"
        const val id = "id"
        const val name = "name"
        const val imgurl = "imgurl"
        const val tags = "tags"
        const val bio = "bio"
        const val no = "no"
        const val path = "path"
        const val playurl = "playurl"
        const val playUrl = "playUrl"
        const val channel_id = "channel_id"
        const val unauthorized = "Unauthorized"
        const val forbidden = "Forbidden"
        const val keyword = "keyword"
        const val accesskey = "accesskey"
        const val mac_address = "mac_address"
        const val user_no = "user_no"
        const val playlistno = "playlistno"
        const val range_start = "range_start"
        const val range_end = "range_end"
        const val success = "success"
        const val fail = "fail"

        const val email = "email"
        const val type = "type"
        const val password = "password"
        const val friendname = "friendname"
        const val profileimg = "profileimg"
        const val submenu = "submenu"
        const val rosetube_home = "rosetube_home"
        const val rosetube_explore = "rosetube_explore"
        const val macAddress = "macAddress"

        const val title = "title"
        const val thumbup = "thumbup"
        const val coverimg = "coverimg"
        const val targetId = "targetId"
        const val member = "member"
        const val album_key = "album_key"
        const val favorite = "favorite"
        const val favoriteTrack = "favoriteTrack"
        const val permission = "permission"
        const val stranger = "stranger"
        const val isowner = "isowner"
        const val main_profileimg = "main_profileimg"
        const val memo = "memo"
        const val url = "url"
        const val toshare = "toshare"
        const val comment = "comment"


    }
}
