/*
 * A no-argument callback object whose invoke only runs an empty body.
 */
package com.brivanor.hms.alpha.Controller

private object CategoryActivityOnCreateAction1: () -> Unit {

    fun body () {
    }

    override fun invoke () {
        return body()
    }
}
