/*
 * Shows one grid cell per device from a Realm result, with the device's name and a type image, and
 * routes taps on each cell. A tap on a cell opens a screen chosen by the device type, or launches
 * another installed app by package name. For any other type, a tap sends a status request over the
 * bus and opens an item list 800 ms later. A long press stores the device in Manager.device and
 * then opens the edit screen. Each getView call inflates a new cell through loadRemote and tags it
 * with a ViewHolder.
 */
package com.brivanor.hms.alpha.View.Adapter

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.brivanor.hms.alpha.Controller.CategoryActivity
import com.brivanor.hms.alpha.Controller.Camera.CameraList
import com.brivanor.hms.alpha.Controller.ItemListActivity
import com.brivanor.hms.alpha.Controller.Lighting.LightingListActivity
import com.brivanor.hms.alpha.Controller.Music.MusicActivity
import com.brivanor.hms.alpha.Controller.Remote.RemoteList
import com.brivanor.hms.alpha.Controller.Setting.CategoryEditActivity
import com.brivanor.hms.alpha.Model.BConnection.BusHandler
import com.brivanor.hms.alpha.Model.BConnection.DeviceHandler
import com.brivanor.hms.alpha.Model.Enum.DeviceType
import com.brivanor.hms.alpha.Model.Manager
import com.brivanor.hms.alpha.Model.Realm.Device
import com.brivanor.hms.alpha.R

import io.realm.RealmResults

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.sdk25.coroutines.onLongClick

class CategoryGridAdapter(private var context: CategoryActivity, private val devices: RealmResults<Device>): BaseAdapter() {
    private val inflater: LayoutInflater

    init {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    /**
     * The count follows the live RealmResults size, so rows appear or vanish as the query result
     * changes.
     */
    override fun getCount(): Int {

        return devices.size
    }

    /**
     * This returns the position, not the Device, so callers must index devices themselves.
     */
    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Every call builds a fresh cell, so its name and click handlers belong to the device at
        // its position.
        val device = devices.get(position)
        val view: View
        val holder: ViewHolder = ViewHolder()
        view = loadRemote(holder, device!!)

        view.tag = holder
        return view
    }

    private fun loadRemote(holder: ViewHolder, device: Device): View {
        // The type is read once when the cell is built, so a tap acts on the type the device had
        // at that moment.
        val dt = device.deviceType
        val row = inflater.inflate(R.layout.adapter_category_grid, null)
        val nm = row.findViewById(R.id.name) as TextView
        nm.text = device.name
        holder.text = nm
        val image = row.findViewById(R.id.image) as ImageView
        // The drawable is picked from the device type through DeviceHandler.deviceImageID, not
        // from the name.
        row.findViewById<ImageView>(R.id.image).setImageDrawable(context.resources.getDrawable(DeviceHandler.deviceImageID(device.deviceType)))
        holder.image = image
        row.onClick {   // Interacting with the items
            // Device type values that open a dedicated screen
            when (dt.value) {
                DeviceType.music.value -> context.startActivity(Intent(context, MusicActivity::class.java))
                DeviceType.remote.value -> context.startActivity(Intent(context, RemoteList::class.java))
                DeviceType.lighting.value -> context.startActivity(Intent(context, LightingListActivity::class.java))
                DeviceType.cam.value -> context.startActivity(Intent(context, CameraList::class.java))
                DeviceType.smartmyer.value -> {
                    val launchIntent = context.packageManager.getLaunchIntentForPackage("com.smartd.smartd")
                    // If the package is not installed, the tap does nothing and shows no message.
                    if (launchIntent != null) {
                        context.startActivity(launchIntent)//null pointer check in case package name was not found
                    }
                }
                else -> {
                    // The status request is sent first, and the list screen opens after 800 ms.
                    // The "id" extra carries the device type value, not a device identifier.
                    BusHandler.requestStatus(device)
                    Handler().postDelayed({
                        val i = Intent(context, ItemListActivity::class.java)
                        i.putExtra("id", device.deviceType.value)
                        context.startActivity(i)
                    }, 800)
                }
            }
        }
        row.onLongClick{
            // The shared Manager.device is set before the activity starts, so it is already in
            // place when the edit screen opens.
            Manager.device = device
            context.startActivity(Intent(context, CategoryEditActivity::class.java))
        }
        return row
    }


    /**
     * The holder is stored as the view's tag, but getView never reads convertView, so the tag is
     * not read back here.
     */
    public class ViewHolder {
        var text: TextView? = null
        var image: ImageView? = null
    }

}
