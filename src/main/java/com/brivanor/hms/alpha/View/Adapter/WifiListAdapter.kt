/*
 * Lists Wi-Fi scan results by SSID and writes "Connected" in the signal field of the network the
 * device is currently joined to. getView hands row building to loadRemote. Tapping a row stores
 * its ScanResult in Manager.result and starts DeviceConnectToWifi, so the chosen network is passed
 * through Manager rather than the intent.
 */
package com.brivanor.hms.alpha.View.Adapter

import android.content.Context
import android.content.Intent
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.brivanor.hms.alpha.Controller.Setting.DeviceConnectToWifi
import com.brivanor.hms.alpha.Model.Manager
import com.brivanor.hms.alpha.R

class WifiListAdapter(private var context: Context, private var wifilist: List<ScanResult>) : BaseAdapter() {

    private var inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    override fun getCount(): Int {
        return wifilist.size
    }

    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {


        // Only the recycled view's height is changed; loadRemote always returns a new row.
        if (convertView != null) {
            convertView.setMinimumHeight(80)
        }

        val result = wifilist[position]
        return loadRemote(position, result)
    }

    private fun loadRemote(pos: Int, result: ScanResult): View {

        val row = inflater.inflate(R.layout.adapter_wifi_list, null)

        if (row != null) {
            row.setMinimumHeight(80)
        }
        val name: TextView = row.findViewById(R.id.name)
        val signal: TextView = row.findViewById(R.id.percent)

        name.text = result.SSID

        // The current connection is looked up again for every row, through the application
        // context.
        val wifiManager = context.getApplicationContext().getSystemService(Context.WIFI_SERVICE) as WifiManager

        val info = wifiManager.connectionInfo
        val ssid = info.ssid
        // connectionInfo.ssid comes wrapped in double quotes for UTF-8 names, so the quotes are
        // stripped first; "\"Home\"" becomes Home and matches a scan SSID of Home.
        if (ssid.replace("\"","") == result.SSID)
            // Rows that don't match keep the layout's default text in the percent field.
            signal.text = "Connected"

        row.setOnClickListener {


            // Stored before the activity starts, so the choice is in place when
            // DeviceConnectToWifi opens.
            Manager.result = result
            context.startActivity(Intent(context, DeviceConnectToWifi::class.java))
        }
        return row
    }
}
