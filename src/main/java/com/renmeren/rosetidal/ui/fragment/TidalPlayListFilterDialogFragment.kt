/*
 * Presents a full-screen dialog where the user picks a playlist sort order and direction, then
 * reports the pair to an OnFinishListener on confirm. The three-argument constructor seeds the
 * current choices and the listener. onCreateView inflates the layout and builds two lists, each
 * backed by a TidalPlayListFilterAdapter that reports taps through mAdapterListener. Those
 * callbacks only update mOrder and mOrderDirection, so nothing is delivered until confirm is
 * pressed, while cancel and back dismiss without a callback.
 */
package com.renmeren.rosetidal.ui.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmeren.rosetidal.R
import com.renmeren.rosetidal.ui.adapter.TidalPlayListFilterAdapter

class TidalPlayListFilterDialogFragment : DialogFragment, View.OnClickListener {

        /**
         * Built this way, the defaults INDEX and ASC apply and the listener stays null, so confirm
         * only dismisses.
         */
        constructor() : super()

        constructor(order: String, orderDirection: String, pListener: OnFinishListener?) : super() {
                mOrder = order
                mOrderDirection = orderDirection
                mListener = pListener
        }

        private var mView: View? = null
        private var mOrderDirection: String = "ASC"
        private var mOrder: String = "INDEX"

        private var mRvOrderDirection: RecyclerView? = null
        private var mRvOrder: RecyclerView? = null

        private var mOrderDirectionAdapter: TidalPlayListFilterAdapter? = null
        private var mOrderAdapter: TidalPlayListFilterAdapter? = null

        private var mOrderDirectionArr: ArrayList<String> = ArrayList()
        private var mOrderArr: ArrayList<String> = ArrayList()
        private var mListener: OnFinishListener? = null

        override fun onCreateView(
                inflater: LayoutInflater, container: ViewGroup?,
                savedInstanceState: Bundle?
        ): View? {
                // The title feature is requested before inflation, since Window.requestFeature
                // must come before the window's content is set.
                dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
                mView = inflater.inflate(R.layout.fragment_tidal_playlist_filter, container, false)

                init()
                return mView
        }

        override fun onStart() {
                super.onStart()
                val dialog = dialog
                // Each time the dialog starts, after the base class has set up the window, that
                // window is stretched to fill the screen on a black background.
                dialog?.window?.let{window ->
                        window.setBackgroundDrawable(ColorDrawable(Color.BLACK))
                        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
                }
        }

        private fun init() {
                // Both lists look up views in mView, so init runs only after inflation. The !!
                // calls throw if the layout lacks any of the four buttons.
                initOrderDirectioList()
                initOrderList()
                mView?.findViewById<LinearLayout>(R.id.ll_back)!!.setOnClickListener(this)
                mView?.findViewById<TextView>(R.id.tv_cancel)!!.setOnClickListener(this)
                mView?.findViewById<TextView>(R.id.tv_confirm)!!.setOnClickListener(this)
                mView?.findViewById<ImageView>(R.id.iv_home)!!.setOnClickListener(this)
        }

        private fun initOrderDirectioList() {
                // The direction options are the exact strings the listener later receives, shown
                // in a single horizontal row.
                mOrderDirectionArr!!.add("ASC")
                mOrderDirectionArr!!.add("DESC")
                mRvOrderDirection = mView?.findViewById(R.id.rv_order_direction)
                mRvOrderDirection?.let{view->
                        view.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                }
                // The second argument is 0 for this direction list and 1 for the order list. The
                // cast throws if the fragment has no activity.
                mOrderDirectionAdapter = TidalPlayListFilterAdapter(activity as Context, 0, mAdapterListener)
                mRvOrderDirection?.let{view ->
                        view.adapter = mOrderDirectionAdapter
                }
                // The adapter gets the current direction, possibly set by the constructor, before
                // its data is assigned and the list is redrawn.
                mOrderDirectionAdapter?.let{adapter ->
                        adapter.mSelectOrderDirection = mOrderDirection
                }
                mOrderDirectionAdapter?.let {adapter ->
                        adapter.mArr = mOrderDirectionArr
                }
                mOrderDirectionAdapter?.let {adapter ->
                        adapter.notifyDataSetChanged()
                }
        }

        private fun initOrderList() {
                // Five sort keys in a three-column grid give two rows: INDEX, DATE and NAME, then
                // ALBUM and ARTIST.
                mOrderArr!!.add("INDEX")
                mOrderArr!!.add("DATE")
                mOrderArr!!.add("NAME")
                mOrderArr!!.add("ALBUM")
                mOrderArr!!.add("ARTIST")
                mRvOrder = mView?.findViewById(R.id.rv_order)
                mRvOrder?.let{view ->
                        view.layoutManager = GridLayoutManager(activity, 3)
                }
                // The order adapter is configured in the same sequence as the direction one:
                // selection first, then data, then redraw.
                mOrderAdapter = TidalPlayListFilterAdapter(activity as Context, 1, mAdapterListener)
                mRvOrder?.let { view ->
                        view.adapter = mOrderAdapter
                }
                mOrderAdapter?.let{ adapter ->
                        adapter.mSelectOrder = mOrder
                }
                mOrderAdapter?.let { adapter ->
                        adapter.mArr = mOrderArr
                }
                mOrderAdapter?.let { adapter ->
                        adapter.notifyDataSetChanged()
                }
        }

        /**
         * Taps only record the choice, so each list keeps its last tapped value until confirm.
         * Filter taps are ignored by this dialog.
         */
        private val mAdapterListener = object : TidalPlayListFilterAdapter.OnItemClickListener {
                override fun onOrderDirectionClick(item: String, position: Int) {
                        mOrderDirection = item
                }

                override fun onOrderClick(item: String, position: Int) {
                        mOrder = item
                }

                override fun onFilterClick(item: String, position: Int) {}
        }

        override fun onClick(v: View) {
                when(v.id) {
                        R.id.tv_cancel,
                        R.id.ll_back -> {
                                dismiss()
                        }
                        R.id.tv_confirm -> {
                                // The listener receives order first, then direction, for example
                                // ("NAME", "DESC"). Without a listener the dialog still closes.
                                mListener?.let{ listener -> listener.onConfirm(mOrder, mOrderDirection) }
                                dismiss()
                        }
                        R.id.iv_home -> {
                                // Home sends a broadcast with the service action, carrying the
                                // home command action under BR_KEY, and leaves the dialog open.
                                Intent("com.renmeren.common.ACTION_ROSE_SERVICE").apply {
                                        putExtra("BR_KEY", "com.renmeren.common.ACTION_HOME_COMMAND_EVENT")
                                }.also { startIntent ->
                                        activity?.sendBroadcast(startIntent)
                                }
                        }
                }
        }

        /**
         * Receives the confirmed choice as strings taken from the two option lists.
         */
        interface OnFinishListener {
                fun onConfirm(order: String, orderDirection: String)
        }
}
