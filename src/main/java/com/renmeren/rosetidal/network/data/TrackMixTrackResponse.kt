/*
 * Holds one page of mix entries with paging counts, each entry pairing a TidalItems item with a
 * type string.
 */
package com.renmeren.rosetidal.network.data

class TrackMixTrackResponse: NetworkStats() {
    var limit: Int = 0
    var offset: Int = 0
    var totalNumberOfItems: Int = 0
    val items: ArrayList<MixItems> = ArrayList()
    inner class MixItems {
        var item: TidalItems? = null
        var type: String? = null
    }
}
