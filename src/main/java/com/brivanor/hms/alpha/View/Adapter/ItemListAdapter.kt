/*
 * Binds a list of Item records to rows that show each item's title and image and let the user
 * change its status. getView builds each row anew. It picks a switch or buttons from the titles
 * DeviceHandler.btnTitles returns, and sends status changes through BusHandler.statusChanged. A
 * long press stores the item in Manager.item and opens ItemEditActivity. While a row is attached,
 * a local broadcast receiver for "itemchanged" refreshes its image and switch, and it is
 * unregistered when the row detaches.
 */
package com.brivanor.hms.alpha.View.Adapter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import com.brivanor.hms.alpha.Controller.Setting.ItemEditActivity
import com.brivanor.hms.alpha.Model.BConnection.BusHandler
import com.brivanor.hms.alpha.Model.BConnection.DeviceHandler
import com.brivanor.hms.alpha.Model.Manager
import com.brivanor.hms.alpha.Model.Realm.Item
import com.brivanor.hms.alpha.R

import io.realm.RealmResults

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.sdk25.coroutines.onLongClick

class ItemListAdapter(val ctx: Context, private val items: RealmResults<Item>): BaseAdapter() {

    private var inflater: LayoutInflater

    init {
        inflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    override fun getCount(): Int {
        return items.size
    }

    /**
     * Returns the position itself, not the Item, so callers wanting the record must index the
     * results.
     */
    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        // Every call inflates and binds a fresh row, so a row always shows and acts for the item
        // at its position.
        val h = ItemHolder()

        // The !! throws if the results hold null at this position.
        val item = items[position]!!
        val v = inflater.inflate(R.layout.adapter_item_list, null)
        h.text = v.findViewById(R.id.textview1) as TextView
        h.image = v.findViewById(R.id.imageview) as ImageView

        h.text!!.text = item.title
        h.image!!.setImageBitmap(item.getImage(ctx))

        // Writes the new status to the item, then passes the row's image and the item to
        // BusHandler.statusChanged.
        val statusChange = {status: Boolean ->
            item.status = status
            BusHandler.statusChanged(ctx , h.image!! , item)
        }

        // An empty list selects the switch. One title shows only the on button. Two or more titles
        // show both buttons, labelled with the first two titles.
        val btns = DeviceHandler.btnTitles(Manager.indoor, item.device!!.deviceType)

        h.on = v.findViewById(R.id.on) as Button?
        h.off = v.findViewById(R.id.off) as Button?
        h.sw = v.findViewById(R.id.sw) as Switch?

        // Refresh image and switch state whenever an item change is broadcast, while the row is
        // on screen
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                h.image!!.setImageBitmap(item.getImage(ctx))
                h.sw!!.isChecked = item.status
            }
        }
        // Registering on attach rather than at inflation ties the receiver to the row's time on
        // screen, so a detached row gets no broadcasts.
        v.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View) =
                    LocalBroadcastManager.getInstance(ctx).registerReceiver(receiver, IntentFilter("itemchanged"))

            override fun onViewDetachedFromWindow(view: View) =
                    LocalBroadcastManager.getInstance(ctx).unregisterReceiver(receiver)
        })

        if(btns.isEmpty()) {

            h.sw!!.visibility = View.VISIBLE
            h.sw!!.isChecked = item.status
            // Only a change of the item's status is sent: a report shown by the receiver above
            // sends no command back.
            h.sw!!.setOnCheckedChangeListener { _, s -> if (s != item.status) statusChange(s)}

            // INVISIBLE rather than GONE, so the hidden buttons still take their space in the row.
            h.on!!.visibility = View.INVISIBLE
            h.off!!.visibility = View.INVISIBLE


        } else {

            h.on!!.onClick {statusChange(true)}
            h.on!!.text = btns[0]
            if(btns.size > 1) {
                h.off!!.onClick {statusChange(false)}
                h.off!!.text = btns[1]
            } else {
                h.off!!.visibility =  View.INVISIBLE
            }
        }

        // The intent carries no extras, so the item is left in Manager.item before the activity
        // starts.
        v.onLongClick {
            Manager.item = item
            ctx.startActivity(Intent(ctx, ItemEditActivity::class.java))
        }

        v.tag = h
        return v
    }

    /**
     * Its fields are filled once per getView call; sw, on and off are cast as nullable.
     */
    class ItemHolder {
        var text: TextView? = null
        var image: ImageView? = null
        var on: Button? = null
        var off: Button? = null
        var sw: Switch? = null
    }
}
