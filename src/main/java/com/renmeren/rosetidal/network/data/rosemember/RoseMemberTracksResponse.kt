/*
 * Group response carrying a list of member track items, null when absent.
 */
package com.renmeren.rosetidal.network.data.rosemember

class RoseMemberTracksResponse: GroupResponseData() {
    var tracks : ArrayList<RoseMemberTrackItem> ?= null
}
