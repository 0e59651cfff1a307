/*
 * Response holding a list of playlist items, null until assigned.
 */
package com.renmeren.rosetidal.network.data.rosemember

class RoseMemberPlayListArrResponse : GroupResponseData() {
    var playlists: ArrayList<RoseMemberPlayListItem>? = null
}
