package com.brivanor.hms.alpha

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.brivanor.hms.alpha.Controller.Setting.SettingActivity
import com.brivanor.hms.alpha.Model.Constants.UiStrings
import com.brivanor.hms.alpha.Model.Enum.PositionType
import com.brivanor.hms.alpha.Model.Manager
import com.brivanor.hms.alpha.Model.Realm.Device
import com.brivanor.hms.alpha.Model.Realm.Item
import com.brivanor.hms.alpha.Model.Realm.User
import com.brivanor.hms.alpha.Utils.getLocal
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import standin.BusController

/** The settings screen's rows, with the bus controller stand-in on 127.0.0.1:8080. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * Stays null in the tests that start no controller; stop() hands whatever is here to stopBus.
     */
    private var bus: BusController? = null
    private lateinit var screen: SettingActivity

    @Before
    fun reset() = resetBusState()

    @After
    fun stop() = stopBus(bus)

    /**
     * setup() takes the activity through create, start and resume, so its list and adapter exist
     * before row() is used.
     */
    private fun open() {
        screen = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
    }

    /** Rows: 0 set IP, 1 find IP, 2 get categories, 3 password, 4 exchange key, 5 phone number. */
    private fun row(i: Int): View {
        // A null convertView makes the adapter build a new row on every call, so a row read after
        // a change shows the stored value. The clicks here depend on each row handling its own
        // clicks, because the row is never attached to the list.
        val list = screen.findViewById<ListView>(R.id.listview)
        return list.adapter.getView(i, null, list)
    }

    @Test
    fun setIpAddressIsStoredAndConnects() {
        bus = startBus()
        open()
        row(0).performClick()
        answer("127.0.0.1")
        assertEquals("127.0.0.1", User.getSelectedUser().address)
        assertFalse(User.getSelectedUser().with_host)
        assertEquals("127.0.0.1", row(0).findViewById<TextView>(R.id.stitle).text.toString())
        waitUntil { Manager.bs.isConnected }
    }

    @Test
    fun findIpProbesTheWifiSubnetForTheExchangeKey() {
        bus = startBus("12345678")
        wifiAddress("127.0.0.77")
        open()
        row(1).performClick() // the app's key ("") is not the controller's
        waitUntil(30) { ShadowToast.getTextOfLatestToast() == getLocal(UiStrings.failedToFindIpAddress) }
        assertEquals("", User.getSelectedUser().address)

        // Row 4 stores the typed key both on the user and on Manager, after which the second probe
        // succeeds.
        row(4).performClick()
        answer("12345678")
        assertEquals("12345678", User.getSelectedUser().exchangeKey)
        assertEquals("12345678", Manager.exchangeKey)
        row(1).performClick()
        waitUntil { User.getSelectedUser().address == "127.0.0.1" && Manager.bs.isConnected }
        assertEquals("127.0.0.1", Manager.bs.host)
    }

    @Test
    fun getCategoriesCreatesDevicesAndItemsAndKeepsTheRevision() {
        // The controller lists an indoor device of type 3 with 2 items and an outdoor one of type
        // 10 with 4, as the assertions below read back.
        bus = startBus().device(true, 3, 2).device(false, 10, 4)
        Manager.bs.host = "127.0.0.1"
        open()
        row(2).performClick()
        val progress: Dialog = ShadowDialog.getLatestDialog()
        waitUntil { !progress.isShowing }
        assertTrue(bus!!.received().contains("2:"))
        assertEquals(2, User.getSelectedUser().revision)
        assertEquals(2, Device.get(3, PositionType.Indoor)!!.items!!.size)
        assertEquals(4, Device.get(10, PositionType.Outdoor)!!.items!!.size)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertEquals(2, User.getSelectedUser().revision)

        stopBus(bus) // the controller now has another home: the next listing holds only that
        waitUntil { !Manager.bs.isConnected }
        bus = startBus().device(true, 5, 1)
        row(2).performClick()
        // The second listing raises the revision to 3, and device 3, absent from it, is removed.
        waitUntil { User.getSelectedUser().revision == 3 && Device.get(5, PositionType.Indoor) != null }
        waitUntil { !ShadowDialog.getLatestDialog().isShowing }
        assertNull(Device.get(3, PositionType.Indoor))
    }

    @Test
    fun getCategoriesWithoutReplyRestoresTheRevision() {
        bus = startBus("87654321") // a wrong key: the controller does not answer
        Manager.bs.host = "127.0.0.1"
        open()
        row(2).performClick()
        val progress: Dialog = ShadowDialog.getLatestDialog()
        waitUntil { bus!!.received().isNotEmpty() }
        assertEquals(2, User.getSelectedUser().revision)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertFalse(progress.isShowing)
        assertEquals(1, User.getSelectedUser().revision)
        assertEquals(getLocal(UiStrings.failedToGetCategories), ShadowToast.getTextOfLatestToast())
        // Status reports reach the items again after the failed listing.
        Item.add(Device.add(screen, 6, PositionType.Indoor), 2)
        // A status report from the controller still switches the newly added item on.
        bus!!.report("0:6:2:1")
        waitUntil { Item.get(6, 2)!!.status }
    }

    @Test
    fun passwordAndPhoneNumberAreStoredAndHandedOn() {
        open()
        row(3).performClick()
        answer("4321")
        assertEquals("4321", User.getSelectedUser().password)
        // Cancelling the next change keeps it
        row(3).performClick()
        answer(null, ok = false)
        assertEquals("4321", User.getSelectedUser().password)
        row(5).performClick()
        answer("+15550100")
        assertEquals("+15550100", User.getSelectedUser().phoneNumber)
        // The phone number is copied to Manager.devicePhone as well as stored on the user.
        assertEquals("+15550100", Manager.devicePhone)
    }
}
