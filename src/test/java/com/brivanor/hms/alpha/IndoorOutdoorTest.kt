package com.brivanor.hms.alpha

import android.Manifest
import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.os.Looper
import android.telephony.SmsManager
import android.view.View
import android.widget.GridView
import android.widget.ListView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.brivanor.hms.alpha.Controller.CategoryActivity
import com.brivanor.hms.alpha.Controller.ItemListActivity
import com.brivanor.hms.alpha.Controller.MainActivity
import com.brivanor.hms.alpha.Controller.Setting.SettingActivity
import com.brivanor.hms.alpha.Model.Constants.UiStrings
import com.brivanor.hms.alpha.Model.Enum.GroupType
import com.brivanor.hms.alpha.Model.Enum.PositionType
import com.brivanor.hms.alpha.Model.Manager
import com.brivanor.hms.alpha.Model.Other.JavaBinder
import com.brivanor.hms.alpha.Model.Realm.Device
import com.brivanor.hms.alpha.Model.Realm.User
import com.brivanor.hms.alpha.Utils.local
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import standin.BusController

/** Indoor, outdoor and NSD discovery, with the bus controller stand-in on 127.0.0.1:8080. */
@RunWith(RobolectricTestRunner::class)
class IndoorOutdoorTest {
    private var bus: BusController? = null

    @Before
    fun reset() {
        resetBusState()
        // granted earlier, so MainActivity starts no permission request
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.ACCESS_FINE_LOCATION)
    }

    @After
    fun stop() = stopBus(bus)

    /** The address the settings screen stores (address, with_host off), applied by Manager.initApp. */
    private fun storedAddress(ip: String) {
        User.getSelectedUser().address = ip
        User.getSelectedUser().with_host = false
    }

    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup()

    private fun started(from: android.app.Activity) = shadowOf(from).nextStartedActivity.component!!.className

    @Test
    fun indoorConnectsToTheStoredAddressAndOpensCategories() {
        bus = startBus()
        storedAddress("127.0.0.1")
        User.getSelectedUser().revision = 2 // past the demo, only a connection opens the category screen
        val main = main().get()
        assertEquals("127.0.0.1", Manager.bs.host)

        main.findViewById<View>(R.id.InDoor).performClick()
        waitUntil { shadowOf(main).peekNextStartedActivity() != null && Manager.bs.isConnected }
        assertEquals(CategoryActivity::class.java.name, started(main))
        assertTrue(Manager.indoor)
    }

    @Test
    fun withoutControllerTheDemoGoesOnAndOthersGetRetryOrSetting() {
        storedAddress("127.0.0.9") // nothing listens there
        val main = main().get()
        val indoor = main.findViewById<View>(R.id.InDoor)
        indoor.performClick()
        waitUntil { shadowOf(main).peekNextStartedActivity() != null } // revision 1 goes on anyway
        assertEquals(CategoryActivity::class.java.name, started(main))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)) // the first watchdog is over
        ShadowDialog.getLatestDialog()?.dismiss()

        User.getSelectedUser().revision = 2
        indoor.performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertEquals(UiStrings.unableToConnectToDevice.local, dialog.contentView!!.text.toString())
        assertEquals(UiStrings.retry.local, dialog.getActionButton(DialogAction.POSITIVE).text.toString())
        dialog.getActionButton(DialogAction.NEGATIVE).performClick()
        assertEquals(SettingActivity::class.java.name, started(main))
    }

    @Test
    fun outdoorAsksForThePhoneAndSendsItemCommandsBySms() {
        bus = startBus().device(true, 3, 1).device(false, 10, 2)
        Manager.bs.host = "127.0.0.1"
        val control = main()
        val main = control.get()
        val outdoor = main.findViewById<View>(R.id.Outdoor)
        assertEquals(View.INVISIBLE, outdoor.visibility)

        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val rows = settings.findViewById<ListView>(R.id.listview)
        rows.adapter.getView(2, null, rows).performClick() // get categories
        waitUntil { Device.items(PositionType.Outdoor, GroupType.Central).size == 1 }
        control.pause().resume()
        assertEquals(View.VISIBLE, outdoor.visibility)

        outdoor.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        answer(null, ok = false) // no number: stays here
        assertNull(shadowOf(main).nextStartedActivity)
        outdoor.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        answer("+15550100")
        assertEquals("+15550100", User.getSelectedUser().phoneNumber)
        assertFalse(Manager.indoor)
        val category = Robolectric.buildActivity(CategoryActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()

        val grid = category.findViewById<GridView>(R.id.central)
        grid.adapter.getView(0, null, grid).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        val items = Robolectric.buildActivity(ItemListActivity::class.java, shadowOf(category).nextStartedActivity).setup().get()
        val list = items.findViewById<ListView>(R.id.listview)
        list.adapter.getView(0, null, list).findViewById<View>(R.id.on).performClick()

        val sms = shadowOf(SmsManager.getDefault()).lastSentTextMessageParams
        assertEquals("+15550100", sms.destinationAddress)
        assertEquals(JavaBinder.enc(Manager.exchangeKey + "\u000a:\u0001:\u0001"), sms.text)
    }

    @Test
    fun nsdResolvedNameLeadsIndoorToTheController() {
        bus = startBus()
        User.getSelectedUser().revision = 2
        val main = main().get()
        val nsd = shadowOf(main.getSystemService(Context.NSD_SERVICE) as NsdManager)
        waitUntil { nsd.getDiscoveryListeners("_arduino._tcp").orEmpty().isNotEmpty() }
        fun resolve(name: String, ip: String) {
            val found = NsdServiceInfo().apply { serviceName = name; serviceType = "_arduino._tcp" }
            nsd.getDiscoveryListeners("_arduino._tcp").orEmpty().forEach { it.onServiceFound(found) }
            nsd.getResolveListeners(found).orEmpty().forEach {
                it.onServiceResolved(NsdServiceInfo().apply { serviceName = name; host = InetAddress.getByName(ip); port = 8080 })
            }
        }
        resolve("Other", "::1") // not a dotted address: ignored
        assertTrue(Manager.addresses.isEmpty() && Manager.services.isEmpty())

        resolve("device.example", "127.0.0.1") // the bus host's name
        assertEquals("127.0.0.1", Manager.addresses["device.example"])
        assertEquals(InetSocketAddress("127.0.0.1", 8080), Manager.services["_arduino._tcp"])
        main.findViewById<View>(R.id.InDoor).performClick()
        waitUntil { shadowOf(main).peekNextStartedActivity() != null && Manager.bs.isConnected }
        assertEquals(CategoryActivity::class.java.name, started(main))
        assertEquals("device.example", Manager.bs.host)
    }
}
