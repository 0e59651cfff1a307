package com.renmeren.rosetidal.network.data.rosemember

/**
 * An artist as the member server stores it. A create call fills name, thumbnail (a list of image
 * URLs), type, clientKey (the music service's artist id), favorite and star; a rating call fills
 * only id.
 */
class RoseMemberArtistItem {
    var id: Int? = null
    var name: String? = null
    /**
     * A list of image URLs, unlike the album's single thumbnail string, so the two items cannot
     * share this field.
     */
    var thumbnail: List<String>? = null
    var type: String? = null
    var clientKey: String? = null
    var favorite: Boolean = false
    var star: Int = 0
}
