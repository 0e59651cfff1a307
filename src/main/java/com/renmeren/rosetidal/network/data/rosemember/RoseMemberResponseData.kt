/*
 * Response body that carries one member record on top of the shared response state.
 */
package com.renmeren.rosetidal.network.data.rosemember

class RoseMemberResponseData : RoseResponseState() {
    var member: RoseMemberItem ?= null
}
