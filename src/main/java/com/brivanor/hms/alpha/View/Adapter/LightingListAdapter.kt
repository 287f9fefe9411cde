/*
 * Lists color stations one row per result entry, showing the station name with a fixed lighting
 * icon and with the row's on/off buttons and switch hidden. Tapping a row stores that station in
 * Manager.station and then starts LightingActivity. The chosen station therefore travels through
 * that shared field and not through the intent.
 */
package com.brivanor.hms.alpha.View.Adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import com.brivanor.hms.alpha.Controller.Lighting.LightingActivity
import com.brivanor.hms.alpha.Controller.Lighting.LightingListActivity
import com.brivanor.hms.alpha.Model.Manager
import com.brivanor.hms.alpha.Model.Realm.ColorStation
import com.brivanor.hms.alpha.R

import io.realm.RealmResults

import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * ctx serves both as the source of the inflater and as the activity that launches the detail
 * screen.
 */
class LightingListAdapter(val ctx: LightingListActivity, private val items: RealmResults<ColorStation>) : BaseAdapter() {
    private var inflater: LayoutInflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * Holds the row's text and image views; getView stores it on the row as its tag.
     */
    class ItemHolder {
        var text: TextView? = null
        var image: ImageView? = null
    }
    override fun getCount(): Int {
        return items.size
    }

    /**
     * Returns the position itself, not the station; code that needs the station indexes items
     * directly.
     */
    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var v: View?
        var h: ItemHolder

        // Every call inflates and binds a fresh row, so a row always shows and opens the station
        // at its position.
        h =ItemHolder()
        // The !! throws if the result at this position is null.
        val item = items[position]!!
        v = inflater.inflate(R.layout.adapter_item_list, null)
        h.text = v!!.findViewById<View>(R.id.textview1) as TextView
        h.image = v.findViewById<View>(R.id.imageview) as ImageView

        h.image!!.setImageDrawable(ctx.resources.getDrawable(R.drawable.cilighting))

        h.text!!.text = item.name
        // INVISIBLE rather than GONE, so these controls keep their space in the shared row layout.
        v.findViewById<Button>(R.id.on).visibility = View.INVISIBLE
        v.findViewById<Button>(R.id.off).visibility = View.INVISIBLE
        v.findViewById<Switch>(R.id.sw).visibility = View.INVISIBLE

        v.setTag(h)

        v.onClick {
            // Set before startActivity so the station is already in Manager.station when the new
            // screen starts.
            Manager.station = item
            ctx.startActivity(Intent(ctx, LightingActivity::class.java))

        }


        return v
    }
}
