/*
 * Holds a single nullable realType string, null until it is assigned.
 */
package com.renmeren.rosetidal.network.data.rosemember

class RoseRealTypeInfo {
    var realType: String ?= null
}
