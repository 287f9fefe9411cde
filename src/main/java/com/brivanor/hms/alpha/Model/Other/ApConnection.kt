/*
 * Socket client for a fixed address on port 8080 that passes each processed message to the onMsg
 * callback.
 */
package com.brivanor.hms.alpha.Model.Other

import com.brivanor.hms.alpha.Utils.SocketConnection

class ApConnection() : SocketConnection() {
    override var host: String = "192.168.4.1"
    override val port: Int = 8080

    var onMsg: ((String) -> Unit)? = null
    override fun processMsg(string: String) {
        // The message is dropped while onMsg is unset.
        onMsg?.invoke(string)
    }
}
