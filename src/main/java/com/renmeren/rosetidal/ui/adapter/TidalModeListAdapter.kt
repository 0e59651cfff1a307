/*
 * Shows a list of TidalModeItem rows, each hosting a TidalModeListView that draws the item. The
 * album-mode flag is copied into each TidalModeListView only when its view holder is created, so
 * setAlbumMode affects only rows built after the call. setData replaces the backing list and
 * redraws every row.
 */
package com.renmeren.rosetidal.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.renmeren.rosetidal.R
import com.renmeren.rosetidal.network.data.TidalModeItem
import com.renmeren.rosetidal.ui.view.TidalModeListView

class TidalModeListAdapter(private val mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var mArr = ArrayList<TidalModeItem>()
    private var mIsAlbumMode = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ModeViewHolder(LayoutInflater.from(mContext).inflate(R.layout.row_tidal_mode_item, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ModeViewHolder -> {
                holder.update(mArr[position])
            }
        }
    }

    override fun getItemCount(): Int = mArr.size

    fun setAlbumMode(isAlbum: Boolean) {
        mIsAlbumMode = isAlbum
    }

    /**
     * Copies pArr into the adapter's own list. pArr must not be the list returned by getData,
     * because clearing first would leave nothing to copy.
     */
    fun setData(pArr: ArrayList<TidalModeItem>) {
        mArr.clear()
        mArr.addAll(pArr)
        notifyDataSetChanged()
    }

    /**
     * Returns the live backing list, so any change made through it needs its own notify call
     * before the rows update.
     */
    fun getData(): ArrayList<TidalModeItem> = mArr

    inner class ModeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var listView: TidalModeListView

        init {
            listView = itemView.findViewById(R.id.cus_mode)
            listView.setAlbumMode(mIsAlbumMode)
        }

        fun update(pItem: TidalModeItem) {
            listView.setOrientation(TidalListItemAdapter.ORIENTATION_DEFAULT)
            listView.setData(pItem, false)
        }
    }
}
