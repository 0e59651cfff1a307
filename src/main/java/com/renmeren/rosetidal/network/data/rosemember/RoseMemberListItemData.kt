/*
 * Holds a single playlist item, which is null until set.
 */
package com.renmeren.rosetidal.network.data.rosemember

class RoseMemberListItemData {
    var playlist: RoseMemberPlayListItem? = null
}
