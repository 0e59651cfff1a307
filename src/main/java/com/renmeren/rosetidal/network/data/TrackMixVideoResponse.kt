/*
 * Has the same paging shape as the track mix response, but each entry pairs a TidalVideoItems item
 * with a type string.
 */
package com.renmeren.rosetidal.network.data

class TrackMixVideoResponse: NetworkStats() {
    var limit: Int = 0
    var offset: Int = 0
    var totalNumberOfItems: Int = 0
    val items: ArrayList<MixItems> = ArrayList()
    inner class MixItems {
        var item: TidalVideoItems? = null
        var type: String? = null
    }
}
