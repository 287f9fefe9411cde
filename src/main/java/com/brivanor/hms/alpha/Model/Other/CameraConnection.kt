/*
 * Socket client on port 8092 that forwards each string it receives to the onString callback
 * property.
 */
package com.brivanor.hms.alpha.Model.Other

import com.brivanor.hms.alpha.Utils.SocketConnection

class CameraConnection (): SocketConnection() {
    override var host: String = "AlphaCenter.local"
    override val port: Int = 8092

    var onString: ((String) -> Unit)? = null

    /**
     * The call inside uses the nullable property of the same name, so messages are ignored until a
     * callback is assigned.
     */
    override fun onString(message: String) {
        onString?.invoke(message)
    }
}
