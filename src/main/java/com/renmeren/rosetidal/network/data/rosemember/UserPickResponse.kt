/*
 * Group response carrying a list of user picks, null when absent.
 */
package com.renmeren.rosetidal.network.data.rosemember

class UserPickResponse : GroupResponseData() {
    var userPicks : ArrayList<UserPickData> ?= null
}
