/*
 * Wraps calls to the Rose member REST service, covering playlist deletion, ratings, recent checks,
 * creation, playlist info and album thumbnails. Each method builds a client with
 * RoseMemberServiceGenerator.createService, sends the header map from
 * UtilsKt.getRoseMemberHeaderMap, and reports the outcome through onCallNetworkListener. Most
 * calls subscribe on the io scheduler and observe on the Android main thread, so listener
 * callbacks run on the UI thread; getAllAppGroupPostRating instead goes through
 * RoseMemberServiceGenerator.request with a RequestEvent. getRoseFavGroup turns a group type and
 * id into a one-item TIDAL rating request and passes it to getAllAppGroupPostRating. Because this
 * is a singleton object, the three Disposable fields are shared by every caller and hold only the
 * latest subscription of the calls that set them.
 */
package com.renmeren.rosetidal.network

import android.content.Context

import com.renmeren.remotecontrol.define.ControlConst
import com.renmeren.rosetidal.common.RoseWareSharedProvider
import com.renmeren.rosetidal.network.data.TidalModeItem
import com.renmeren.rosetidal.network.data.rosemember.FavoriteContentDto
import com.renmeren.rosetidal.network.data.rosemember.RoseMemberRatingData
import com.renmeren.rosetidal.network.data.rosemember.RoseMemberRecentCheckData
import com.renmeren.rosetidal.network.data.rosemember.RoseRatingData
import com.renmeren.rosetidal.utils.UtilsKt

import io.reactivex.disposables.Disposable

import kotlin.jvm.JvmStatic

import retrofit2.Response

/**
 * 네트워크 통신을 통해 데이터를 가져오는 클래스
 */

object RoseMemberCall {


    /**
     * Assigned by both getRating and setRating, so it holds whichever of those two subscriptions
     * was made last.
     */
    private var getAllAppDataObservable: Disposable? = null
    /**
     * Assigned only by getRecentCheck.
     */
    private var getCheckObservable: Disposable? = null
    /**
     * Assigned only by setCreate, which disposes the previous value before replacing it.
     */
    private var getStarDataObservable: Disposable? = null

    /**
     * The subscription is not kept in any field, so this request cannot be cancelled from here;
     * with a null listener the outcome is simply ignored.
     */
    fun deleteExternalPlaylist(pContext: Context, pPlaylistId: Int, pListener: onCallNetworkListener?) {
        val rx = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClientRx::class.java)
        rx.requestDeleteExternalPlaylist(
            UtilsKt.getRoseMemberHeaderMap(pContext),
            pPlaylistId
        ).subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                { response: Response<*> -> pListener?.onSuccess(response) }
            ) { pListener?.onFail() }
    }

    @JvmStatic
    fun getRoseFavGroup(pContext: Context, groupType: String, groupId: String, onCallNetworkListener: onCallNetworkListener) {
        // For example, groupType "albums" and groupId "123" post one FavoriteContentDto with
        // clientKey "123" and mediaType TIDAL to the ALBUM path.
        val rRating = RoseRatingData()
        rRating.mediaType = ControlConst.PLAY_TYPE.TIDAL.toString()
        val lists = ArrayList<FavoriteContentDto>()
        val rf = FavoriteContentDto()
        rf.clientKey = groupId
        lists.add(rf)
        rRating.contents = lists
        // The anonymous listener relays both callbacks unchanged to the caller's listener, which
        // here is non-nullable.
        getAllAppGroupPostRating(pContext,getDataType(groupType), rRating,object : RoseMemberCall.onCallNetworkListener {
            override fun onSuccess(networkResponse: Response<*>?) {
                onCallNetworkListener.onSuccess(networkResponse)
            }

            override fun onFail() {
                onCallNetworkListener.onFail()
            }
        })


    }//getRoseFavGroup 끝

    @JvmStatic
    fun getAllAppGroupPostRating(pContext: Context, path:String, contents: RoseRatingData, pListener: onCallNetworkListener?) {
        // When not logged in, the method returns without calling either listener callback, so a
        // caller waiting for a result hears nothing.
        if (!RoseWareSharedProvider.isLoginState(pContext)) return

        val rx = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClient::class.java)

        // The code and message passed to onTotalError are dropped; the listener only learns that
        // the call failed.
        RoseMemberServiceGenerator.request(
            rx.requestPostRating(
                UtilsKt.getRoseMemberHeaderMap(pContext),
                path, contents
            ), pContext, RoseMemberServiceGenerator.RequestEvent(object : RoseMemberServiceGenerator.RequestEvent.onListener {
                override fun onResponse(networkResponse: Response<*>) {
                    pListener?.onSuccess(networkResponse)
                }

                override fun onTotalError(code: Int, message: String?) {
                    pListener?.onFail()
                }
            })
        )
    }


    @JvmStatic
    fun getRating(pContext: Context, path:String, contents: RoseRatingData, pListener: onCallNetworkListener?) {
        // Same login guard as getAllAppGroupPostRating: no callback fires when logged out.
        if (!RoseWareSharedProvider.isLoginState(pContext)) return

        val rx = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClientRx::class.java)
        // The error lambda ignores the Throwable it receives, so every failure reaches the
        // listener as a bare onFail.
        getAllAppDataObservable = rx.requestGetRatingList(
                UtilsKt.getRoseMemberHeaderMap(pContext),
            path, contents
        ).subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                { response: Response<*> -> pListener?.onSuccess(response)}
            ) { pListener?.onFail() }
    }


    @JvmStatic
    fun getRecentCheck(pContext: Context, path:String, data: RoseMemberRecentCheckData, pListener: onCallNetworkListener?) {

        // Unlike getRating, this call has no login check and is sent regardless of login state.
        val rx = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClientRx::class.java)
        getCheckObservable = rx.requestRecentCheck(
                UtilsKt.getRoseMemberHeaderMap(pContext), path, data
        ).subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                { response: Response<*> -> pListener?.onSuccess(response) }
            ) { pListener?.onFail() }
    }


    @JvmStatic
    fun setRating(pContext: Context, type:String, rating: RoseMemberRatingData, pListener: onCallNetworkListener?) {


        val rx = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClientRx::class.java)
        // Overwrites the same field that getRating uses.
        getAllAppDataObservable = rx.requestSetRating(
                UtilsKt.getRoseMemberHeaderMap(pContext),
            type,rating
        ).subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                { response: Response<*> -> pListener?.onSuccess(response) }
            ) { pListener?.onFail() }
    }

    /**
     * 즐겨찾기(별점) REST API URL -> META DB
     * @param pContext
     * @param item
     * @param pListener
     */
    @JvmStatic
    fun setCreate(pContext: Context, path:String, item: RoseMemberRatingData, pListener: onCallNetworkListener?) {
        val rx = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClientRx::class.java)
        // Disposing first means only the most recent setCreate can deliver a callback; the
        // listener of an earlier request still in flight is never invoked.
        if (getStarDataObservable != null) {
            getStarDataObservable!!.dispose()
        }
        getStarDataObservable = rx.requestCreate(
                UtilsKt.getRoseMemberHeaderMap(pContext), path,item
        ).subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                { response: Response<*> -> pListener?.onSuccess(response) }
            ) { pListener?.onFail() }//error
    }

    /**
     * 플레이리스트 정보 가져오기
     * @param pPath
     * @param pListener
     */
    fun getPlaylistInfo(pContext: Context, pPath:String, pListener: onCallNetworkListener?) {
        val rx = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClientRx::class.java)
        // The two numeric arguments are fixed at 0 for every call.
        rx.requestGetPlaylistTrack(
            UtilsKt.getRoseMemberHeaderMap(pContext),
            pPath, 0, 0
        ).subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                { response: Response<*> -> pListener?.onSuccess(response) }
            ) { pListener?.onFail() }
    }

    private fun getDataType(groupType: String): String {
        // TRACK is the default, so any groupType not listed below also yields the TRACK path;
        // "videos" maps to TRACK as well, so "videos" and, for example, "songs" both give TRACK.
        var type = TidalModeItem.TYPE.TRACK

        when (groupType) {
            "playlists" -> {
                type = TidalModeItem.TYPE.PLAYLIST
            }
            "albums" -> {
                type = TidalModeItem.TYPE.ALBUM
            }
            "tracks" -> {
                type = TidalModeItem.TYPE.TRACK
            }
            "videos" -> {
                type = TidalModeItem.TYPE.TRACK
            }
            "artists" -> {
                type = TidalModeItem.TYPE.ARTIST
            }
        }

        // The enum's string form becomes the path argument for getAllAppGroupPostRating.
        return type.toString()
    }



    /**
     * 앨범 썸네일 업데이트 하기
     * @param pContext
     * @param pAlbumId
     */
    fun updateAlbumThumbnail(pContext: Context, pAlbumId: Int, pThumbnail:String) {
        val rx = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClientRx::class.java)
        // The call takes no listener and both handlers are empty, so callers cannot learn whether
        // the update succeeded.
        rx.requestAlbumUpdate(
                UtilsKt.getRoseMemberHeaderMap(pContext), pAlbumId.toString(), pThumbnail
        )
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                { response: Response<*> -> }
            ) { }
    }

    /**
     * 목록 데이터 콜백 인터페이스
     */
    interface onCallNetworkListener {
        /**
         * Declared nullable, but every caller in this object passes the non-null Response it
         * received.
         */
        fun onSuccess(networkResponse: Response<*>?)
        fun onFail()
    }
}
