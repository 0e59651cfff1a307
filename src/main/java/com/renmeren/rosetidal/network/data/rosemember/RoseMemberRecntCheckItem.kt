/*
 * Plain holder for one entry; data is untyped and may hold any object.
 */
package com.renmeren.rosetidal.network.data.rosemember

class RoseMemberRecntCheckItem {
    var type: String? = null
    var clientKey: String? = null
    var playUrl: String? = null
    var isRose: Boolean? = null
    var data: Any? = null
}
