/*
 * Shows three sort choices (recent add, name ascending, name descending) as rows, with at most one
 * marked selected. On construction it inflates the layout, handles the row clicks itself and
 * restores the saved choice from SharedPrefManager without notifying anyone. A click selects that
 * row, saves the choice, then calls the listener's onFilterChange.
 */
package com.renmeren.rosetidal.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.renmeren.rosetidal.R
import com.renmeren.rosetidal.common.SharedPrefManager

class CusFilterView : LinearLayout, View.OnClickListener {
    private lateinit var mContext: Context

    private lateinit var mRlRecentAdd: RelativeLayout
    private lateinit var mRlNameAsc: RelativeLayout
    private lateinit var mRlNameDesc: RelativeLayout

    private var mListener: OnClickListener? = null;

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    private fun init(pContext: Context) {
        mContext = pContext
        LayoutInflater.from(pContext).inflate(R.layout.cus_total_filter_view, this, true)

        mRlRecentAdd = findViewById(R.id.rl_recent_add)
        mRlNameAsc = findViewById(R.id.rl_name_asc)
        mRlNameDesc = findViewById(R.id.rl_name_desc)

        mRlRecentAdd.setOnClickListener(this)
        mRlNameAsc.setOnClickListener(this)
        mRlNameDesc.setOnClickListener(this)

        setSort(SharedPrefManager.getTidalMyCollectionFilter(mContext))

    }


    /**
     * Clears all three rows first so at most one stays selected; a value other than 0, 1 or 2
     * leaves none selected.
     */
    private fun setSort(pSort: Int) {
        mRlRecentAdd.isSelected = false
        mRlNameAsc.isSelected = false
        mRlNameDesc.isSelected = false
        when (pSort) {
            TYPE_RECENT_ADD -> mRlRecentAdd.isSelected = true
            TYPE_NAME_ASC -> mRlNameAsc.isSelected = true
            TYPE_NAME_DESC -> mRlNameDesc.isSelected = true
        }
    }

    /**
     * Unlike setSort, this also saves the choice and notifies the listener; with no listener set,
     * the change is only saved and shown.
     */
    private fun initSort(pSort: Int) {
        setSort(pSort)
        SharedPrefManager.setTidalMyCollectionfilter(mContext, pSort)
        if (mListener != null) {
            mListener!!.onFilterChange()
        }
    }

    /**
     * Replaces any earlier listener, since only one is kept.
     */
    fun setListener(listener: OnClickListener) {
        mListener = listener
    }

    /**
     * setSort matches these values and initSort saves them, so changing them changes how earlier
     * saved choices are read back.
     */
    companion object {
        const val TYPE_RECENT_ADD = 0
        const val TYPE_NAME_ASC = 1
        const val TYPE_NAME_DESC = 2
    }

    /**
     * Clicking the already selected row still saves and notifies again; null views and other ids
     * are ignored.
     */
    override fun onClick(v: View?) {
        if (v != null) {
            when (v.id) {
                R.id.rl_recent_add -> initSort(TYPE_RECENT_ADD)
                R.id.rl_name_asc -> initSort(TYPE_NAME_ASC)
                R.id.rl_name_desc -> initSort(TYPE_NAME_DESC)
            }
        }
    }

    interface OnClickListener {
        fun onFilterChange()
    }
}
