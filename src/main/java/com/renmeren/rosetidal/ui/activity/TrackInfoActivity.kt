/*
 * Shows a two-entry menu for one track: go to its album or go to its artist. onCreate stores the
 * "track_id" extra. init sets up the list and requests that track through TidalCall, and the menu
 * is filled whether the request succeeds or fails. The selected row is held in the activity's
 * mIndex; the inner adapter writes it on row clicks and reads it both to highlight rows and to map
 * the choice to a menu constant. The apply button acts on that constant using the fetched track.
 * Album opens GroupDetailActivity in ALBUM mode. Artist opens the artist directly, or first shows
 * a chooser when there are several.
 */
package com.renmeren.rosetidal.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmeren.rosetidal.R
import com.renmeren.rosetidal.common.BaseActivity
import com.renmeren.rosetidal.common.FastScrollRecyclerView
import com.renmeren.rosetidal.common.SelectPopupItem
import com.renmeren.rosetidal.network.TidalCall
import com.renmeren.rosetidal.network.data.Album
import com.renmeren.rosetidal.network.data.TidalItems
import com.renmeren.rosetidal.network.data.TidalModeItem
import com.renmeren.rosetidal.ui.dialog.ListViewSelectDialog
import com.renmeren.rosetidal.utils.UtilsKt
import retrofit2.Response

class TrackInfoActivity : BaseActivity(), View.OnClickListener {

    private var mRvList   : RecyclerView?         = null
    private var mPbLoading: ProgressBar?          = null
    private var mAdapter  : MusicSelectAdapter?   = null
    private var mTrackId  : String?               = null
    private var mTrackData: TidalItems?           = null
    /**
     * -1 means no row is selected. The activity and the inner adapter share this field.
     */
    private var mIndex    : Int                   = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_listview_select)
        mTrackId = intent?.getStringExtra("track_id")
    }

    override fun init() {
        findViewById<TextView>(R.id.tv_title).text = mContext.getString(R.string.tracks)
        mPbLoading = findViewById(R.id.pb_loading)
        initList()
        // getData sends mTrackId, which onCreate sets from the intent, so it has to run after that
        // assignment.
        getData()
        findViewById<TextView>(R.id.tv_apply_btn).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_cancel_btn).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_popup_close).setOnClickListener(this)
    }

    private fun initList() {
        // The next line casts this view, so the layout must declare a FastScrollRecyclerView.
        // Fling scroll movement is then switched off.
        mRvList =  findViewById<RecyclerView>(R.id.rv_select_content_list)

        (mRvList as FastScrollRecyclerView).setFlingScrollMove(false)

        mRvList?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mAdapter = MusicSelectAdapter(mContext)
        mRvList?.adapter = mAdapter
    }



    private fun getData() {
        mPbLoading?.visibility = View.VISIBLE
        val network = TidalCall()
        network.getTidalTrackItem(mContext, mTrackId, object: TidalCall.onCallNetworkListener {
            override fun onSuccess(response: Response<*>?) {
                mTrackData = (response as Response<TidalItems>).body()
                setOptMenuStr()
            }

            // On failure mTrackData stays null. The menu still appears, but apply then only
            // finishes the activity.
            override fun onFail() {
                setOptMenuStr()
            }
        })
    }

    /**
     * Each entry pairs a title with a constant. onClick dispatches on the constant, not on the row
     * position, so reordering entries does not change what they do.
     */
    private fun setOptMenuStr() {
        mPbLoading?.visibility = View.GONE
        var pList = ArrayList<SelectPopupItem>()
        pList.add(SelectPopupItem(mContext.getString(R.string.go_to_album), GO_TO_ALBUM))
        pList.add(SelectPopupItem(mContext.getString(R.string.go_to_artist), GO_TO_ARTIST))
        mAdapter?.setData(pList)
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.tv_apply_btn -> {
                // Without fetched track data the whole dispatch is skipped and the activity simply
                // finishes.
                mTrackData?.let {
                    when(mAdapter?.getMenuIdx()) {
                        GO_TO_ALBUM -> {
                            val albumData = it.album
                            albumData?.let {
                                // Builds a minimal item with only the album id and title. It is
                                // passed to GroupDetailActivity under DATA, which hands it to
                                // TidalAlbumInfoFragment.
                                val tidalData = TidalItems()
                                tidalData.id = albumData.id
                                tidalData.album = Album(albumData.id, albumData.title, "")
                                val intent = Intent(mContext, GroupDetailActivity::class.java)
                                intent.putExtra(GroupDetailActivity.MODE, TidalModeItem.TYPE.ALBUM)
                                intent.putExtra(GroupDetailActivity.DATA, tidalData)
                                startActivity(intent)
                            }
                        }

                        GO_TO_ARTIST -> {
                            // With more than one artist a chooser is shown, and the early return
                            // keeps this screen open. The listener navigates and finishes only for
                            // an index inside the list. With three artists, for example, idx 2
                            // opens artists[2], and an out-of-range index does nothing.
                            if(it.artists != null && it.artists.size > 1) {
                                var strArtistNames: Array<String> = arrayOf()
                                for(item in it.artists) {
                                    strArtistNames += item.name
                                }
                                var selectPopUp = ListViewSelectDialog(mContext, mContext.getString(R.string.artists), strArtistNames, -1)

                                selectPopUp.setListener({ idx ->
                                    if(idx >= 0 && it.artists.size > idx ) {
                                        UtilsKt.gotoTidalArtist(mContext, it.artists[idx])
                                        finish()
                                    }
                                })

                                selectPopUp.show()
                                return
                            } else {
                                // With zero or one artist, a missing artist is filled from
                                // artists[0], which modifies the fetched item. Navigation happens
                                // only if an artist is then present.
                                if(it.artist == null) {
                                    if(it.artists != null && it.artists.size != 0) {
                                        it.artist = it.artists[0]
                                    }
                                }

                                val artistData = it.artist
                                artistData?.let {
                                    UtilsKt.gotoTidalArtist(mContext, artistData)
                                }
                            }
                        }
                    }
                }

                // Reached after launching the album, after the single-artist path, when nothing
                // was selected, or when there is no track data.
                finish()
            }

            R.id.tv_cancel_btn, R.id.iv_popup_close -> {
                finish()
            }
        }
    }

    companion object {
        const val GO_TO_ALBUM  = 10
        const val GO_TO_ARTIST = 11
    }

    /**
     * Declared inner so it can read and write the activity's mIndex.
     */
    inner class MusicSelectAdapter(private val mContext: Context) : RecyclerView.Adapter<MusicSelectAdapter.ViewHolder>() {
        private var mArr : ArrayList<SelectPopupItem>? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_select_listview_item, parent, false)
            return ViewHolder(itemView)
        }

        fun setData(pList: ArrayList<SelectPopupItem>) {
            mArr = pList
            notifyDataSetChanged()
        }

        /**
         * Maps the selected row to its menu constant. It returns -1 when nothing is selected or
         * the index is beyond the list, and -1 matches no branch in onClick. With the two-entry
         * list, mIndex 1 gives GO_TO_ARTIST.
         */
        fun getMenuIdx(): Int {
            var pIdx = -1
            if(mIndex != -1) {
                if(((mArr?.size)?:0) > mIndex) {
                    pIdx = mArr!![mIndex].menuIndex
                }
            }
            return pIdx
        }

        override fun getItemCount(): Int {
            return mArr?.size?:0
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Binding only happens for positions below getItemCount, which is zero while mArr is
            // null, so this line is reached only after setData.
            val item = mArr!![position]
            // The selected row gets the main color, a selected icon and focus; every other row is
            // reset, because recycled holders keep their old state.
            if(mIndex == position) {
                holder.tvTitle.setTextColor(mContext.resources.getColor(R.color.main_color))
                holder.ivSelect.isSelected = true
                holder.itemView.requestFocus()
            } else {
                holder.tvTitle.setTextColor(Color.WHITE)
                holder.ivSelect.isSelected = false
            }
            holder.tvTitle.text = item.title
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var ivSelect = itemView.findViewById(R.id.iv_select) as ImageView
            var tvTitle  = itemView.findViewById(R.id.tv_title) as TextView
            init {
                itemView.setOnClickListener {
                    // Stores the clicked position, then rebinds every row so the previously
                    // highlighted row is cleared.
                    mIndex = adapterPosition
                    notifyDataSetChanged()
                }
            }
        }
    }
}
