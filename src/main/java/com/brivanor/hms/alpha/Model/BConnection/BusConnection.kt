/*
 * Sorts each incoming message: while a category listing is being gathered it is buffered,
 * otherwise it goes to status handling; an end marker finishes gathering.
 */
package com.brivanor.hms.alpha.Model.BConnection

import com.brivanor.hms.alpha.Model.Constants.UiStrings
import com.brivanor.hms.alpha.Model.Manager
import com.brivanor.hms.alpha.Utils.SocketConnection

class BusConnection: SocketConnection() {

    override val port: Int = 8080

    override var host: String = "device.example"

    override fun processMsg(string: String) {
        if(Manager.gettingCategory)
            BusHandler.categorySum.add(string)
        else if(ctx != null)
            BusHandler.handleStatus(ctx!!, string)

        // The end line has already been buffered above, so processCategory sees it and fires its
        // callback.
        if(string.toLowerCase().contains(UiStrings.end.toLowerCase()) && ctx != null) {
            Manager.gettingCategory = false
            BusHandler.processCategory(ctx!!)
        }
    }
}
