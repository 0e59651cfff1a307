/*
 * Reads and removes entries of a music cache that a content provider serves at one fixed content
 * URI, using the context's ContentResolver. getItem queries that URI and turns the first row's
 * srcPath, time, state and type columns into a CacheData. deleteItem hands the caller's string to
 * the provider as a delete selection. deleteAll goes through the provider's custom call method
 * instead of a delete. The resolver is fetched once, at construction, and shared by all three
 * operations.
 */
package com.renmeren.rosequeue.provider

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.util.Log

class MusicCacheContentResolverHelper(mContext: Context) {
    companion object {
        const val AUTHORITY = "com.renmeren.rosequeue.cache.provider.MusicCacheProvider"
        const val MUSIC_CACHE = "music_cache"
        const val URI_STRING = "content://$AUTHORITY/$MUSIC_CACHE"
        /**
         * Every operation in this class targets this one URI; the provider tells requests apart
         * only by selection, arguments or call method.
         */
        val CONTENT_URI: Uri = Uri.parse(URI_STRING)
    }

    private val mContext: Context = mContext
    private val contentResolver: ContentResolver

    fun getItem(path: String, media: String): CacheData? {
        var mCacheData: CacheData? = null

        // The caller's path string is passed as the selection and media as its single argument;
        // how they match rows is up to the provider.
        val cursor = contentResolver.query(CONTENT_URI, null, path, arrayOf(media), null)
        val idIndex: Int
        val srcPathIndex: Int
        val timeIndex: Int
        val stateIndex: Int
        val typeIndex: Int
        // Only the first matching row is read; with no rows or a null cursor the result is null.
        if(cursor != null && cursor.count > 0 && cursor.moveToNext()) {
            idIndex = cursor.getColumnIndex("id")
            srcPathIndex = cursor.getColumnIndex("srcPath")
            timeIndex = cursor.getColumnIndex("time")
            stateIndex = cursor.getColumnIndex("state")
            typeIndex = cursor.getColumnIndex("type")

            cursor.getLong(idIndex)
            mCacheData = CacheData(
                cursor.getString(srcPathIndex),
                cursor.getString(timeIndex),
                cursor.getInt(stateIndex),
                cursor.getString(typeIndex)
            )
        }
        // The cursor is closed whether or not a row was read.
        cursor?.close()

        return mCacheData
    }

    fun deleteItem(path: String) {
        // No selection arguments are passed, so the whole selection comes from path; the logged
        // value is the deleted row count the provider returns.
        val deleteItem = contentResolver.delete(CONTENT_URI, path, null)
        Log.d("cachelog", "deleteItem() isSucess=$deleteItem")
    }

    /**
     * Both branches invoke the same provider method; only when isDbDelete is false is "dirRemove"
     * passed as its argument, and the provider decides what that changes.
     */
    fun deleteAll(isDbDelete : Boolean){
        if(isDbDelete){
            contentResolver.call(CONTENT_URI, "deleteAll", null, null)
        }else{
            contentResolver.call(CONTENT_URI, "deleteAll", "dirRemove", null)
        }
    }

    /**
     * Property initializers run before this block, so contentResolver is set before any method can
     * use it.
     */
    init {
        contentResolver = mContext.contentResolver
    }

    /**
     * state defaults to 0 when left out.
     */
    data class CacheData(
            var srcPath: String,
            var time: String,
            var state: Int = 0,
            var type: String
    )
}
