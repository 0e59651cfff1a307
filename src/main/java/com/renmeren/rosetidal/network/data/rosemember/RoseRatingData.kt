/*
 * Group response pairing a media type with favorite content entries, both exposed as Java fields.
 */
package com.renmeren.rosetidal.network.data.rosemember

class RoseRatingData : GroupResponseData() {
    @JvmField
    var mediaType : String ?= null
    @JvmField
    var contents : ArrayList<FavoriteContentDto> ?= null
}
