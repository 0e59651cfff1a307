/*
 * Reads the tube cache size and cache path from a content provider under a fixed authority. Each
 * getter inserts empty ContentValues at a URI that names the wanted value, then reads the answer
 * out of the path segments of the Uri that insert returns. A null context, resolver or returned
 * Uri, or a Uri with fewer than two segments, yields the default: 0 for the size, an empty string
 * for the path.
 */
package com.renmeren.rosetidal.common

import android.content.ContentValues
import android.content.Context
import android.net.Uri

import kotlin.jvm.JvmStatic

object RoseTubeSharedProvider {

    private val AUTHORITY = "com.renmeren.rosetube.RoseTubeSharedProvider"
    private val TUBE_CACHE_SIZE = "tube_cache_size"
    private val TUBE_CACHE_PATH = "tube_cache_path"

    @JvmStatic
    fun getTubeCacheSize(pContext: Context?): Long {

        var tubeCacheSize: Long = 0
        if (pContext != null) {
            val resolver = pContext.contentResolver
            if (resolver != null) {
                val uri = Uri.parse("content://$AUTHORITY/$TUBE_CACHE_SIZE")
                val result = resolver.insert(uri, ContentValues())
                // Insert is used as a query, with the answer coded into the returned path; a
                // null Uri from insert leaves the size 0.
                val paths = result?.pathSegments
                if(paths != null && paths.size > 1){
                    // For returned segments [x, 1048576] the size is 1048576; a segment that is
                    // not a number makes toLong throw NumberFormatException.
                    tubeCacheSize = paths[1].toLong()
                }
            }
        }
        return tubeCacheSize
    }

    @JvmStatic
    fun getTubeCachePath(pContext: Context?): String {

        var tubeCachePath = ""
        if (pContext != null) {
            val resolver = pContext.contentResolver
            if (resolver != null) {
                val uri = Uri.parse("content://$AUTHORITY/$TUBE_CACHE_PATH")
                val result = resolver.insert(uri, ContentValues())
                val paths = result?.pathSegments
                if(paths != null && paths.size > 1){
                    // Joins every segment after the first into a path
                    for(i in 0 until paths.size){
                        if(i == 0){
                        }else{
                            // For segments [x, storage, cache] the result is "/storage/cache",
                            // always starting with a slash.
                            tubeCachePath += "/" + paths[i]
                        }
                    }
                }
            }
        }
        return tubeCachePath
    }
}
