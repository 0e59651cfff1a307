/*
 * Holds recent-check entries: a list for tracks and single entries for album, artist and playlist.
 */
package com.renmeren.rosetidal.network.data.rosemember

class RoseMemberRecentCheckData {
    var tracks : ArrayList<RoseMemberRecntCheckItem>? = null
    var album : RoseMemberRecntCheckItem? = null
    var artist : RoseMemberRecntCheckItem? = null
    var playlist: RoseMemberRecntCheckItem? = null
}
