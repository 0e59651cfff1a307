/*
 * Drives one of three playlist lists, for sort direction, sort field or filter value, with the
 * kind fixed per instance by mViewType. Each row binds a raw string from mArr. The two sort kinds
 * show it through a label mapping. A row is marked selected when its string equals the stored
 * choice for its kind. A click checks the position, reports the item to the listener, stores it as
 * the new choice and redraws every row, so only matching rows stay highlighted.
 */
package com.renmeren.rosetidal.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renmeren.rosetidal.R

class TidalPlayListFilterAdapter(
    val mContext: Context,
    val mViewType: Int,
    val mListener: OnItemClickListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    interface OnItemClickListener {
        fun onOrderDirectionClick(item: String, position: Int)
        fun onOrderClick(item: String, position: Int)
        fun onFilterClick(item: String, position: Int)
    }

    companion object {
        const val ORDER_DIRECTION_VIEW_TYPE = 0
        const val ORDER_VIEW_TYPE = 1
        const val FILTER_VIEW_TYPE = 2
    }

    /**
     * Callers fill this list directly and must notify the adapter themselves. The three selection
     * fields below are compared with its entries by string equality, so duplicate entries are
     * highlighted together.
     */
    var mArr = ArrayList<String>()
    var mSelectOrderDirection = ""
    var mSelectOrder = ""
    var mSelectFilter = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The viewType argument is ignored. Every row uses the holder for mViewType, and any value
        // other than 0 or 1 falls back to the filter row.
        return when(mViewType){
            ORDER_DIRECTION_VIEW_TYPE -> OrderDirectionViewHolder(LayoutInflater.from(mContext).inflate(R.layout.row_tidal_playlist_filter_order_direction_item, parent, false))
            ORDER_VIEW_TYPE -> OrderViewHolder(LayoutInflater.from(mContext).inflate(R.layout.row_tidal_playlist_filter_order_item, parent, false))
            else -> FilterViewHolder(LayoutInflater.from(mContext).inflate(R.layout.row_tidal_playlist_filter_item, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is OrderDirectionViewHolder -> {
                holder.update(mArr[position])
            }
            is OrderViewHolder -> {
                holder.update(mArr[position])
            }
            is FilterViewHolder -> {
                holder.update(mArr[position])
            }
        }
    }

    override fun getItemCount(): Int = mArr.size

    inner class OrderDirectionViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        var tvTitle: TextView? = itemView.findViewById(R.id.tv_title)

        init {
            itemView.setOnClickListener {
                val pos: Int = this.adapterPosition
                // adapterPosition is -1 while the row is being removed or is waiting for layout
                // after a data change, so both bounds are checked before indexing.
                if(mArr.size > pos && pos >= 0){
                    val item = mArr[pos]
                    // The listener still sees the old selection stored, because the field is
                    // updated only after this call.
                    mListener?.onOrderDirectionClick(item, this.adapterPosition)
                    mSelectOrderDirection = item
                    // A full redraw is needed so the row that was selected before also rebinds and
                    // clears its highlight.
                    notifyDataSetChanged()
                }
            }
        }

        fun update(pItem: String){
            itemView.isSelected = (pItem == mSelectOrderDirection)

            tvTitle?.text = changeOrderDirectionItem(pItem)
        }
    }

    inner class OrderViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        var tvTitle: TextView? = itemView.findViewById(R.id.tv_title)

        init {
            itemView.setOnClickListener {
                val pos: Int = this.adapterPosition
                if(mArr.size > pos && pos >= 0){
                    val item = mArr[pos]
                    mListener?.onOrderClick(item, this.adapterPosition)
                    mSelectOrder = item
                    notifyDataSetChanged()
                }
            }
        }

        fun update(pItem: String){
            itemView.isSelected = (pItem == mSelectOrder)

            tvTitle?.text = changeOrderItem(pItem)
        }
    }

    inner class FilterViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        var tvTitle: TextView? = itemView.findViewById(R.id.tv_title)

        init {
            itemView.setOnClickListener {
                val pos: Int = this.adapterPosition
                if(mArr.size > pos && pos >= 0){
                    val item = mArr[pos]
                    mListener?.onFilterClick(item, this.adapterPosition)
                    mSelectFilter = item
                    notifyDataSetChanged()
                }
            }
        }

        fun update(pItem: String){
            itemView.isSelected = (pItem == mSelectFilter)

            tvTitle?.text = pItem
        }
    }

    /**
     * The comparison is case-sensitive. "ASC" gives "A to Z" and "DESC" gives "Z to A", while
     * anything else, such as lowercase "desc", also gives "A to Z".
     */
    fun changeOrderDirectionItem(item: String): String{
        return if(item == "ASC") "A to Z" else if(item == "DESC") "Z to A" else "A to Z"
    }

    /**
     * Unlisted values fall to the last branch, so lowercase "date" or "USER" is shown as "Custom
     * order".
     */
    fun changeOrderItem(item: String): String{
        return when (item) {
            "DATE" -> "Date added"
            "NAME" -> "Alphabetical"
            "ALBUM" -> "Album"
            "ARTIST" -> "Artist"
            else -> "Custom order"
        }
    }
}
