/*
 * Shows a progress dialog for a TIDAL data sync that another component runs and reports through
 * broadcasts. Construction inflates the views, registers a receiver for progress replies,
 * broadcasts a request to start the TIDAL sync, then schedules a state check one second later.
 * Each check broadcasts a state request. Each TIDAL progress reply updates the bar, counter and
 * type label and schedules the next check, so polling continues only while replies keep arriving.
 * Dismissing cancels the pending check and unregisters the receiver.
 */
package com.renmeren.rosetidal.ui.dialog

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import com.renmeren.remotecontrol.define.ControlConst
import com.renmeren.rosetidal.R
import com.renmeren.rosetidal.ui.view.BaseDialog

class SyncDataUpdateProcessDialog : BaseDialog,
    View.OnClickListener {
    /**
     * Message code for the delayed state check; removeHandler keeps at most one such message
     * pending.
     */
    private var SYNC_STATE_CHECK = 0
    private lateinit var mContext: Context

    private var mTvCnt: TextView? = null
    private var mTvSyncType: TextView? = null
    private var mSbProgress: SeekBar? = null

    /**
     * Views are bound before the receiver can update them, and the receiver is registered before
     * the start broadcast goes out, so early progress replies have somewhere to land.
     */
    constructor(context: Context) : super(context, R.style.CustomDialogTheme) {
        mContext = context
        init()
        registerReceiver()
        syncData()
    }

    private fun init() {
        setContentView(R.layout.dialog_sync_data_update_process)

        findViewById<TextView>(R.id.tv_title).setText(R.string.sync)
        mTvCnt = findViewById<TextView>(R.id.tv_cnt)
        mTvSyncType = findViewById<TextView>(R.id.tv_sync_type)
        mSbProgress = findViewById<SeekBar>(R.id.sb_progress)


        // The close icon is hidden, so the cancel text is the dialog's own close control.
        findViewById<ImageView>(R.id.iv_popup_close).visibility = View.GONE
        findViewById<TextView>(R.id.tv_cancel_dialog).setOnClickListener(this)
    }

    val mIntentReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            when (intent.action) {
                "com.renmeren.common.ROSE_SYNC_STATE_VALUE" -> {
                    // Missing extras default to 0. For curCnt 3 and totalCnt 10, the bar gets max
                    // 10 and progress 3, and the counter reads "3  /  10".
                    val curCnt = intent.getIntExtra("curCnt", 0)
                    val totalCnt = intent.getIntExtra("totalCnt", 0)
                    val syncType = intent.getStringExtra("syncType")
                    val syncApp = intent.getStringExtra("syncName")

                    mSbProgress?.max = totalCnt
                    mSbProgress?.progress = curCnt

                    mTvCnt?.text = "$curCnt  /  $totalCnt"
                    setSyncType(syncType)

                    // Progress for this app keeps the state polling alive; any other app closes the dialog
                    if (syncApp == ControlConst.PLAY_TYPE.TIDAL.toString()) {
                        removeHandler()
                    } else {
                        dismiss()
                    }
                }
            }
        }
    }

    private fun registerReceiver() {
        val filter = IntentFilter()
        filter.addAction("com.renmeren.common.ROSE_SYNC_STATE_VALUE")
        mContext?.registerReceiver(mIntentReceiver, filter)
    }


    private fun syncData() {
        mContext?.sendBroadcast(
            Intent()
                .setAction("com.renmeren.common.ROSE_SYNC_APP")
                .putExtra("sync_app_type", ControlConst.PLAY_TYPE.TIDAL.toString())
        )
        // Starts the polling cycle: the first state request goes out one second after the start
        // request.
        removeHandler()
    }

    /**
     * A null type leaves the label as it was; an unrecognised type clears it to an empty string.
     */
    private fun setSyncType(pSyncType: String?) {
        if (pSyncType != null && mTvSyncType != null) {
            val strId = when(pSyncType) {
                "FAVORITE_ALBUM" -> R.string.sync_type_favorite_album
                "FAVORITE_ARTIST" -> R.string.sync_type_favorite_artist
                "MY_PLAYLIST_FAVORITE" -> R.string.sync_type_favorite_my_playlist
                "FAVORITE_TRACK" -> R.string.sync_type_favorite_track
                "PLAYLIST" -> R.string.sync_type_playlist
                "FAVORITE_VIDEO" -> R.string.sync_type_favorite_video
                "FAVORITE_PLAYLIST" -> R.string.sync_type_favorite_playlist
                else -> null
            }

            var string = ""
            strId?.let {
                string = mContext.getString(it)
            }
            mTvSyncType?.text = string
        }
    }

    /**
     * Removing before posting means repeated calls restart the one-second delay rather than
     * stacking several checks.
     */
    private fun removeHandler() {
        mHandler.removeMessages(SYNC_STATE_CHECK)
        mHandler.sendEmptyMessageDelayed(SYNC_STATE_CHECK, 1000)
    }

    var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // The handler does not post the next check itself; only removeHandler, called on a
            // TIDAL progress reply, schedules it.
            if (msg.what == SYNC_STATE_CHECK) {
                removeMessages(SYNC_STATE_CHECK)
                mContext?.sendBroadcast(
                    Intent()
                        .setAction("com.renmeren.common.ROSE_SYNC_STATE")
                        .putExtra("sync_app_type", ControlConst.PLAY_TYPE.TIDAL.toString())
                )
            }
        }
    }



    /**
     * Cancels the pending check so no state request goes out after closing, then unregisters the
     * receiver registered in the constructor.
     */
    override fun dismiss() {
        super.dismiss()
        mHandler.removeMessages(SYNC_STATE_CHECK)
        mContext?.unregisterReceiver(mIntentReceiver)
    }



    override fun onClick(v: View) {
        when(v.id) {
            R.id.tv_cancel_dialog -> dismiss()
        }
    }
}
