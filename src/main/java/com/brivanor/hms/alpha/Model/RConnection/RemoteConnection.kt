/*
 * Targets AlphaRemote.local on port 8080 and passes each message reaching processMsg to the
 * onString callback, dropping it when none is set.
 */
package com.brivanor.hms.alpha.Model.RConnection

import com.brivanor.hms.alpha.Utils.SocketConnection

class RemoteConnection(): SocketConnection(){
    override var host: String = "AlphaRemote.local"
    override val port: Int
        get() = 8080

    var onString:((String)->(Unit))? = null
    override fun processMsg(string: String) {
        onString?.invoke(string)
    }
}
