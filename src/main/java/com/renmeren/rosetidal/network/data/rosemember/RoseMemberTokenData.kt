/*
 * Response carrying an access token, its token type, and the user's name and email.
 */
package com.renmeren.rosetidal.network.data.rosemember

class RoseMemberTokenData : RoseResponseState() {
    val accessToken : String ?= null
    val userName : String ?= null
    val email : String ?= null
    val tokenType : String ?= null
}
