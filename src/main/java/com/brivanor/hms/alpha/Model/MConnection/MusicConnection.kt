/*
 * Socket client for a music player host on port 8080 that sends each incoming message to
 * MusicHandler.
 */
package com.brivanor.hms.alpha.Model.MConnection

import com.brivanor.hms.alpha.Model.Constants.UiStrings
import com.brivanor.hms.alpha.Utils.SocketConnection

class MusicConnection: SocketConnection() {
    override var host = "MP31.local"
    override val port = 8080

    override fun processMsg(string: String) {
        // Text containing the file or folder marker goes to the file/folder handler and all other
        // text goes to status; nothing is handled while ctx is null.
        if ((string.contains(UiStrings.file) || string.contains(UiStrings.folder)) && ctx != null)
            MusicHandler.handleFileFolder(ctx!!, string)
        else if (ctx != null)
            MusicHandler.handleStatus(ctx!!, string)
    }
}
