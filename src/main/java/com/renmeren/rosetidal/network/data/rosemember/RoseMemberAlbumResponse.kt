/*
 * Wraps a single album item on top of GroupResponseData's fields.
 */
package com.renmeren.rosetidal.network.data.rosemember

class RoseMemberAlbumResponse : GroupResponseData() {
    var album: RoseMemberAlbumItem? = null
}
