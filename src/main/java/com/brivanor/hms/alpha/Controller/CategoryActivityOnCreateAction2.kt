/*
 * A no-argument callback whose invoke delegates to body, which does nothing.
 */
package com.brivanor.hms.alpha.Controller

private object CategoryActivityOnCreateAction2: () -> Unit {

    fun body () {
    }

    override fun invoke () {
        return body()
    }
}
