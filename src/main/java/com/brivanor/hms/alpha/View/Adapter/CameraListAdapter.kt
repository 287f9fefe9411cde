/*
 * Feeds a list view with one row per Camera in a Realm result set. getView builds each row with
 * the camera's name and a camera icon, and wires two actions. Tapping the row opens the camera's
 * address through an ACTION_VIEW intent. The Edit button offers to rename or delete the camera.
 * After either change, the owning CameraList screen's setCameraList is called so the list is
 * rebuilt.
 */
package com.brivanor.hms.alpha.View.Adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.brivanor.hms.alpha.R
import com.brivanor.hms.alpha.Controller.Camera.CameraList
import com.brivanor.hms.alpha.Model.BConnection.DeviceHandler
import com.brivanor.hms.alpha.Model.Enum.DeviceType
import com.brivanor.hms.alpha.Model.Manager
import com.brivanor.hms.alpha.Model.Realm.Camera

import io.realm.Realm
import io.realm.RealmResults

import org.jetbrains.anko.imageBitmap
import org.jetbrains.anko.sdk25.coroutines.onClick

class CameraListAdapter : BaseAdapter {
    val ctx: CameraList
    private val items: RealmResults<Camera>
    private var inflater: LayoutInflater


    constructor(ctx: CameraList, items: RealmResults<Camera>) : super() {
        this.ctx = ctx
        this.items = items
        // The inflater is fetched once from the screen's system services and reused by every
        // getView call.
        inflater = this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    class ItemHolder {
        var text: TextView? = null
        var image: ImageView? = null
        var change: Button? = null
    }

    override fun getCount(): Int {
        return items.size
    }

    /**
     * Returns the position itself, boxed as Any, rather than the Camera at that position.
     */
    override fun getItem(position: Int): Any {
        return position
    }

    /**
     * The id is also just the position, so it is not stable if cameras are deleted or reordered.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Every call inflates and binds a fresh row, so its name, image and click handlers belong
        // to the camera at its position.
        val v: View = inflater.inflate(R.layout.adapter_item_list, null)
        val hold = ItemHolder()
        // Closures below capture this Camera instance.
        val item = items.get(position)!!
        // The layout has both an on and an off button; only on stays visible, and it is reused
        // below as the Edit button.
        v.findViewById<Button>(R.id.on).visibility = View.VISIBLE
        v.findViewById<Button>(R.id.off).visibility = View.INVISIBLE
        hold.text = v.findViewById<TextView>(R.id.textview1)
        hold.image = v.findViewById<ImageView>(R.id.imageview)
        hold.change = v.findViewById<Button>(R.id.on)
        hold.text!!.text = item.name
        hold.image!!.imageBitmap = DeviceHandler.deviceImage(ctx, DeviceType.cam)
        hold.change!!.text = "Edit"
        hold.change!!.onClick {
            Manager.message(
                ctx, "What do you want to do?",
                onOK = {
                    Manager.input(ctx, "Input new name",
                        onOK = {
                            item.name = it
                            ctx.setCameraList()
                        },
                        onCancel = {
                        },
                        fill = item.name
                    )
                },
                onCancel = {
                    Realm.getDefaultInstance().executeTransaction {
                        // Deletion must run inside a Realm write transaction on the default
                        // instance; the list is refreshed only after it commits.
                        item.deleteFromRealm()
                    }
                    ctx.setCameraList()
                },
                ok = "Edit Name",
                cancel = "Delete"
            )
        }
        v.onClick {
            ctx.startLoading()
            // The camera's stored address is parsed as a URI, and whichever app handles
            // ACTION_VIEW for it is launched.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(item.address))
            ctx.startActivity(intent)
            // startActivity returns without waiting for the other app, so the loading indicator is
            // cleared right after the hand-off.
            ctx.stopLoading()
        }
        return v
    }

}
