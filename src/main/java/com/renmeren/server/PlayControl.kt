/*
 * Builds a play list for the queue service in three steps: setDataStream writes the data to a file
 * named by timestamp, setQueueData hands that name to the queue service, and setPlayUpdate
 * broadcasts the change. The queue service is read from the context each time. When it is absent
 * or has died, a rebind broadcast is sent instead. playNm must be set before setQueueData runs.
 */
package com.renmeren.server

import android.content.Context
import android.content.Intent
import android.os.DeadObjectException
import android.util.Log

import com.renmeren.rosequeue.IQueueService
import com.renmeren.rosetidal.service.TidalMediaPlayService
import com.renmeren.rosetidal.utils.Utils
import com.renmeren.rosetidal.utils.UtilsKt

import java.io.File

abstract class PlayControl(val context: Context) {
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    protected lateinit var playNm : String

    /**
     * The context must be a TidalMediaPlayService, or this getter throws ClassCastException.
     */
    val queueService: IQueueService?
        get() = (context as TidalMediaPlayService).mQueueService

    /**
     * A null data name does nothing: no queue call and no rebind broadcast. Returns whether the
     * queue service took the play list.
     */
    fun setQueueData(mode: String, data: String?, position: Int, playType: Int, shuffle: Int): Boolean {
        if(data != null) {
            try {
                // The local copy makes the null check and the call use the same instance.
                val service = this.queueService
                if (service != null) {
                    service.setOpenPlaylist(mode, data, null, position, playType, shuffle)
                    return true
                } else {
                    Log.d("PlayControl", "rebind command :$playNm")
                    context.sendBroadcast(
                            Intent().setAction("com.renmeren.common.QUEUE_SERVICE_REBIND.TIDAL"))
                }
            } catch (e: DeadObjectException) {
                // The queue service died: drop the pending data file and ask for a rebind
                val file = File(UtilsKt.getMUSIC_DATA_PATH(), "$data.json")
                if (file.exists()) {
                    file.delete()
                }

                Log.d("PlayControl", "rebind command :$playNm")
                context.sendBroadcast(
                        Intent().setAction("com.renmeren.common.QUEUE_SERVICE_REBIND.TIDAL"))

            }
        }
        return false
    }

    /**
     * Returns the timestamp file name, or null when the write fails.
     */
    open fun setDataStream(data: Any): String? {
        var filePath: String? = null
        val fileName = System.currentTimeMillis().toString()

        Utils.makeFileCheck(fileName)
        if (Utils.writeMusicDataFile(fileName, data)) {
            filePath = fileName
        }

        return filePath
    }

    open fun setPlayUpdate(play: String) {
        // For example, "TIDAL" gives the action "TIDAL_play_update".
        val intent = Intent(play + "_play_update")
        context.sendBroadcast(intent)
    }
}
