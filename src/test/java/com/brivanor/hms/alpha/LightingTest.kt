package com.brivanor.hms.alpha

import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ListView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.brivanor.hms.alpha.Controller.Lighting.LightingActivity
import com.brivanor.hms.alpha.Controller.MainActivity
import com.brivanor.hms.alpha.Controller.Lighting.LightingListActivity
import com.brivanor.hms.alpha.Model.BConnection.BusConnection
import com.brivanor.hms.alpha.Model.Constants.UiStrings
import com.brivanor.hms.alpha.Model.Manager
import com.brivanor.hms.alpha.Model.Realm.ColorStation
import com.brivanor.hms.alpha.Utils.local
import com.flask.colorpicker.ColorPickerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import standin.BusController

/** The lighting list and a station's lighting screen, against the bus controller stand-in. */
@RunWith(RobolectricTestRunner::class)
class LightingTest {
    private lateinit var bus: BusController

    @Before
    fun setUp() {
        Robolectric.buildActivity(MainActivity::class.java).setup()  // the start stores station 1
        Manager.bs = BusConnection()
        Manager.bs.host = "127.0.0.1"
        Manager.indoor = true
        bus = BusController("127.0.0.1", 8080, Manager.exchangeKey)
    }

    @After
    fun tearDown() {
        Manager.bs.socket?.close()
        bus.close()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Does [action], then waits (bounded) until [n] more commands have come and returns them. */
    private fun send(n: Int, action: () -> Unit): List<String> {
        val before = bus.received().size
        action()
        val deadline = System.currentTimeMillis() + 5000
        while (bus.received().size < before + n && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        idle()
        return bus.received().drop(before)
    }

    private fun answer(text: String) {
        val d = ShadowDialog.getLatestDialog() as MaterialDialog
        d.inputEditText!!.setText(text)
        d.getActionButton(DialogAction.POSITIVE).performClick()
        idle()
    }

    private fun prefill() = (ShadowDialog.getLatestDialog() as MaterialDialog).inputEditText!!.text.toString()

    @Test
    fun addStationAndOpenIt() {
        val list = Robolectric.buildActivity(LightingListActivity::class.java).setup().get()
        val listView = list.findViewById<ListView>(R.id.listview)
        assertEquals(1, listView.adapter.count)
        list.findViewById<View>(R.id.rightBtn).performClick()
        assertEquals("${UiStrings.station.local} 2", prefill())
        answer("Hall")
        assertEquals("2", prefill())
        answer("0")
        // Station 0 is refused: the name is asked again, then the number, and nothing is stored
        assertEquals("${UiStrings.station.local} 2", prefill())
        assertEquals(1, ColorStation.stations().size)
        // So is a number field left empty
        answer("Hall")
        answer("")
        assertEquals("${UiStrings.station.local} 2", prefill())
        answer("Hall")
        answer("3")
        assertEquals("Hall", ColorStation.get(3)!!.name)
        assertEquals(2, listView.adapter.count)
        val row = listView.adapter.getView(1, null, FrameLayout(list))
        assertEquals("Hall", row.findViewById<android.widget.TextView>(R.id.textview1).text.toString())
        row.performClick()
        assertEquals(LightingActivity::class.java.name, shadowOf(list).nextStartedActivity.component!!.className)
        assertEquals(3, Manager.station.station)
        // A recycled row shows and opens the station at its own position.
        val reused = listView.adapter.getView(0, row, FrameLayout(list))
        assertEquals(ColorStation.get(1)!!.name, reused.findViewById<android.widget.TextView>(R.id.textview1).text.toString())
        reused.performClick()
        assertEquals(1, Manager.station.station)
    }

    @Test
    fun onOffPickSlotAndMode() {
        Manager.station = ColorStation.get(1)!!
        lateinit var a: LightingActivity
        assertEquals(listOf("19:0:1:0:0:0"), send(1) { a = Robolectric.buildActivity(LightingActivity::class.java).setup().get() })
        val picker = a.findViewById<View>(R.id.colorPickerView)
        val offImg = a.findViewById<View>(R.id.offImg)

        assertEquals(listOf("19:0:0:0:0:0:0"), send(1) { a.findViewById<View>(R.id.offBtn).performClick() })
        assertEquals(View.INVISIBLE, picker.visibility)
        assertEquals(View.VISIBLE, offImg.visibility)
        assertEquals(false, ColorStation.get(1)!!.on)
        assertEquals(listOf("19:0:1:0:0:0"), send(1) { a.findViewById<View>(R.id.onBtn).performClick() })
        assertEquals(View.VISIBLE, picker.visibility)
        assertEquals(View.INVISIBLE, offImg.visibility)

        // Tapping a painted slot selects it and sends its colour (and loads it into the picker, which sends it too)
        val slot3 = a.findViewById<View>(R.id.sColor4)
        assertEquals(listOf("19:0:1:0:0:255", "19:0:1:0:0:255"), send(2) { slot3.performClick() })
        // A colour picked while slot 3 is selected is sent, stored as the last colour and in the slot, and painted on it
        val cyan = 0xFF00FFFF.toInt()
        assertEquals(listOf("19:0:1:0:255:255"), send(1) { a.findViewById<ColorPickerView>(R.id.color_picker_view).setColor(cyan, true) })
        assertEquals(cyan, (slot3.background as ColorDrawable).color)
        assertEquals(cyan, ColorStation.get(1)!!.color3)
        assertEquals(cyan, ColorStation.get(1)!!.lastColor)

        assertEquals(listOf("19:0:1:0:255:255:4"), send(1) { a.findViewById<View>(R.id.mBtn4).performClick() })
    }

    @Test
    fun deselectedSlotKeepsColourModeStaysAndOffStateReopens() {
        Manager.station = ColorStation.get(1)!!
        lateinit var a: LightingActivity
        send(1) { a = Robolectric.buildActivity(LightingActivity::class.java).setup().get() }
        val slot1 = a.findViewById<View>(R.id.sColor1)
        send(2) { slot1.performClick() }
        send(2) { slot1.performClick() }  // the same slot again: deselected
        send(1) { a.findViewById<View>(R.id.mBtn2).performClick() }
        // With no slot selected the pick leaves slot 1 red; the mode set by a button goes with picked colours
        assertEquals(listOf("19:0:1:0:255:0:2"), send(1) { a.findViewById<ColorPickerView>(R.id.color_picker_view).setColor(0xFF00FF00.toInt(), true) })
        assertEquals(0xFFFF0000.toInt(), (slot1.background as ColorDrawable).color)
        assertEquals(0xFFFF0000.toInt(), ColorStation.get(1)!!.color1)
        send(1) { a.findViewById<View>(R.id.offBtn).performClick() }

        // Reopened, the station is still off: off is sent and the off image shows; On sends the restored last colour
        lateinit var b: LightingActivity
        assertEquals(listOf("19:0:0:0:0:0:0"), send(1) { b = Robolectric.buildActivity(LightingActivity::class.java).setup().get() })
        assertEquals(View.VISIBLE, b.findViewById<View>(R.id.offImg).visibility)
        assertEquals(View.INVISIBLE, b.findViewById<View>(R.id.colorPickerView).visibility)
        assertEquals(listOf("19:0:1:0:255:0"), send(1) { b.findViewById<View>(R.id.onBtn).performClick() })
    }
}
