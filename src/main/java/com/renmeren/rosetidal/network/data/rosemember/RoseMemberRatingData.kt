/*
 * Groups rating info together with track, track list, album, artist and playlist slots, any of
 * which may stay null.
 */
package com.renmeren.rosetidal.network.data.rosemember

class RoseMemberRatingData {
    var ratingInfo : RoseMemberRatingInfo? = null
    var track : RoseMemberTrackItem? = null
    var tracks: ArrayList<RoseMemberTrackItem>? = null
    var album : RoseMemberAlbumItem? = null
    var artist : RoseMemberArtistItem? = null
    var playlist: RoseMemberPlayListItem? = null
}
