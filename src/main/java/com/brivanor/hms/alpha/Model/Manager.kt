package com.brivanor.hms.alpha.Model

import android.content.Context
import android.net.wifi.WifiManager
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.InetSocketAddress
import java.net.Socket
import java.util.Locale
import org.jetbrains.anko.runOnUiThread

const val DEBUG : Boolean  = false
const val TABLET : Boolean = false

var String.ip : String
    get() {
        val host = this.toLowerCase().replace(".local", "")
        return (Manager.addresses[host] ?: this)
    }
    // Assignments are ignored
    set(value) {
    }

var String.inetAddressForService : InetSocketAddress
    get() {
        return Manager.services[this] ?: InetSocketAddress(this.ip, 8080)
    }
    // Assignments are ignored
    set(value) {
    }

fun Manager.ipToHost(ipAddress: Int) : String = String.format(Locale.ENGLISH,
        "%d.%d.%d",
        ipAddress and 0xff,
        ipAddress shr 8 and 0xff,
        ipAddress shr 16 and 0xff)

fun Manager.getWifiHost(ctx: Context) : String{
    val wifiManager = ctx.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    val wifiInfo = wifiManager.connectionInfo
    val ipAddress = wifiInfo.ipAddress
    return Manager.ipToHost(ipAddress)
}

// Probes every host of the Wi-Fi subnet on port 8080 and reports the first one that echoes the exchange key
fun Manager.getIPAddress(ctx: Context, onSuccess : (String) -> Unit, onFailed : () -> Unit) {
    val runnable = Runnable {
        var dos: DataOutputStream? = null
        var dis: BufferedReader? = null
        val range = Manager.getWifiHost(ctx)

        for (i in 1..255) {
            val host = "$range.$i"
            var failed : IOException? = null
            try {
                val tSocket = Socket()
                tSocket.setSoTimeout(1000);
                tSocket.connect(InetSocketAddress(host, 8080),100);
                try {
                    dos = DataOutputStream(tSocket.getOutputStream());
                    dis = BufferedReader(InputStreamReader(tSocket.getInputStream()));
                } catch (e: IOException) {
                    e.printStackTrace();
                }

                val exchangeKey =  Manager.exchangeKey

                if (dos != null) {
                    val msg = ("%c%s").format(0x01.toChar(), exchangeKey)
                    dos.write(msg.toByteArray())
                    dos.flush();
                }

                if (dis != null) {
                    val resault : String? = dis.readLine();
                    if (resault != null && resault.contains(exchangeKey + "-OK")) {
                        tSocket.close()
                        ctx.runOnUiThread {
                            onSuccess(host);
                        }
                        return@Runnable;
                    }
                    tSocket.close();
                }
            } catch (ex : IOException) {
                failed = ex
            }
            failed?.printStackTrace()
            if (i == 255){
                ctx.runOnUiThread {
                    onFailed();
                }
            }
        }
    }
    val thread = Thread(runnable)
    thread.start()
}
