package com.brivanor.hms.alpha.misc

import android.Manifest
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.location.LocationManager
import android.os.Looper
import android.widget.ListView
import android.widget.TextView
import com.brivanor.hms.alpha.Controller.MainActivity
import com.brivanor.hms.alpha.Controller.Setting.SettingActivity
import com.brivanor.hms.alpha.Model.BleTag.BService
import com.brivanor.hms.alpha.Model.Constants.UiStrings
import com.brivanor.hms.alpha.Model.Manager
import com.brivanor.hms.alpha.Model.Realm.BleTag
import com.brivanor.hms.alpha.Model.Realm.Function
import com.brivanor.hms.alpha.Model.Realm.Item
import com.brivanor.hms.alpha.R
import com.brivanor.hms.alpha.Utils.local
import com.brivanor.hms.alpha.resetBusState
import com.brivanor.hms.alpha.startBus
import com.brivanor.hms.alpha.stopBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.UUID
import standin.BusController

/** Adding a Bluetooth key tag from the settings and its key presses switching an item. */
@RunWith(RobolectricTestRunner::class)
class BleTagTest {
    private val app = RuntimeEnvironment.getApplication()
    private val looper = shadowOf(Looper.getMainLooper())
    private var bus: BusController? = null

    @After
    fun tearDown() = stopBus(bus)

    private fun uuid(short: String) = UUID.fromString("0000$short-0000-1000-8000-00805f9b34fb")

    private fun waitFor(what: String, millis: Long = 5000, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + millis
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < deadline)
            looper.idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    /** Live BService check timers (java.util.Timer threads; the key press timer's is a daemon). */
    private fun timerThreads() = Thread.getAllStackTraces().keys.count { it.name.startsWith("Timer-") && !it.isDaemon }

    private val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter

    /** Bluetooth on and location granted and enabled, then the launcher starts (it sets BService up). */
    private fun startWithBluetoothReady() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(adapter).setEnabled(true)
        BService.bs = BService()
        Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    @Test
    fun storedTagConnectsWhenTheAppStartsWithBluetoothOn() {
        BleTag.add("C0:11:22:33:44:66")
        val timers = timerThreads()
        startWithBluetoothReady()
        val gatts = shadowOf(adapter.getRemoteDevice("C0:11:22:33:44:66")).bluetoothGatts
        waitFor("connection attempt") { gatts.isNotEmpty() }
        // A lost connection is tried again, and still one check timer watches the tag.
        shadowOf(gatts.first()).notifyConnection("C0:11:22:33:44:66")
        waitFor("connected") { BService.bs.isConnected("C0:11:22:33:44:66") }
        shadowOf(gatts.first()).notifyDisconnection("C0:11:22:33:44:66")
        waitFor("second connection attempt") { gatts.size > 1 }
        waitFor("one check timer") { timerThreads() - timers == 1 }
    }

    @Test
    fun addedTagConnectsAndKeyPatternSwitchesItem() {
        resetBusState()
        val controller = startBus().also { bus = it }
        startWithBluetoothReady()
        val timers = timerThreads()
        Manager.bs.host = "127.0.0.1"
        val item = Item.get(1, 1)!!
        item.status = false
        Function.add("01", item, 2)
        Function.add("10", item, 0)

        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val list = settings.findViewById<ListView>(R.id.listview)
        fun lastRow() = list.adapter.getView(list.adapter.count - 1, null, list)
        val addRow = lastRow()
        assertEquals(UiStrings.addBleTag.local, addRow.findViewById<TextView>(R.id.title).text.toString())
        addRow.performClick()

        // The scan reaches the platform scanner; advertisements come through its callback, a band's before the tag's.
        val scanner = shadowOf(adapter.bluetoothLeScanner)
        waitFor("scan") { scanner.scanCallbacks.isNotEmpty() }
        val scanCallback = scanner.scanCallbacks.first()
        val band = adapter.getRemoteDevice("C0:11:22:33:44:77")
        shadowOf(band).setName("Band")
        val device = adapter.getRemoteDevice("C0:11:22:33:44:55")
        shadowOf(device).setName("iTrack")
        for (d in listOf(band, device))
            scanCallback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, ScanResult(d, ScanRecord.parseFromBytes(byteArrayOf(2, 1, 6)), -60, 0))
        waitFor("tag stored and reported") { BleTag.selected != null && ShadowToast.getTextOfLatestToast() != null }
        assertEquals("C0:11:22:33:44:55", BleTag.selected!!.uuid)
        assertEquals(UiStrings.manageBleTag.local, lastRow().findViewById<TextView>(R.id.title).text.toString())

        // The tag connects; its key characteristic is found and notifications are enabled.
        waitFor("gatt") { shadowOf(device).bluetoothGatts.isNotEmpty() }
        val gatt = shadowOf(device).bluetoothGatts.first()
        val keys = BluetoothGattCharacteristic(uuid("ffe1"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0)
        keys.addDescriptor(BluetoothGattDescriptor(uuid("2902"), BluetoothGattDescriptor.PERMISSION_WRITE))
        val keyService = BluetoothGattService(uuid("ffe0"), BluetoothGattService.SERVICE_TYPE_PRIMARY)
        keyService.addCharacteristic(keys)
        shadowOf(gatt).addDiscoverableService(keyService)
        // The link loss service's alert level is what disconnect writes to remove the tag.
        val lossService = BluetoothGattService(uuid("1803"), BluetoothGattService.SERVICE_TYPE_PRIMARY)
        lossService.addCharacteristic(BluetoothGattCharacteristic(uuid("2a06"), BluetoothGattCharacteristic.PROPERTY_WRITE, 0))
        shadowOf(gatt).addDiscoverableService(lossService)
        shadowOf(gatt).allowCharacteristicNotification(keys)
        val callback = shadowOf(gatt).gattCallback
        shadowOf(gatt).notifyConnection(device.address)
        waitFor("connected") { BService.bs.isConnected(device.address) }
        // The presses count once RxAndroidBle listens to characteristic changes (its relay has an observer).
        val rxCallback = callback.javaClass.getDeclaredField("this$0").apply { isAccessible = true }.get(callback)
        val relay = rxCallback.javaClass.getDeclaredField("changedCharacteristicSerializedPublishRelay").apply { isAccessible = true }.get(rxCallback)
        waitFor("notifications") { relay.javaClass.getMethod("hasObservers").invoke(relay) == true }
        // One check timer watches the tag.
        waitFor("one check timer") { timerThreads() - timers == 1 }

        // A long then a short press make "01": 2.5 s after the last press its Function toggles the item on, and the
        // bus controller gets the item's new status (command 3).
        fun press(vararg values: Byte) = values.forEach { keys.value = byteArrayOf(it); callback.onCharacteristicChanged(gatt, keys) }
        press(2, 1)
        waitFor("toggle", 6000) { Item.get(1, 1)!!.status && controller.status(1, 1) == 1 }
        // Each gesture starts a pattern of its own, one that ends with a long press too: "10" switches the item
        // off, then "01" toggles it on again.
        press(1, 2)
        waitFor("switched off", 6000) { !Item.get(1, 1)!!.status && controller.status(1, 1) == 0 }
        press(2, 1)
        waitFor("second toggle", 6000) { Item.get(1, 1)!!.status && controller.status(1, 1) == 1 }

        // Removing the tag stops its check timer, so nothing reconnects it.
        BService.bs.disconnect(device.address)
        waitFor("check timer stopped") { timerThreads() == timers && !BService.bs.isConnected(device.address) }
    }
}
