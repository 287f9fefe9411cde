/*
 * Shows nearby Wi-Fi access points in a list. onCreate checks location access through
 * AccessRequester and either asks for it or starts scanning. onRequestPermissionsResult starts the
 * scan once request code 120 is granted. startScan subscribes to ReactiveWifi on an IO thread and
 * handles results on the main thread, where the ListView adapter lives.
 */
package com.brivanor.hms.alpha.Controller.Setting

import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.net.wifi.ScanResult
import android.os.Bundle
import android.widget.ListView

import com.github.pwittchen.reactivewifi.AccessRequester
import com.github.pwittchen.reactivewifi.ReactiveWifi
import com.brivanor.hms.alpha.Controller.Base.AlphaActivity
import com.brivanor.hms.alpha.R
import com.brivanor.hms.alpha.View.Adapter.WifiListAdapter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class WifiSettingActivity : AlphaActivity() {

    lateinit var list : ListView
    var scan : Disposable? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wifi_setting)
        list = findViewById(R.id.list)
        if (!AccessRequester.isLocationEnabled(this)){
            AccessRequester.requestLocationAccess(this)
        } else{
            startScan()
        }

    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            // Only the first grant result is checked, so an empty or denied result starts no scan
            // and leaves the list without an adapter.
            120 -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startScan()
            }
        }
    }

    @SuppressLint("MissingPermission")
    private fun startScan() {
        // Rebuild the adapter only when the number of access points changes
        var sizz : Int = 0
        // sizz is captured by the callback and holds the previous result count, starting at 0. An
        // empty first scan sets no adapter. Scans of 5 then 5 results keep the first adapter, even
        // if the access points themselves differ.
        scan = ReactiveWifi.observeWifiAccessPoints(ctx)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<List<ScanResult>>{
                override fun accept(result : List<ScanResult>) {
                    if (result.size != sizz){
                        list.adapter = WifiListAdapter(ctx , result)
                    }
                    sizz = result.size
                }

            })
    }

    // The scan would go on after the screen is gone
    override fun onDestroy() {
        super.onDestroy()
        scan?.dispose()
    }
}
