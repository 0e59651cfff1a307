package com.renmeren.server

import android.content.Context

import com.renmeren.remotecontrol.define.ControlConst
import com.renmeren.rosetidal.network.data.TidalItems

import java.util.ArrayList

/**
 * Tidal flavour of PlayControl, tagging queue data and update broadcasts with the TIDAL play type.
 */
class PlayTidalControl(context: Context) : PlayControl(context) {

    init {
        this.playNm = ControlConst.PLAY_TYPE.TIDAL.toString()
    }

    fun setQueueTidal(item: ArrayList<TidalItems>, position: Int, playType: Int, shuffle: Int) {
        val data= setDataStream(item)
        // Queueing happens only when the data file was written, and the play update broadcast
        // only when the queue service took the list.
        data?.let {
            if (setQueueData(playNm, data, position, playType, shuffle))
                setPlayUpdate(playNm)
        }
    }

}
