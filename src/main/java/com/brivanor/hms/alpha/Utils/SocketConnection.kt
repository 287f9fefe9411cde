/*
 * Keeps one socket to host and port, queues outgoing strings so sends are spaced apart, and splits
 * incoming data into messages handled on the UI thread. connect retries every 100 ms for up to 30
 * attempts, stores the socket and then wires data and close callbacks. write queues a send,
 * process runs one at a time and holds the queue for the delay, and _write either writes at once
 * or connects first. Handler() is built on the calling thread's Looper, so connect, write and the
 * queue need a Looper thread such as the UI thread.
 */
package com.brivanor.hms.alpha.Utils

import android.content.Context
import android.os.Handler
import com.koushikdutta.async.AsyncNetworkSocket
import com.koushikdutta.async.AsyncServer
import com.koushikdutta.async.AsyncSocket
import com.koushikdutta.async.ByteBufferList
import com.koushikdutta.async.DataEmitter
import com.koushikdutta.async.callback.CompletedCallback
import com.koushikdutta.async.callback.DataCallback
import com.koushikdutta.async.future.Future
import com.koushikdutta.async.future.FutureCallback
import com.brivanor.hms.alpha.Model.BConnection.BusHandler
import com.brivanor.hms.alpha.Model.ip
import java.net.InetSocketAddress
import java.nio.charset.Charset
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.runOnUiThread
import org.jetbrains.anko.uiThread

open class SocketConnection {
    private val processQ = arrayListOf<() -> Unit>()
    private var processing = false
    var socket: AsyncSocket? = null
    var ctx: Context? = null
    open var host = ""
    open val port = 8080
    /**
     * Reads true only while a socket is stored and reports itself open; values assigned to it are
     * ignored.
     */
    var isConnected: Boolean
        get() = if (socket != null)
            socket!!.isOpen
        else
            false
        set(value) {
        }

    /**
     * tries counts attempts across both retry paths below; once the 30th attempt fails, onFailed
     * runs instead of another retry.
     */
    fun connect(onConnected: () -> Unit, onFailed: () -> Unit, tries: Int = 1) {
        val t = this

        // While host.ip still equals host and host has at most three dot-separated parts, no
        // socket is opened and the same check is repeated after 100 ms.
        if (host.ip == host && host.split(".").size <= 3) {
            if (tries < 30)
                Handler().postDelayed({
                    t.connect(onConnected, onFailed, tries + 1)
                }, 100)
            else
                onFailed()

        } else
            doAsync {
                val address = InetSocketAddress(host.ip, port)
                val callback = object : FutureCallback<AsyncNetworkSocket> {
                            override fun onCompleted(ex: Exception?, socket: AsyncNetworkSocket?) {
                                if (ex == null) {
                                    // The socket is stored before onConnected is posted to the UI
                                    // thread, so a write made straight from onConnected sees it.
                                    t.socket = socket
                                    uiThread {
                                        onConnected()
                                    }
                                    // Each received chunk is decoded as UTF-8 on its own and
                                    // passed to onString, then its buffer is recycled.
                                    socket?.dataCallback = object : DataCallback {
                                        override fun onDataAvailable(emitter: DataEmitter, bb: ByteBufferList) {
                                            t.onString(String(bb.getAllByteArray(), Charset.forName("UTF-8")))
                                            bb.recycle()
                                        }
                                    }
                                    // Only a close that carries an exception starts a new connect,
                                    // with no-op callbacks; a close without an exception leaves
                                    // the socket closed.
                                    socket!!.closedCallback = object : CompletedCallback {
                                        override fun onCompleted(ex: Exception?) {
                                            if (ex != null) {
                                                uiThread {
                                                    Handler().postDelayed({ t.connect({}, {}) }, 100)
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    if (tries < 30)
                                        uiThread {
                                            Handler().postDelayed({
                                                t.connect(onConnected, onFailed, tries + 1)
                                            }, 100)
                                        }
                                    else
                                        uiThread { onFailed() }
                                }
                            }
                        }
                // connectSocket's own callback is not called for a connect refused at once, but the
                // future it returns completes on every outcome: it is watched from the server's
                // thread, before the connect runs there.
                AsyncServer.getDefault().post {
                    (AsyncServer.getDefault().connectSocket(address) { _, _ -> } as Future<AsyncNetworkSocket>)
                            .setCallback(callback)
                }
            }

    }

    /**
     * onFailed calls reconnect again, so rounds of up to 30 attempts repeat until a connect
     * succeeds.
     */
    fun reconnect() {
        if (!isConnected)
            connect({}, { reconnect() })
    }

    /**
     * Sends are spaced by delay ms: for two writes made together with delay 250, the first goes
     * out at once and the second at about 250 ms or later.
     */
    fun write(data: String, delay: Long = 250) {
        processQ.add({ _write(data) })
        addWait(delay)
    }

    /**
     * Each write starts exactly one addWait chain, which runs the current head of the queue once
     * processing is clear, so every queued send runs once and in queue order.
     */
    private fun addWait(delay: Long) {
        if (!processing)
            process(delay)
        else
            Handler().postDelayed({ addWait(delay) }, delay)
    }

    /**
     * Runs the head of the queue at once, then holds the queue for delay ms, so the next write
     * waits in addWait until then.
     */
    private fun process(delay: Long) {
        processing = true
        processQ[0]()
        processQ.removeAt(0)
        Handler().postDelayed({ processing = false }, delay)
    }

    internal fun _write(data: String) {
        val t = this
        doAsync {
            // The connection check and the socket write both run off the UI thread.
            if (t.isConnected) {
                val line = ByteBufferList(data.toByteArray())
                socket!!.write(line)
                line.recycle()
            } else {
                // While disconnected, the write goes out once a connect (started on the UI thread,
                // where its retries are scheduled) succeeds; when the connect gives up, so does it.
                uiThread { t.connect({ _write(data) }, {}) }
            }
        }
    }

    open fun onString(message: String) {
        // Empty input is dropped.
        if (message != "") {
            val t = this
            // Literal backslash-n sequences vanish, literal backslash-r sequences become CR, and
            // newlines and leftover backslashes are removed, so CR alone separates messages.
            val msg = message
                    .replace("\\n", "")
                    .replace("\\r", "\r")
                    .replace("\r\n\r\n", "\r\n")
                    .replace("\n", "")
                    .replace("\\", "")

            // For example, a\rb written with a literal backslash gives the parts a and b; a
            // trailing CR yields an extra empty part, which is still handed to processMsg.
            val comps = msg.split("\r")
            if (comps.size > 1) {
                for (comp in comps)
                    ctx?.runOnUiThread {
                        t.processMsg(comp.replace("\r", ""))
                    }
            } else
                ctx?.runOnUiThread {
                    t.processMsg(msg.replace("\r", ""))
                }
        }
    }

    /**
     * Messages are dropped while ctx is null.
     */
    open fun processMsg(string: String) {
        if (ctx != null)
            BusHandler.handleStatus(ctx!!, string)
    }

}
