package com.brivanor.hms.alpha

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Looper
import android.support.v4.content.LocalBroadcastManager
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.brivanor.hms.alpha.Model.BConnection.BusConnection
import com.brivanor.hms.alpha.Model.BConnection.BusHandler
import com.brivanor.hms.alpha.Model.Manager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWifiInfo
import java.net.BindException
import java.net.InetAddress
import java.time.Duration
import standin.BusController

/** Manager's global state as a fresh start has it; the user's exchange key is "" by default (Manager.initApp). */
internal fun resetBusState() {
    Manager.bs = BusConnection()
    Manager.indoor = true
    Manager.gettingCategory = false
    Manager.exchangeKey = ""
    Manager.devicePhone = ""
    Manager.addresses.clear()
    Manager.services.clear()
    BusHandler.categorySum.clear()
}

/** The bus controller stand-in on 127.0.0.1:8080, waiting (bounded) while another test run holds the port. */
internal fun startBus(key: String = ""): BusController {
    val end = System.nanoTime() + 60_000_000_000
    while (true) try {
        return BusController("127.0.0.1", 8080, key)
    } catch (e: BindException) {
        if (System.nanoTime() > end) throw e
        Thread.sleep(100)
    }
}

internal fun stopBus(bus: BusController?) {
    Manager.bs.socket?.close()
    bus?.close()
}

/** Runs the main looper (its clock too) until [cond] holds; fails after [seconds] of real time. */
internal fun waitUntil(seconds: Long = 10, cond: () -> Boolean) {
    val end = System.nanoTime() + seconds * 1_000_000_000
    while (!cond()) {
        check(System.nanoTime() < end) { "condition not met within $seconds s" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(5)
    }
}

/** Types [text] (if any) into the latest MaterialDialog and taps OK, or Cancel. */
internal fun answer(text: String?, ok: Boolean = true) {
    val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
    text?.let { dialog.inputEditText!!.setText(it) }
    dialog.getActionButton(if (ok) DialogAction.POSITIVE else DialogAction.NEGATIVE).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** The phone's Wi-Fi address. */
internal fun wifiAddress(ip: String) {
    val app = RuntimeEnvironment.getApplication()
    val info = ShadowWifiInfo.newInstance()
    shadowOf(info).setInetAddress(InetAddress.getByName(ip))
    shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager).setConnectionInfo(info)
}

/** How many receivers listen to [action] on the app's local broadcasts. */
internal fun localReceivers(action: String): Int {
    val manager = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
    val actions = LocalBroadcastManager::class.java.getDeclaredField("mActions").apply { isAccessible = true }.get(manager) as Map<*, *>
    return (actions[action] as List<*>?)?.size ?: 0
}
