package com.renmeren.rosetidal.network.data.rosemember

/**
 * Common base of the member server's list and item answers. No caller reads a shared field, so it
 * has none; it only groups the answer types.
 */
open class GroupResponseData
