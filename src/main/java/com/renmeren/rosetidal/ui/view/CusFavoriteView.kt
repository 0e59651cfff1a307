/*
 * A RelativeLayout-based star button that steps a rating count through 0 to 3 on each click and
 * shows the matching image. It sends that rating to the member server through RoseMemberCall and,
 * for most types, to the streaming favorites through FavoritesAPI. setInfo must run first: it
 * stores the group type string, picks the matching item out of a TidalModeItem, and sets mId and
 * mFavCnt, which every later request reads. On a click, recentCheck asks the server for its id for
 * mId. If an id comes back, roseSetRatingInfo updates the rating; if not, createRating registers
 * the item. mNetworkRequesting is shared by these requests and tied to the optional progress bar,
 * and it makes onClick ignore clicks while it is set.
 */
package com.renmeren.rosetidal.ui.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.renmeren.remotecontrol.define.ControlConst
import com.renmeren.rosetidal.R
import com.renmeren.rosetidal.common.ClickTimeCheckManager
import com.renmeren.rosetidal.common.RoseWareSharedProvider
import com.renmeren.rosetidal.network.FavoritesAPI
import com.renmeren.rosetidal.network.RoseMemberCall
import com.renmeren.rosetidal.network.data.Artist
import com.renmeren.rosetidal.network.data.TidalItems
import com.renmeren.rosetidal.network.data.TidalModeItem
import com.renmeren.rosetidal.network.data.TidalMyMixDataResponse
import com.renmeren.rosetidal.network.data.TidalPlayListItems
import com.renmeren.rosetidal.network.data.TidalVideoItems
import com.renmeren.rosetidal.network.data.rosemember.RoseMemberAlbumItem
import com.renmeren.rosetidal.network.data.rosemember.RoseMemberArtistItem
import com.renmeren.rosetidal.network.data.rosemember.RoseMemberPlayListItem
import com.renmeren.rosetidal.network.data.rosemember.RoseMemberPlayListResponse
import com.renmeren.rosetidal.network.data.rosemember.RoseMemberRatingData
import com.renmeren.rosetidal.network.data.rosemember.RoseMemberRatingInfo
import com.renmeren.rosetidal.network.data.rosemember.RoseMemberRecentCheckData
import com.renmeren.rosetidal.network.data.rosemember.RoseMemberRecentCheckResponseData
import com.renmeren.rosetidal.network.data.rosemember.RoseMemberRecntCheckItem
import com.renmeren.rosetidal.network.data.rosemember.RoseMemberTrackItem
import com.renmeren.rosetidal.network.data.rosemember.RoseRealTypeInfo
import com.renmeren.rosetidal.network.data.rosemember.RoseResponseState
import com.renmeren.rosetidal.utils.Utils
import retrofit2.Response

/**
 * Tidal 콘텐츠 좋아요 구현을 위해 필요한 모든 정보 셋팅.
 * [목적]
 * 1. 좋아요 클릭시 별 이미지 1~3개, Favorite 처리
 * 2. RoseRecentCheck API 연동
 * 3. RoseCreate API 연동
 */
class CusFavoriteView : RelativeLayout, View.OnClickListener {
    /**
     * Set by init from every constructor; the request helpers dereference it with !!, so they rely
     * on init having run.
     */
    private var mContext: Context? = null

    /**
     * Assigned in init before any click or image update can reach it; setFavCntImg draws the
     * rating onto this view.
     */
    private lateinit var mIvFav: ImageView

    private var mListener: OnClickListener? = null
    /**
     * Prefix used by the log lines in getRosePlaylist.
     */
    val TAG = "CusFavoriteView"

    interface OnClickListener {
        fun onFavChange()
    }
    
    /**
     * All three constructors go through init, so the layout is inflated whether the view is built
     * in code or from XML.
     */
    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    /**
     * Inflates cus_favorite_view with attachToRoot true, so findViewById on this view finds
     * iv_fav. This view then becomes that image's click listener.
     */
    private fun init(pContext: Context) {
        mContext = pContext

        LayoutInflater.from(pContext).inflate(R.layout.cus_favorite_view, this, true)

        mIvFav = findViewById(R.id.iv_fav)
        mIvFav.setOnClickListener(this)
    }

    fun setListener(pListener: OnClickListener) {
        mListener = pListener
    }

    /**
     * A true result from checkTime makes onClick drop the click, so repeated taps inside the 1000
     * window cannot advance the count twice.
     */
    private val mClickTimeCheck = ClickTimeCheckManager(1000)

    /**
     * Acts only on iv_fav, and only while no request is pending. Logged-out users get a toast and
     * the count stays unchanged.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.iv_fav && !mNetworkRequesting) {
            if (mClickTimeCheck.checkTime()) return
            if(RoseWareSharedProvider.isLoginState(mContext)) {
                // The count cycles 0→1→2→3→0. From 3 the next click gives 0, which recentCheck and
                // setTidalFavInfo receive as not favorite.
                mFavCnt = if (mFavCnt < 3) mFavCnt + 1 else 0
                // The image is redrawn before any request, so the star changes even if the later
                // network calls fail.
                setFavCntImg(mFavCnt)
                // The new count is sent as the star value, and any count above 0 counts as
                // favorite.
                recentCheck(mFavCnt, mFavCnt > 0)
                /* my mix 는 tidal 즐겨찾기에 반영하지 않음 **/
                if (mType != "mix" && mType != "video_mix") {
                    setTidalFavInfo(mFavCnt > 0)
                }
            } else {
                Utils.showToast(mContext, R.string.rose_logout_function_not_support)
            }

        }
    }

    /**
     * Group type from setInfo; every when in this class branches on it. It handles playlists,
     * albums, tracks, videos, artists, mix and video_mix, and other strings match no branch.
     */
    private var mType: String = ""
    /**
     * Set only by the playlists branch of setInfo. It fills isRose in recentCheck and sends
     * createRating down the delete-and-broadcast path instead of the create path.
     */
    private var mIsUserMode = false
    private var mTidalArtist: Artist? = null            // tidal 아티스트 정보 임시 저장(rose favorite 에서 필요함)
    /**
     * Passed to FavoritesAPI for non-video types; the mix branch of setInfo does not set it.
     */
    private var mModeType: TidalModeItem.TYPE? = null
    /**
     * Client key sent to the server in each request, and the id passed to FavoritesAPI.
     */
    private var mId: String? = null
    /**
     * Shared by albums and tracks; the album branch keys on the album id, the track branch on the
     * track id.
     */
    private var mTidalItem: TidalItems? = null
    private var mTidalPlaylistItem: TidalPlayListItems? = null
    private var mTidalVideoItem: TidalVideoItems? = null
    private var mTidalMixItem: TidalMyMixDataResponse? = null
    /**
     * onClick keeps it inside 0..3 once it starts there. setInfo and getRosePlaylist copy it
     * unchanged from item data or the server.
     */
    private var mFavCnt = 0
    /**
     * Optional; when present, setNetworkRequesting shows or hides it.
     */
    private var mPbLoading: ProgressBar? = null
    /**
     * Only the matching branch assigns fields; fields used by other branches keep whatever an
     * earlier call left. Playlists and albums always read index 0, while tracks and videos read
     * the given position.
     */
    fun setInfo(
        item: TidalModeItem,
        groupType: String,
        pbLoading: ProgressBar?,
        position: Int
    ) {
        mType = groupType
        mPbLoading = pbLoading
        when (mType) {
            "playlists" -> {
                // Indexing comes before the null check, so an empty data list throws here rather
                // than being skipped.
                item.playlist.data[0]?.let {
                    mModeType = TidalModeItem.TYPE.PLAYLIST
                    mTidalPlaylistItem = it
                    mId = it.uuid
                    // Sends D-pad focus to the right onto rv_list; the tracks and videos branches
                    // set 0 instead.
                    mIvFav.nextFocusRightId = R.id.rv_list
                    mIsUserMode = item.isUserMode
                    mFavCnt = it.favCnt

                    /* 로즈 플레이리스트 체크하여 좋아요 카운트면 셋팅이 필요한 경우 **/
                    if (mIsUserMode) {
                        // This runs asynchronously. If the server marks the playlist favorite, it
                        // can overwrite mFavCnt and the image after setInfo has already drawn its
                        // count.
                        getRosePlaylist()
                    }
                }
            }
            "albums" -> {
                item.track.data[0]?.let {
                    mModeType = TidalModeItem.TYPE.ALBUM
                    mTidalItem = it
                    // Albums are keyed by the album id, not the track id, so every track of the
                    // same album maps to one rating.
                    mId = it.album.id.toString()
                    mFavCnt = it.favCnt
                    mIvFav.nextFocusRightId = R.id.rv_list
                }
            }
            "tracks" -> {
                item.track.data[position]?.let {
                    mModeType = TidalModeItem.TYPE.TRACK
                    mTidalItem = it
                    mId = it.id.toString()
                    mFavCnt = it.favCnt
                    mIvFav.nextFocusRightId = 0
                }
            }
            "videos" -> {
                item.video.data[position]?.let {
                    mModeType = TidalModeItem.TYPE.VIDEO
                    mTidalVideoItem = it
                    mId = it.id
                    mFavCnt = it.favCnt
                    mIvFav.nextFocusRightId = 0
                }
            }
            "artists" -> {
                item.artist?.let {
                    mModeType = TidalModeItem.TYPE.ARTIST
                    mTidalArtist = it
                    mId = it.id.toString()
                    mFavCnt = it.favCnt
                    mIvFav.nextFocusRightId = R.id.rv_list
                }
            }
            "mix", "video_mix" -> item.mix?.let {
                mTidalMixItem = it
                mId = it.id
                mFavCnt = it.favCnt
                mIvFav.nextFocusRightId = R.id.rv_list
            }
        }
        // Draws the starting count for whichever branch ran; if none matched, this redraws the
        // previous count.
        setFavCntImg(mFavCnt)
    }

    /**
     * RoseRecentCheck API
     *
     */
    private fun recentCheck(star: Int?, isFavorite: Boolean) {
        // Builds a lookup request whose filled field depends on the type. Videos share the tracks
        // list and the track path with tracks, and mix types share the playlist field with
        // playlists.
        val recentCheckItem = RoseMemberRecntCheckItem()
        recentCheckItem.type = ControlConst.PLAY_TYPE.TIDAL.toString()
        recentCheckItem.clientKey = mId
        val data = RoseMemberRecentCheckData()

        var path = ""
        when (mType) {
            "playlists" -> {
                data.playlist = recentCheckItem
                recentCheckItem.isRose = mIsUserMode
                path = "playlist"
            }
            "albums" -> {
                data.album = recentCheckItem
                path = "album"
            }
            "tracks" -> {
                data.tracks = arrayListOf(recentCheckItem)
                path = "track"
            }
            "videos" -> {
                data.tracks = arrayListOf(recentCheckItem)
                path = "track"
            }
            "artists" -> {
                data.artist = recentCheckItem
                path = "artist"
            }
            "mix", "video_mix" -> {
                data.playlist = recentCheckItem
                recentCheckItem.isRose = mIsUserMode
                path = "playlist"
            }
        }
        // Set directly, without the progress bar. It is cleared by onFail, or later by setCreate
        // or setRating on the paths that reach them.
        mNetworkRequesting = true

         RoseMemberCall.getRecentCheck(mContext!!, path, data, object : RoseMemberCall.onCallNetworkListener {
                override fun onSuccess(networkResponse: Response<*>?) {
                    // A returned id means the server already knows this item, so its rating is
                    // updated; no body or no id sends the item to createRating.
                    val body = networkResponse?.body() as RoseMemberRecentCheckResponseData?
                    body?.id?.let {
                        when {
                            mType == "artists" -> {
                                // For artists, a picture URL that is non-empty and differs from
                                // the server thumbnail triggers createRating again instead of an
                                // update. For example, an empty server thumbnail plus a known
                                // picture re-registers the artist with that picture.
                                val rosethumbnail = getAlbumImgUrl()//기존
                                val thumbnail = body.thumbnail  //서버에서 받아온 url
                                /* rose 서버 썸네일 없는 아티스트는 기존 뮤직으로 해야해서 rose 서버에 썸네일만 등록함. **/
                                if (rosethumbnail.isNotEmpty() && rosethumbnail != thumbnail) {
                                    createRating(star, isFavorite)
                                } else
                                    roseSetRatingInfo(it, star, isFavorite)
                            }
                            mType == "albums" -> {
                                val rosethumbnail = getAlbumImgUrl()//기존
                                val thumbnailUrl = body.thumbnailUrl  //서버에서 받아온 url

                                // For albums with no server thumbnail but a locally built cover,
                                // the cover is uploaded first; the rating update still follows in
                                // every case.
                                if (thumbnailUrl.isNullOrEmpty() && rosethumbnail.isNotEmpty()) {   //최초 껄 뽑아 올때만 한번 던져주고 싶다.

                                    RoseMemberCall.updateAlbumThumbnail(mContext!!, it, rosethumbnail)

                                }
                                roseSetRatingInfo(it, star, isFavorite)
                            }
                            else -> {
                                roseSetRatingInfo(it, star, isFavorite)
                            }
                        }

                    } ?: createRating(star, isFavorite)
                }

                // Only clears the flag; the count and image already changed by onClick are not
                // rolled back.
                override fun onFail(){
                    mNetworkRequesting = false
                }
            })
    }

    /**
     * RoseCreate
     *
     */
    private fun createRating(star: Int?, isFavorite: Boolean) {
        val type = ControlConst.PLAY_TYPE.TIDAL.toString()
        when (mType) {
            "playlists" -> {
                // User-mode playlists are not created here. The server copy is looked up and
                // deleted, and a sync broadcast is sent instead; mNetworkRequesting is set without
                // the progress bar.
                if (mIsUserMode) {
                    mNetworkRequesting = true
                    deleteRosePlaylist()
                    val intent = Intent()
                    intent.action = "com.renmeren.common.ROSE_SYNC_SINGLE"
                    intent.putExtra("sync_app_type", ControlConst.PLAY_TYPE.TIDAL.toString())
                    intent.putExtra("sync_type", 11)
                    intent.putExtra("app_playlist_id", mTidalPlaylistItem?.uuid)
                    // star.toString() on a null star yields the text "null" in this extra.
                    intent.putExtra("track_position", star.toString())
                    mContext?.sendBroadcast(intent)
                } else {
                    mTidalPlaylistItem?.let {
                        val clientKey = it.uuid
                        val item = RoseMemberPlayListItem()
                        item.title = it.title
                        item.thumbnail = getAlbumImgUrl()
                        item.isRose = false
                        item.type = type
                        item.clientKey = clientKey
                        item.favorite = isFavorite
                        star?.let { s -> item.star = s }
                        val ratingData = RoseMemberRatingData()
                        ratingData.playlist = item

                        setCreate("playlist", ratingData)
                    }
                }
            }
            "albums" -> {
                mTidalItem?.let {
                    val clientKey = it.album.id.toString()
                    val item = RoseMemberAlbumItem()
                    item.title = it.album.title
                    item.thumbnail = getAlbumImgUrl()
                    item.type = type
                    item.clientKey = clientKey
                    item.favorite = isFavorite
                    star?.let { s -> item.star = s }
                    val ratingData = RoseMemberRatingData()
                    ratingData.album = item

                    setCreate("album", ratingData)
                }
            }
            "tracks" -> {
                mTidalItem?.let {
                    val clientKey = it.id.toString()

                    val item = RoseMemberTrackItem()
                    item.title = it.title
                    item.thumbnailUrl = getAlbumImgUrl()
                    item.type = type
                    item.clientKey = clientKey
                    item.favorite = isFavorite
                    star?.let { s -> item.star = s }
                    // Tracks attach the whole TidalItems as data, and videos attach their video
                    // item the same way.
                    item.data = it
                    val ratingData = RoseMemberRatingData()
                    ratingData.tracks = arrayListOf(item)

                    setCreate("track", ratingData)
                }
            }
            "videos" -> {
                mTidalVideoItem?.let {
                    val clientKey = it.id.toString()

                    val item = RoseMemberTrackItem()
                    item.title = it.title
                    item.thumbnailUrl = getAlbumImgUrl()
                    item.type = type
                    item.clientKey = clientKey
                    item.favorite = isFavorite
                    star?.let { s -> item.star = s }
                    item.data = it
                    val ratingData = RoseMemberRatingData()
                    ratingData.tracks = arrayListOf(item)

                    setCreate("track", ratingData)
                }
            }
            "artists" -> {
                mTidalArtist?.let {
                    val clientKey = it.id.toString()
                    val item = RoseMemberArtistItem()
                    item.name = it.name
                    // The artist thumbnail is a one-element list, and it holds an empty string
                    // when the artist has no picture.
                    item.thumbnail = listOf(getAlbumImgUrl())
                    item.type = type
                    item.clientKey = clientKey
                    item.favorite = isFavorite
                    star?.let { s -> item.star = s }
                    val ratingData = RoseMemberRatingData()
                    ratingData.artist = item

                    setCreate("artist", ratingData)
                }
            }
            "mix", "video_mix" -> {
                mTidalMixItem?.let {
                    val clientKey = it.id.toString()
                    val item = RoseMemberPlayListItem()
                    item.title = it.title
                    item.thumbnail = getAlbumImgUrl()
                    item.isRose = false
                    item.type = type
                    item.clientKey = clientKey
                    item.favorite = isFavorite
                    star?.let { s -> item.star = s }
                    // Both mix kinds go to the playlist path, so the real group type is stored in
                    // RoseRealTypeInfo to tell them apart.
                    val tidalSubData = RoseRealTypeInfo()
                    tidalSubData.realType = mType
                    item.data = tidalSubData
                    val ratingData = RoseMemberRatingData()

                    ratingData.playlist = item

                    setCreate("playlist", ratingData)
                }
            }
        }
    }

    /**
     * RoseSetRatingInfo
     *
     */
    private fun roseSetRatingInfo(id: Int, star: Int?, isFavorite: Boolean) {
        val type = ControlConst.PLAY_TYPE.TIDAL.toString()
        when (mType) {
            "playlists" -> {
                mTidalPlaylistItem?.let {
                    val item = RoseMemberPlayListItem()
                    item.id = id
                    item.type = type

                    val ratingInfo = RoseMemberRatingInfo()
                    ratingInfo.type = type
                    ratingInfo.favorite = isFavorite
                    star?.let { s -> ratingInfo.star = s }
                    val ratingData = RoseMemberRatingData()
                    ratingData.ratingInfo = ratingInfo
                    ratingData.playlist = item

                    setRating("PLAYLIST", ratingData)
                }
            }
            "albums" -> {
                mTidalItem?.let {
                    val item = RoseMemberAlbumItem()
                    item.id = id
                    item.type = type

                    val ratingInfo = RoseMemberRatingInfo()
                    ratingInfo.type = type
                    ratingInfo.favorite = isFavorite
                    star?.let { s -> ratingInfo.star = s }
                    val ratingData = RoseMemberRatingData()
                    ratingData.ratingInfo = ratingInfo
                    ratingData.album = item

                    setRating("ALBUM", ratingData)
                }
            }
            "tracks" -> {
                mTidalItem?.let {
                    val item = RoseMemberTrackItem()
                    item.id = id
                    item.type = type

                    val ratingInfo = RoseMemberRatingInfo()
                    ratingInfo.type = type
                    ratingInfo.favorite = isFavorite
                    star?.let { s -> ratingInfo.star = s }
                    val ratingData = RoseMemberRatingData()
                    ratingData.ratingInfo = ratingInfo
                    ratingData.track = item

                    setRating("TRACK", ratingData)
                }
            }
            "videos" -> {
                mTidalVideoItem?.let {
                    val item = RoseMemberTrackItem()
                    item.id = id
                    item.type = type

                    val ratingInfo = RoseMemberRatingInfo()
                    ratingInfo.type = type
                    ratingInfo.favorite = isFavorite
                    star?.let { s -> ratingInfo.star = s }
                    val ratingData = RoseMemberRatingData()
                    ratingData.ratingInfo = ratingInfo
                    ratingData.track = item

                    setRating("TRACK", ratingData)
                }
            }
            "artists" -> {
                mTidalArtist?.let {

                    val item = RoseMemberArtistItem()
                    item.id = id

                    val ratingInfo = RoseMemberRatingInfo()
                    star?.let { s -> ratingInfo.star = s }
                    ratingInfo.favorite = isFavorite
                    val ratingData = RoseMemberRatingData()
                    ratingData.ratingInfo = ratingInfo
                    ratingData.artist = item

                    setRating("ARTIST", ratingData)
                }
            }
            "mix", "video_mix" -> {
                mTidalMixItem?.let {
                    val item = RoseMemberPlayListItem()
                    item.id = id
                    item.type = type

                    val ratingInfo = RoseMemberRatingInfo()
                    ratingInfo.type = type
                    ratingInfo.favorite = isFavorite
                    star?.let { s -> ratingInfo.star = s }
                    val ratingData = RoseMemberRatingData()
                    ratingData.ratingInfo = ratingInfo
                    ratingData.playlist = item

                    setRating("PLAYLIST", ratingData)
                }
            }
        }
    }

    /**
     * Returns an empty string when no image is found. Image ids have hyphens replaced by slashes
     * and the 750x750.jpg suffix appended after the fixed base; for example, an id ab-12 becomes
     * the path ab/12/750x750.jpg.
     */
    private fun getAlbumImgUrl(): String {
        var coverImage = ""
        when (mType) {
            "playlists" -> {
                mTidalPlaylistItem?.let {
                    it.squareImage?.let { squareImage ->
                        coverImage = "https://resources.tidal.com/images/" + squareImage.replace(
                                "-",
                                "/"
                        ) + "/750x750.jpg"
                    }
                }
            }
            "albums", "tracks" -> {
                mTidalItem?.let {
                    when {
                        // A track's own cover wins over its album's cover; an album item without
                        // its own cover falls back the same way.
                        it.cover != null -> {
                            coverImage = "https://resources.tidal.com/images/" + it.cover.replace(
                                    "-",
                                    "/"
                            ) + "/750x750.jpg"
                        }
                        it.album?.cover != null -> {
                            coverImage =
                                    "https://resources.tidal.com/images/" + it.album.cover.replace(
                                    "-",
                                    "/"
                                    ) + "/750x750.jpg"

                        }
                    }
                }
            }
            "videos" -> {
                mTidalVideoItem?.let {
                    it.album?.cover?.let { cover ->
                        coverImage = "https://resources.tidal.com/images/" + cover.replace(
                                "-",
                                "/"
                        ) + "/750x750.jpg"
                    }
                }
            }
            "artists" -> {
                mTidalArtist?.let {
                    it.picture?.let { picture ->
                        coverImage = "https://resources.tidal.com/images/" + picture.replace(
                                "-",
                                "/"
                        ) + "/750x750.jpg"
                    }
                }
            }
            "mix", "video_mix" -> {
                mTidalMixItem?.let {
                    // The url of mixImages?.L is used as is, and the !! throws when that url is
                    // null.
                    it.mixImages?.L?.let { image ->
                        coverImage = image.url!!
                    }
                }
            }
        }
        return coverImage
    }

    /**
     * RoseCreate API
     *
     */
    private fun setCreate(path: String, item: RoseMemberRatingData) {
        setNetworkRequesting(true)

        RoseMemberCall.setCreate(mContext!!, path, item, object : RoseMemberCall.onCallNetworkListener {
            override fun onSuccess(networkResponse: Response<*>?) {

                setNetworkRequesting(false)
            }

            override fun onFail() {

                setNetworkRequesting(false)
            }
        })
    }

    /**
     * RoseSetRating API
     *
     */
    private fun setRating(path: String, ratingData: RoseMemberRatingData) {
        // Same flag and progress-bar handling as setCreate: both success and failure clear it.
        setNetworkRequesting(true)

        RoseMemberCall.setRating(mContext!!, path, ratingData, object : RoseMemberCall.onCallNetworkListener {
            override fun onSuccess(networkResponse: Response<*>?) {
                setNetworkRequesting(false)

                @Suppress("UNCHECKED_CAST")
                val state = (networkResponse as Response<RoseResponseState>).body()
            }

            override fun onFail() {

                setNetworkRequesting(false)
            }
        })
    }

    /**
     * Checked by onClick. recentCheck, createRating and setNetworkRequesting write it.
     */
    private var mNetworkRequesting = false
    /**
     * Keeps the click block and the optional progress bar in step: visible while true, gone while
     * false.
     */
    fun setNetworkRequesting(isNetwork: Boolean) {
        mNetworkRequesting = isNetwork
        mPbLoading?.let {
            it.visibility = if (isNetwork) View.VISIBLE else View.GONE
        }
    }

    /**
     * Passes the negation of isFavorite to FavoritesAPI, so a count that drops to 0 sends true.
     * Videos send the video item with the VIDEO type; all other types send mTidalItem with
     * mModeType. The empty callbacks mean the result changes neither the UI nor
     * mNetworkRequesting.
     */
    fun setTidalFavInfo(isFavorite: Boolean) {

        if (mType == "videos") {
            FavoritesAPI().addRemoveFavorit(mContext, mTidalVideoItem, !isFavorite, TidalModeItem.TYPE.VIDEO, mId, false , object : FavoritesAPI.onCallNetworkListener {
                override fun onSuccess(networkResponse: Response<*>?) {}
                override fun onFail() {}
            })
        }
        else {
            FavoritesAPI().addRemoveFavorit(mContext, mTidalItem, !isFavorite, mModeType, mId, false , object : FavoritesAPI.onCallNetworkListener {
                override fun onSuccess(networkResponse: Response<*>?) {}
                override fun onFail() {}
            })
        }
    }

    /**
     * Rose 서버에서 플레이리스트 [id] 를 조회한 뒤
     * 외부 플레이리스트 삭제
     */
    private fun deleteRosePlaylist() {
        // Does nothing when mContext is null. The lookup sends no isRose flag; if it returns an
        // id, that server playlist is deleted, and a missing id or a failure does nothing.
        mContext?.let { context ->
            val recentCheckItem = RoseMemberRecntCheckItem()
            recentCheckItem.type = ControlConst.PLAY_TYPE.TIDAL.toString()
            recentCheckItem.clientKey = mId
            val data = RoseMemberRecentCheckData()

            data.playlist = recentCheckItem

            RoseMemberCall.getRecentCheck(context, "playlist", data, object : RoseMemberCall.onCallNetworkListener {
                    override fun onSuccess(networkResponse: Response<*>?) {
                        val body = networkResponse?.body() as RoseMemberRecentCheckResponseData?
                        body?.id?.let {
                            RoseMemberCall.deleteExternalPlaylist(context, it.toInt(), null)
                        }
                    }

                    override fun onFail() {
                    }
                })
        }
    }

    /**
     * Looks up the server copy of this playlist with isRose true, then fetches its details. Only a
     * favorite entry overwrites mFavCnt with its star; a non-favorite entry or any failure leaves
     * setInfo's count and only logs.
     */
    private fun getRosePlaylist(){
        mContext?.let { context ->
            Log.d(TAG, "[$TAG] RosePlaylist Check Start")
            val recentCheckItem = RoseMemberRecntCheckItem()
            recentCheckItem.type = ControlConst.PLAY_TYPE.TIDAL.toString()
            recentCheckItem.clientKey = mId
            recentCheckItem.isRose = true
            val data = RoseMemberRecentCheckData()
            data.playlist = recentCheckItem

            RoseMemberCall.getRecentCheck(context, "playlist", data, object : RoseMemberCall.onCallNetworkListener {
                    override fun onSuccess(networkResponse: Response<*>?) {
                        Log.d(TAG, "[$TAG] RosePlaylist Check success")
                        val body = networkResponse?.body() as RoseMemberRecentCheckResponseData?
                        body?.id?.let {
                            Log.d(TAG, "[$TAG] RosePlaylist info start")
                            // The second request uses the server id from the first response as a
                            // string, not the client key mId.
                            RoseMemberCall.getPlaylistInfo(context, it.toString(), object : RoseMemberCall.onCallNetworkListener{
                                override fun onSuccess(networkResponse: Response<*>?) {
                                    @Suppress("UNCHECKED_CAST")
                                    val playlistResponse = (networkResponse as Response<RoseMemberPlayListResponse>).body()
                                    playlistResponse?.playlist?.let {
                                        Log.d(TAG, "[$TAG] RosePlaylist info favorite = ${it.favorite} / star = ${it.star}")
                                        if(it.favorite) {
                                            mFavCnt = it.star
                                            setFavCntImg(mFavCnt)
                                        }
                                    } ?: Log.d(TAG, "[$TAG] RosePlaylist info data null")
                                }

                                override fun onFail() {
                                    Log.d(TAG, "[$TAG] RosePlaylist info fail")
                                }
                            })
                        } ?: Log.d(TAG, "[$TAG] RosePlaylist id null")
                    }

                    override fun onFail() {
                        Log.d(TAG, "[$TAG] RosePlaylist Check fail")
                    }
                })
        }
    }

    /**
     * Internal so callers in the module can redraw the star without going through onClick; the
     * count-to-image mapping lives in Utils.setFavCnt.
     */
    internal fun setFavCntImg(pFavCnt: Int) {
        /* 좋아요 개수에 맞는 이미지 표시 **/
        Utils.setFavCnt(mIvFav, pFavCnt)

    }

}
