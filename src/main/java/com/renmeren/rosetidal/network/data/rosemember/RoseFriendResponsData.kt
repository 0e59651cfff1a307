/*
 * Holds one page of member results; the paging fields can be read anywhere but assigned only
 * inside this class.
 */
package com.renmeren.rosetidal.network.data.rosemember

class RoseFriendResponsData : RoseResponseState() {
    var size: Int = 0
        private set
    var page: Int = 0
        private set
    var totalCount: Int = 0
        private set
    var last: Boolean = false
        private set
    var offset: Int = 0
        private set

    var members: ArrayList<RoseMemberItem>? = null
}
