/*
 * Runs WifiSettingActivity against Robolectric's WifiManager: scan results set by the test fill
 * the access point list, the current connection shows as Connected, and tapping a row opens
 * DeviceConnectToWifi, whose Connect button adds and enables a network with the typed password.
 * The second test checks that an empty scan leaves the list without an adapter until a scan
 * broadcast brings a result, and that closing the screen unregisters the scan receiver.
 */
package com.brivanor.hms.alpha.misc

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.brivanor.hms.alpha.Controller.Setting.DeviceConnectToWifi
import com.brivanor.hms.alpha.Controller.Setting.WifiSettingActivity
import com.brivanor.hms.alpha.Model.Manager
import com.brivanor.hms.alpha.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowScanResult
import org.robolectric.shadows.ShadowWifiInfo
import java.time.Duration

/** The access point list from the Wi-Fi scan and joining one with its password. */
@RunWith(RobolectricTestRunner::class)
class WifiTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * ReactiveWifi reads the WifiManager from the application context too, so results set on this
     * shadow are what it emits.
     */
    private val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager

    @Before
    fun setUp() {
        // Reset so a value left by an earlier test does not carry over.
        Manager.result = null
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val info = ShadowWifiInfo.newInstance()
        // Quoted, as WifiInfo reports the SSID of a named network.
        shadowOf(info).setSSID("\"Home\"")
        shadowOf(wifi).setConnectionInfo(info)
    }

    private fun results(vararg ssids: String) =
        shadowOf(wifi).setScanResults(ssids.map { ShadowScanResult.newInstance(it, "00:11:22:33:44:0" + it.length, "[WPA2]", -50, 2412) })

    private fun waitForList(list: ListView, millis: Long): ListView {
        val deadline = System.currentTimeMillis() + millis
        // The adapter arrives asynchronously, so this polls until it is set or the deadline
        // passes, and returns the list either way for the caller to assert.
        while (list.adapter == null && System.currentTimeMillis() < deadline) {
            // idleFor runs posted main-thread work; the sleep gives other threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        return list
    }

    @Test
    fun listMarksConnectedAndJoinsTappedNetwork() {
        results("Home", "Office")
        val list = waitForList(Robolectric.buildActivity(WifiSettingActivity::class.java).setup().get().findViewById(R.id.list), 5000)
        assertEquals(2, list.adapter.count)
        val rows = (0 until 2).map { list.adapter.getView(it, null, list) }
        assertEquals("Connected", rows[0].findViewById<TextView>(R.id.percent).text.toString())
        assertEquals("", rows[1].findViewById<TextView>(R.id.percent).text.toString())

        // The row view is clicked directly, not through the ListView, so the row itself must hold
        // the listener that starts the join screen.
        rows[1].performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(DeviceConnectToWifi::class.java.name, intent.component!!.className)
        val join = Robolectric.buildActivity(DeviceConnectToWifi::class.java, intent).setup().get()
        assertEquals("Office", join.findViewById<TextView>(R.id.name).text.toString())
        join.findViewById<EditText>(R.id.passwd).setText("secret99")
        val found = ArrayList<View>()
        join.findViewById<View>(android.R.id.content).findViewsWithText(found, "Connect", View.FIND_VIEWS_WITH_TEXT)
        // single fails unless exactly one Button's text contains Connect, matched ignoring case.
        found.filterIsInstance<Button>().single().performClick()

        val added = wifi.configuredNetworks.single { it.SSID == "\"Office\"" }
        // The passphrase is stored in quotes, as WifiConfiguration expects for an ASCII key.
        assertEquals("\"secret99\"", added.preSharedKey)
        // first of lastEnabledNetwork is the id of the network last enabled.
        assertEquals(added.networkId, shadowOf(wifi).lastEnabledNetwork.first)
        assertTrue(join.isFinishing)
    }

    @Test
    fun emptyScanShowsNothingUntilAScanFindsOne() {
        results()
        val screen = Robolectric.buildActivity(WifiSettingActivity::class.java).setup()
        val list = waitForList(screen.get().findViewById(R.id.list), 1000)
        // An empty scan must leave the list without an adapter for the full second.
        assertNull(list.adapter)
        results("Office")
        app.sendBroadcast(Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
        assertEquals(1, waitForList(list, 5000).adapter.count)
        // Closing the screen ends the scan
        screen.pause().stop().destroy()
        // Passes only if the subscription was disposed, since ReactiveWifi unregisters its
        // receiver in the emitter's cancellable.
        assertTrue(shadowOf(app).registeredReceivers.none { it.intentFilter.hasAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION) })
    }
}
