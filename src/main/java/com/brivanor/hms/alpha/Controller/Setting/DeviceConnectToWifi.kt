/*
 * Joins the Wi-Fi network whose scan result is held in Manager.result, using the password typed on
 * this screen. connect, bound as a view click handler, adds a configuration with the SSID and
 * pre-shared key wrapped in quotes. It then searches the configured networks for that same quoted
 * SSID and enables the match exclusively before reconnecting.
 */
package com.brivanor.hms.alpha.Controller.Setting

import android.content.Context
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast

import com.brivanor.hms.alpha.Controller.Base.AlphaActivity
import com.brivanor.hms.alpha.Model.Manager
import com.brivanor.hms.alpha.R
import com.brivanor.hms.alpha.View.BrivanorTextView

class DeviceConnectToWifi : AlphaActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_connect_to_wifi)
        val v = findViewById<BrivanorTextView>(R.id.name)
        v.setText(Manager.result!!.SSID)

    }


    /**
     * Manager.result must be set before this screen opens, because both onCreate and connect
     * dereference it with !!.
     */
    fun connect(v: View) {

        val networkSSID: String = Manager.result!!.SSID
        val networkPass = findViewById<EditText>(R.id.passwd).text.toString()

        val conf = WifiConfiguration()
        conf.SSID = "\"$networkSSID\""   // Please note the quotes. String should contain ssid in quotes

        conf.preSharedKey = "\"$networkPass\""


        val wifiManager = ctx.getSystemService(Context.WIFI_SERVICE) as WifiManager
        wifiManager.addNetwork(conf)

        // No list while Wi-Fi is off
        val list = wifiManager.configuredNetworks.orEmpty()
        // Only the first matching entry is used. If none matches, the screen stays open and shows
        // no message.
        for (i in list) {
            if (i.SSID != null && i.SSID == "\"" + networkSSID + "\"") {
                wifiManager.disconnect()
                wifiManager.enableNetwork(i.networkId, true)
                wifiManager.reconnect()
                Toast.makeText(ctx, "با موفقیت متصل شد", Toast.LENGTH_LONG).show()
                finish()
                break
            }
        }

    }
}
