/*
 * A callback object whose invoke, through body, asks Manager.bs to reconnect.
 */
package com.brivanor.hms.alpha.Controller

import com.brivanor.hms.alpha.Model.Manager

private object HomeActivityOnResume2: () -> Unit {

    fun body () {
        Manager.bs.reconnect()
    }

    override fun invoke () {
        return body()
    }
}
