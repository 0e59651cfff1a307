package com.renmeren.rosetidal.network.data.rosemember

/**
 * An album as the member server stores it. A create call fills title, thumbnail, type, clientKey
 * (the music service's album id), favorite and star; a rating call fills id and type.
 */
class RoseMemberAlbumItem {
    /**
     * Nullable, so an album the member server has not assigned yet stays apart from any real id.
     */
    var id: Int? = null
    var title: String? = null
    var thumbnail: String? = null
    var type: String? = null
    var clientKey: String? = null
    /**
     * If a parsed answer leaves them out, favorite stays false and star stays 0.
     */
    var favorite: Boolean = false
    var star: Int = 0
}
