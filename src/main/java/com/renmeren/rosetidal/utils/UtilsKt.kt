/*
 * Holds stateless helpers for handing track lists to another app through JSON files, building
 * request headers, checking the device and activities, looking up downloads, reading state strings
 * and ranking Tidal items by quality. A track list goes from gotoPlayListAdd to setDataFile, which
 * names a file by the current milliseconds and writes it through makeFileCheck and
 * writeMusicDataFile under the ROSE_WARE folder. Only that bare name travels in the intent, and
 * readTextFile resolves it against the same folder, parses it and deletes it. The folder on disk
 * is the only shared state, and writes are serialized by the companion's lock.
 */
package com.renmeren.rosetidal.utils

import android.app.Activity
import android.app.DownloadManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Environment
import android.util.Log
import com.renmeren.remotecontrol.CurrentStateItem
import com.renmeren.remotecontrol.define.ControlConst
import com.renmeren.rosetidal.common.RoseWareSharedProvider
import com.renmeren.rosetidal.network.data.Artist
import com.renmeren.rosetidal.network.data.RoseTrackItem
import com.renmeren.rosetidal.network.data.TidalItems
import com.renmeren.rosetidal.ui.activity.TidalGotoActivity
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import java.io.BufferedWriter
import java.io.File
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.lang.reflect.Type
import java.util.ConcurrentModificationException
import java.util.Locale

class UtilsKt {
    companion object {
        const val APP_TUBE: String = "com.renmeren.rosetube"
        const val APP_EQ: String = "com.renmeren.roseequalizer"
        const val APP_QUEUE: String = "com.renmeren.rosequeue"

        /**
         * The path is rebuilt on every call rather than cached, so each helper resolves the same
         * folder; a storage path whose text contains "null" falls back to the usual primary
         * storage root before "/ROSE_WARE" is appended.
         */
        fun getMUSIC_DATA_PATH() : String {
            var mainPath = Environment.getExternalStorageDirectory().absolutePath
            if (mainPath.contains("null")) {
                mainPath = "/storage/emulated/0"
            }
            mainPath += "/ROSE_WARE"
            return mainPath
        }

        /**
         * Returns only the timestamp name, with no folder and no ".json", or null when the write
         * fails. makeFileCheck's result is not checked, because FileWriter in writeMusicDataFile
         * creates or truncates the file either way.
         */
        fun setDataFile(data: Any) : String? {
            val time = System.currentTimeMillis().toString()
            makeFileCheck(getMUSIC_DATA_PATH(), time)
            return if (writeMusicDataFile(getMUSIC_DATA_PATH(), time, data)) time else null
        }

        /**
         * mkdir creates just the last folder level, so it fails if the parent is missing. Returns
         * true only when this call created the file; it returns false when the file already
         * existed and also when creation threw.
         */
        fun makeFileCheck(startPath: String = getMUSIC_DATA_PATH(), path: String) : Boolean {
            val path1 = File(startPath)
            if (!path1.exists()) {
                path1.mkdir()
            }
            val file = File(startPath, "$path.json");
            if (!file.exists()) {
                try {
                    return file.createNewFile()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            return false
        }

        /**
         * Locks the companion object, so writes from different threads run one at a time. A list
         * changed by another thread while Gson walks it raises ConcurrentModificationException,
         * which yields false with no log; a null obj is written as the JSON text null.
         */
        @Synchronized
        fun writeMusicDataFile(startPath: String = getMUSIC_DATA_PATH(), path: String, obj: Any?) : Boolean {
            try {
                val json = Gson().toJson(obj)
                BufferedWriter(FileWriter(startPath + "/" + path + ".json")).use { bw ->
                    bw.write(json)
                    bw.flush()
                }
                return true
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: ConcurrentModificationException) {
            }
            return false
        }

        /**
         * path is the name that setDataFile returned. The caller's item comes back unchanged when
         * the file is missing or cannot be parsed. The obj Type carries generic arguments such as
         * ArrayList<RoseTrackItem>, which a plain Class would lose to erasure.
         */
        fun <T> readTextFile(path: String, item: T, obj: Type) : T {
            val gson = Gson()
            val file = File(getMUSIC_DATA_PATH(), "$path.json")
            var data : T = item
            try {
                if (file.exists()) {
                    FileReader(file).use { fr ->
                        data = gson.fromJson(fr, obj)
                    }
                    Log.d("tidal_UtilsKt", "readTextFile : $path, delete success")
                }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JsonIOException) {
                e.printStackTrace()
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
            } finally {
                // The data file is read only once, so it is always removed
                if (file.exists()) {
                    file.delete()
                }
            }
            return data
        }

        /**
         * Errors are not caught here, so malformed JSON reaches the caller as a Gson exception.
         */
        fun <T>setTransfromClass (data: String, classOfT: Class<T>) : T {
            val gson = Gson()
            return gson.fromJson(data, classOfT)
        }

        /**
         * Nothing happens when the queue app is not installed or the file could not be written.
         * The play type is sent as its toString text, next to the file name.
         */
        fun gotoPlayListAdd(pContext: Context, pArr: ArrayList<RoseTrackItem>, play_type: ControlConst.PLAY_TYPE) {
            if (Utils.isAppInstalled(pContext, APP_QUEUE)) {
                val dataPath = setDataFile(pArr)
                if (dataPath != null) {
                    val intent = Intent(Intent.ACTION_MAIN).apply {
                        // With CLEAR_TOP and SINGLE_TOP, an instance of the target activity
                        // already at the top of its task is reused and gets the intent through
                        // onNewIntent.
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        addCategory(Intent.CATEGORY_LAUNCHER)
                        putExtra("playlist_type", play_type.toString())
                        putExtra("playlist_arr", dataPath)
                        component = ComponentName(APP_QUEUE, "com.renmeren.rosequeue.ui.activity.TotalPlaylistActivity")
                    }
                    pContext.startActivity(intent)
                }
            }
        }

        fun removeDir(path: String) {
            val dir = File(path)
            if (dir.exists()) {
                dir.deleteRecursively()
            }
        }

        /**
         * Authorization is added only when isAccessKey is true and a context exists; the other two
         * headers are always set. Accept-Language uses Locale.toString, so a US English default
         * gives "en_US" with an underscore.
         */
        fun getRoseMemberHeaderMap(pContext: Context?, isAccessKey: Boolean = true): HashMap<String, String> {
            val map = HashMap<String, String>()
            if (isAccessKey) {
                if (pContext != null) {
                    map["Authorization"] = "Bearer " + RoseWareSharedProvider.getRoseAccessKey(pContext)
                }
            }
            map["User-Agent"] = "set-com.renmeren.rosetidal-5.11.04"
            val lang = Locale.getDefault().toString()
            map["Accept-Language"] = lang
            return map
        }

        /**
         * Only the two listed model names turn this false; every other device reports true.
         */
        val isEqVisibleCheck: Boolean
            get() {
                val model = Build.MODEL

                return !(model == "RS150T" || model == "RS150")
            }

        /**
         * The context must really be an Activity; an application or service context makes the cast
         * throw ClassCastException.
         */
        fun isActivityFinish(pContext: Context) : Boolean {
            val activity = pContext as Activity
            return activity.isDestroyed || activity.isFinishing
        }

        /**
         * Scans every successful download row and compares the id as a string; the first matching
         * row's title column is returned. The first-row check followed by moveToNext visits each
         * row once, like a single loop. Returns an empty string when the cursor is null, has no
         * rows or has no match.
         */
        fun getDownloadIdToTrackId(pContext: Context, downloadId: String) : String {
            val downloadManager = pContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val query = DownloadManager.Query().apply {
                setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL)
            }
            val cursor = downloadManager.query(query)

            // use closes the cursor even when a match returns early from inside the block.
            cursor?.use { it.run {
                if (count != 0) {
                    moveToFirst()
                    if (downloadId == getString(getColumnIndex(DownloadManager.COLUMN_ID))) {
                        return getString(getColumnIndex(DownloadManager.COLUMN_TITLE))
                    } else {
                        while (moveToNext()) {
                            if (downloadId == getString(getColumnIndex(DownloadManager.COLUMN_ID))) {
                                return getString(getColumnIndex(DownloadManager.COLUMN_TITLE))
                            }
                        }
                    }
                }
            } }

            return ""
        }

        /**
         * Entries are read as "key:value" text. The first non-null entry that merely contains
         * value wins, and the text after its first colon is returned: "repeat:1" with value
         * "repeat" gives "1". With no colon, indexOf gives -1, so the whole entry is returned.
         * Returns an empty string for a null item or no match.
         */
        fun getCheckStateItemValue(pItem: CurrentStateItem?, value: String) : String {
            if (pItem != null) {
                if (pItem.tempArr.size > 0) {
                    for(str in pItem.tempArr) {
                        if (str != null) {
                            if (str.contains(value)) {
                                return str.substring(str.indexOf(":")+1, str.length)
                            }
                        }
                    }
                }
            }

            return ""
        }

        fun gotoTidalArtist(pContext: Context, pArtist: Artist) {
            val items = TidalItems()
            items.artist = pArtist
            val intent = Intent(pContext, TidalGotoActivity::class.java)
            intent.putExtra(TidalGotoActivity.GOTO_TYPE, TidalGotoActivity.GoToType.GOTO_ARTIST)
            intent.putExtra(TidalGotoActivity.TIDAL_ITEM, items)
            pContext.startActivity(intent)
        }

        // Keeps one album per title, preferring the better audio quality; a same-titled
        // album with a different track count is kept under the title with "1" appended
        fun getTidalArtistAlbum(pArr : ArrayList<TidalItems>): ArrayList<TidalItems> {
            // LinkedHashMap keeps each title at its first position even when its value is
            // replaced. Example: A (HIGH, 10 tracks) is stored; A (LOSSLESS, 10) replaces it; A
            // (HIGH, 12) is not better and has a different count, so it goes under "A1".
            val map = LinkedHashMap<String, TidalItems>()
            for(item in pArr) {
                val map_value = map[item.title]
                // For a title not yet stored, map_value is null and ranks 0, so any stored item
                // later needs a strictly higher rank to replace it.
                val map_value_quality = getTidalAudioQuality(map_value?.audioQuality)
                val item_quality = getTidalAudioQuality(item.audioQuality)

                Log.d("getTidalArtistAlbum", "getTidalArtistAlbum title = " + item.title + " / size = " + (item.numberOfTracks + item.numberOfVideos) + " / quality = " + item.audioQuality)
                if (map.containsKey(item.title)) {
                    if (item_quality > map_value_quality) {
                        map[item.title]  = item
                    } else {
                        // Track and video counts are compared against the entry under the plain
                        // title. A same-count copy of equal or lower quality is dropped, and there
                        // is only one suffixed key per title.
                        if ((map[item.title]?.numberOfTracks ?: 0) + (map[item.title]?.numberOfVideos ?: 0) != (item.numberOfTracks + item.numberOfVideos)) {
                            if (map.containsKey(item.title + "1")) {
                                // A better quality replaces the album already stored under the
                                // suffixed key.
                                if (item_quality > getTidalAudioQuality(map[item.title + "1"]?.audioQuality)) {
                                    map[item.title + "1"]  = item
                                }
                            } else {
                                map[item.title + "1"]  = item
                            }
                        }
                    }
                } else {
                    map[item.title]  = item
                }
            }

            val retArr = ArrayList<TidalItems>()
            for((key, item) in map) {
                retArr.add(item)
            }

            return retArr
        }

        /**
         * Ranks HI_RES 3, LOSSLESS 2 and HIGH 1; null or any other string ranks 0, so ties never
         * replace.
         */
        private fun getTidalAudioQuality(pQulity: String?) : Int {
            var quality = 0
            when(pQulity) {
                "HI_RES" -> {
                    quality = 3
                }
                "LOSSLESS" -> {
                    quality = 2
                }
                "HIGH" -> {
                    quality = 1
                }
                else -> quality = 0
            }

            return quality
        }

        /**
         * Matches entries as getCheckStateItemValue does, but returns true only when the text
         * after the first colon is exactly "true". A null value throws at the !! as soon as a
         * non-null entry is checked.
         */
        fun isTempItemValue(pItem: CurrentStateItem?, value: String?) : Boolean {
            if (pItem != null) {
                if (pItem.tempArr != null && pItem.tempArr.size > 0) {
                    for (str in pItem.tempArr) {
                        if (str != null) {
                            if (str.contains(value!!)) {
                                return str.substring(str.indexOf(":") + 1, str.length) == "true"
                            }
                        }
                    }
                    return false
                }
                return false
            } else {
                return false
            }
        }

        /**
         * A non-empty tag list decides alone: only a HIRES_LOSSLESS tag makes it true, and
         * audioQuality is ignored. Without metadata or tags, it is true only when audioQuality is
         * exactly "HI_RES".
         */
        fun isTidalHires(pItem: TidalItems?) : Boolean {
            var bRet = false
            if (pItem != null) {
                if (pItem.mediaMetadata != null) {
                    if (pItem.mediaMetadata?.tags != null && pItem.mediaMetadata?.tags?.size!! > 0) {
                        pItem.mediaMetadata?.tags?.forEach {
                            if (it == "HIRES_LOSSLESS") bRet = true
                        }
                    } else {
                        if (pItem.audioQuality != null) {
                            if (pItem.audioQuality == "HI_RES") {
                                bRet = true
                            } else {
                                bRet = false
                            }
                        } else {
                            bRet = false
                        }
                    }
                } else {
                    if (pItem.audioQuality != null) {
                        if (pItem.audioQuality == "HI_RES") {
                            bRet = true
                        } else {
                            bRet = false
                        }
                    } else {
                        bRet = false
                    }
                }
            } else {
                bRet = false
            }
            return bRet
        }

        // 2 for hi-res lossless tags, 1 for lossless or high, -1 when the item has no tags
        fun isTidalMetaTag(pItem: TidalItems?) : Int {
            // A null item returns 0, not -1. The highest rank seen across all tags is kept, and a
            // tag list holding none of the three known tags also gives 0.
            var nRet = 0
            if (pItem != null) {
                if (pItem.mediaMetadata != null) {
                    if (pItem.mediaMetadata?.tags != null && pItem.mediaMetadata?.tags?.size!! > 0) {
                        pItem.mediaMetadata?.tags?.forEach {
                            if (it == "HIRES_LOSSLESS") {
                                if (nRet < 2) nRet = 2
                            }
                            else if (it == "LOSSLESS" || it == "HIGH") {
                                if (nRet < 1) nRet = 1
                            }
                        }
                    } else {
                        nRet = -1
                    }
                } else {
                    nRet = -1
                }
            }
            return nRet
        }

        /**
         * The property text is parsed as an integer. An empty or non-numeric value falls back to
         * 1.
         */
        fun getCacheState() : Int {
            val getstate = Utils.getProp("getprop rose.audio.music_cache")
            var nRet = 1
            if (getstate.isNotEmpty()) {
                try {
                    nRet = Integer.parseInt(getstate)
                } catch (e : NumberFormatException) {
                    nRet = 1
                }
            } else {
                nRet = 1
            }

            return nRet
        }
    }
}
