/*
 * Bundles a track string, an optional playlist string and a play type. The secondary constructors
 * set only those, so callers assign rosePlayListId and mediaState afterwards.
 */
package com.renmeren.rosetidal.network.data

import com.renmeren.remotecontrol.CurrentStateItem
import com.renmeren.remotecontrol.define.ControlConst

class RoseTrackItem() {
    var track: String? = null
    var playlist: String? = null
    var PLAY_TAG: ControlConst.PLAY_TYPE? = null
    var rosePlayListId: Int? = null
    var mediaState : CurrentStateItem? = null

    constructor(TAG : ControlConst.PLAY_TYPE, pTrack : String) : this() {
        this.PLAY_TAG = TAG
        this.track = pTrack
    }

    constructor(TAG : ControlConst.PLAY_TYPE , pTrack : String, pPlaylist: String?) : this() {
        this.PLAY_TAG = TAG
        this.track = pTrack
        this.playlist = pPlaylist
    }

}
