/*
 * Drives the item list and item edit screens through Robolectric and checks them against the
 * inherited bus helper. Each test opens a category, then one device's item list, and reads row
 * holders from the ListView's view tags. It then acts on buttons or switches and waits for
 * commands to reach the bus, and for reports sent from the bus to reach the rows and the stored
 * Item records. Commands and reports share one colon-separated text form, and the local
 * "itemchanged" broadcast is counted to tell when a report has been handled.
 */
package com.brivanor.hms.alpha

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.support.v4.content.LocalBroadcastManager
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.Switch
import android.widget.TextView
import com.brivanor.hms.alpha.Controller.ItemListActivity
import com.brivanor.hms.alpha.Controller.Setting.ItemEditActivity
import com.brivanor.hms.alpha.Model.Realm.Device
import com.brivanor.hms.alpha.Model.Realm.Item
import com.brivanor.hms.alpha.Utils.Image
import com.brivanor.hms.alpha.Utils.getLocal
import com.brivanor.hms.alpha.View.Adapter.ItemListAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ItemsTest : BusScreenTest() {

    /**
     * Only laid-out rows are children of the ListView, so child 0 is the first visible row, which
     * holds the item each caller goes on to check.
     */
    private fun row(list: ItemListActivity): View = list.findViewById<ListView>(R.id.listview).getChildAt(0)

    @Test
    fun tapSendsStatusAndControllerReportsUpdateTheRow() {
        // Counts every "itemchanged" broadcast, because a report that changes nothing gives no
        // other sign that it was handled.
        var changes = 0
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { changes++ }
        }, IntentFilter("itemchanged"))
        // The holder comes from the row's tag, so its views are the ones the adapter bound to
        // device 8's first item.
        val h = row(openItems(category().get(), 8)).tag as ItemListAdapter.ItemHolder
        assertEquals(getLocal("On"), h.on!!.text.toString())
        assertEquals(getLocal("Off"), h.off!!.text.toString())
        // With both titles set the row offers two buttons and removes the switch from layout
        // (GONE, not INVISIBLE).
        assertEquals(View.GONE, h.sw!!.visibility)

        // The stored status flips at once on the click, before any reply; the switch follows only
        // once the controller has the command.
        h.on!!.performClick()
        assertTrue(Item.get(8, 1)!!.status)
        waitFor("the controller's reply") { bus.status(8, 1) == 1 && h.sw!!.isChecked }
        assertTrue(bus.received().contains("3:8:1:1"))

        // A type 0 report with status 0 turns the switch off and the stored status false without
        // any tap.
        bus.report("0:8:1:0")
        waitFor("the report") { !h.sw!!.isChecked }
        assertFalse(Item.get(8, 1)!!.status)

        // a non-numeric field is ignored; an unknown type and item changes nothing
        val before = changes
        bus.report("0:8:1:1x")
        bus.report("0:40:1:1")
        // Device 40 is unknown yet still yields a broadcast; waiting for it after the "1x" line
        // assumes reports are handled in order, so the malformed one has had its turn before the
        // checks below.
        waitFor("the unknown item's broadcast") { changes > before }
        assertFalse(Item.get(8, 1)!!.status)
        assertFalse(h.sw!!.isChecked)
    }

    @Test
    fun rowsOfferButtonsOrSwitchAsTitlesSay() {
        val category = category().get()
        val door = row(openItems(category, 1)).tag as ItemListAdapter.ItemHolder   // one title: "Open" only
        assertEquals(getLocal("Open"), door.on!!.text.toString())
        // With one title the unused off button stays INVISIBLE, keeping its place in the row.
        assertEquals(View.INVISIBLE, door.off!!.visibility)

        val entry = row(openItems(category, 5)).tag as ItemListAdapter.ItemHolder  // no titles: a switch
        assertEquals(View.VISIBLE, entry.sw!!.visibility)
        assertEquals(View.INVISIBLE, entry.on!!.visibility)
        assertEquals(View.INVISIBLE, entry.off!!.visibility)
        entry.sw!!.performClick()
        assertTrue(Item.get(5, 1)!!.status)
        waitFor("command 3") { bus.status(5, 1) == 1 }
        assertTrue(bus.received().contains("3:5:1:1"))
        // A report turns the switch and sends no command back
        bus.report("0:5:1:0")
        waitFor("the report") { !entry.sw!!.isChecked }
        // Advancing the main looper runs anything the report scheduled, and the real sleep gives a
        // resulting command time to cross the socket, so the absence of 3:5:1:0 below means
        // something.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        Thread.sleep(300)
        assertFalse(bus.received().contains("3:5:1:0"))
    }

    @Test
    fun scrolledRowsShowAndSetTheirOwnItems() {
        val category = category().get()
        // Items 2 to 20 are added to this device so that scrolling to the end recycles row views.
        val cooling = Device.get(21)!!
        (2..20).forEach { Item.add(cooling, it) }
        val receivers = localReceivers("itemchanged")
        val list = openItems(category, 21, 20).findViewById<ListView>(R.id.listview)
        scrollToEnd(list)
        // Only the rows on screen listen to item changes
        assertEquals(receivers + list.childCount, localReceivers("itemchanged"))
        val rows = (0 until list.childCount).map { list.getChildAt(it).tag as ItemListAdapter.ItemHolder }
        // Each visible row's title must equal the item at firstVisiblePosition plus the child
        // index, which fails if a recycled holder kept an earlier item.
        rows.forEachIndexed { i, h -> assertEquals(cooling.items!![list.firstVisiblePosition + i]!!.title, h.text!!.text.toString()) }

        rows.last().on!!.performClick()
        assertTrue(Item.get(21, 20)!!.status)
        // Item 12 staying off shows the click reached only the item the row now shows.
        assertFalse(Item.get(21, 12)!!.status)
        waitFor("command 3") { bus.status(21, 20) == 1 }
        assertTrue(bus.received().contains("3:21:20:1"))
    }

    @Test
    fun itemEditSavesFavouriteTitleAndImage() {
        val category = category()
        val list = openItems(category.get(), 8)
        row(list).performLongClick()
        // The long click only records an intent; the test builds ItemEditActivity from it.
        val edit = Robolectric.buildActivity(ItemEditActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        edit.findViewById<Switch>(R.id.rSwitch).isChecked = true
        edit.findViewById<EditText>(R.id.edittext).setText("Porch")
        edit.findViewById<View>(R.id.prv).performClick()   // already on the first picture: stays there
        edit.findViewById<View>(R.id.next).performClick()  // area's second choice: entry
        edit.findViewById<View>(R.id.button).performClick()

        val item = Item.get(8, 1)!!
        assertTrue(edit.isFinishing)
        assertTrue(item.fav)
        assertEquals("Porch", item.title)
        // The images are compared as bitmaps with both the entry and the area pictures, so the
        // stored choice is the second picture, not the first.
        assertTrue(item.getOnImage(edit).sameAs(Image.load(edit, "Bitlamp/bit_entry-on")))
        assertTrue(item.getOffImage(edit).sameAs(Image.load(edit, "Bitlamp/bit_entry-off")))
        assertFalse(item.getOnImage(edit).sameAs(Image.load(edit, "Bitlamp/bit_area-on")))

        // Pausing and resuming makes the category rebuild its favourites list, which now holds
        // only the renamed item.
        category.pause().resume()
        val favs = category.get().findViewById<ListView>(R.id.drList)
        assertEquals(1, favs.adapter.count)
        assertEquals("Porch", favs.adapter.getView(0, null, favs).findViewById<TextView>(R.id.textview1).text.toString())
    }
}
