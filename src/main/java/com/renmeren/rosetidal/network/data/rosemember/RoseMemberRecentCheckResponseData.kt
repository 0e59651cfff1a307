package com.renmeren.rosetidal.network.data.rosemember

/**
 * Answer to a recent-check: the member server's id for the checked item, null when it has none,
 * and the thumbnail it holds (thumbnail for artists, thumbnailUrl for albums).
 */
class RoseMemberRecentCheckResponseData {
    /**
     * Nullable, so "no entry on the member server" stays apart from any real id.
     */
    var id: Int? = null
    var thumbnail: String? = null
    var thumbnailUrl: String? = null
}
