package com.renmeren.rosetidal.network.data.rosemember

/**
 * Base of the member server's answers that only report whether a call went through. Callers only
 * check the body, so no field is read.
 */
open class RoseResponseState
