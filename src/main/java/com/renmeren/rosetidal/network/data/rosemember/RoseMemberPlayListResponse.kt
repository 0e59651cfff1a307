/*
 * Wraps a single playlist item on top of GroupResponseData's fields.
 */
package com.renmeren.rosetidal.network.data.rosemember

class RoseMemberPlayListResponse : GroupResponseData() {
    var playlist: RoseMemberPlayListItem? = null
}
