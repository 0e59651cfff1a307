/*
 * Wraps a list of album items, which is null until assigned.
 */
package com.renmeren.rosetidal.network.data.rosemember

class RoseMemberAlbumsResponse : GroupResponseData() {
    var albums: ArrayList<RoseMemberAlbumItem>? = null
}
