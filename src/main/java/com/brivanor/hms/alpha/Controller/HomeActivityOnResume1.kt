/*
 * A callback object whose invoke runs an empty body and does nothing.
 */
package com.brivanor.hms.alpha.Controller

private object HomeActivityOnResume1: () -> Unit {

    fun body () {
    }

    override fun invoke () {
        return body()
    }
}
