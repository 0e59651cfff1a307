/*
 * Group response with a media type and favorite content entries, exposed as Java fields.
 */
package com.renmeren.rosetidal.network.data.rosemember

class RoseRatingResponse : GroupResponseData() {
    @JvmField
    var mediaType : String ?= null
    @JvmField
    var contents : ArrayList<FavoriteContentDto> ?= null
}
