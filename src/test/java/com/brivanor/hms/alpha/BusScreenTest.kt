package com.brivanor.hms.alpha

import android.os.Looper
import android.view.View
import android.widget.AbsListView
import android.widget.GridView
import com.brivanor.hms.alpha.Controller.CategoryActivity
import com.brivanor.hms.alpha.Controller.ItemListActivity
import com.brivanor.hms.alpha.Model.BConnection.BusConnection
import com.brivanor.hms.alpha.Model.BConnection.DeviceHandler
import com.brivanor.hms.alpha.Model.Enum.DeviceType
import com.brivanor.hms.alpha.Model.Enum.GroupType
import com.brivanor.hms.alpha.Model.Enum.PositionType
import com.brivanor.hms.alpha.Model.Manager
import com.brivanor.hms.alpha.Model.Realm.Device
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import standin.BusController
import java.time.Duration

/** The category and item screens against the bus controller stand-in on 127.0.0.1:8080. */
abstract class BusScreenTest {
    protected lateinit var bus: BusController

    @Before
    fun startBus() {
        Manager.indoor = true
        Manager.gettingCategory = false
        Manager.exchangeKey = "12345678"
        Manager.addresses.clear()
        Manager.bs = BusConnection().apply { host = "127.0.0.1" }
        bus = BusController("127.0.0.1", 8080, Manager.exchangeKey)
    }

    @After
    fun stopBus() = bus.close()

    /** Runs the main looper (its clock too) until [done] holds; fails after 5 s. */
    protected fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (done()) return
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /** Scrolls [view] the way a finger does until its last entry is on screen. */
    protected fun scrollToEnd(view: AbsListView) {
        repeat(20) {
            if (view.lastVisiblePosition == view.adapter.count - 1) return
            view.scrollListBy(view.height / 2)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(view.adapter.count - 1, view.lastVisiblePosition)
    }

    protected fun category() = Robolectric.buildActivity(CategoryActivity::class.java).setup()

    /** The grid cell of the indoor device of this type, built by the grid's adapter. */
    protected fun cell(activity: CategoryActivity, type: Int): View {
        val group = DeviceHandler.groupType(DeviceType.fromInt(type)!!)
        val grid = activity.findViewById<GridView>(if (group == GroupType.Local) R.id.local else R.id.central)
        val position = Device.items(PositionType.Indoor, group).indexOfFirst { it.deviceType.value == type }
        return grid.adapter.getView(position, null, grid)
    }

    /** Taps a plain device's cell: its status request (command 4: type, item count) goes out, its item list opens 800 ms later. */
    protected fun openItems(activity: CategoryActivity, type: Int, items: Int = 1, tap: View = cell(activity, type)): ItemListActivity {
        tap.performClick()
        waitFor("status request") { bus.received().contains("4:$type:$items") }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ItemListActivity::class.java.name, intent.component!!.className)
        assertEquals(type, intent.getIntExtra("id", 0))
        return Robolectric.buildActivity(ItemListActivity::class.java, intent).setup().get()
    }
}
