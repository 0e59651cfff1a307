/*
 * Wraps one rating info object on top of GroupResponseData's fields.
 */
package com.renmeren.rosetidal.network.data.rosemember

class RoseMemberRatingInfoResponse : GroupResponseData() {
    var rating : RoseMemberRatingInfo? = null
}
