/*
 * Home screen that shows every indoor device as an icon on a wheel and routes a tap by the
 * device's type value. Manager.initApp runs before the layout is set. Most types send a bus status
 * request and then open ItemListActivity, passing the type value as the "id" extra. A few values
 * instead open dedicated screens or another installed app. Each onResume calls Manager.bs.connect
 * with an empty first callback and a second one that calls reconnect.
 */
package com.brivanor.hms.alpha.Controller

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler

import com.lukedeighton.wheelview.WheelView
import com.lukedeighton.wheelview.adapter.WheelAdapter
import com.brivanor.hms.alpha.Controller.Base.AlphaActivity
import com.brivanor.hms.alpha.Controller.Lighting.LightingListActivity
import com.brivanor.hms.alpha.Controller.Music.MusicActivity
import com.brivanor.hms.alpha.Controller.Remote.RemoteList
import com.brivanor.hms.alpha.Model.BConnection.BusHandler
import com.brivanor.hms.alpha.Model.BConnection.DeviceHandler
import com.brivanor.hms.alpha.Model.Enum.DeviceType
import com.brivanor.hms.alpha.Model.Enum.PositionType
import com.brivanor.hms.alpha.Model.Manager
import com.brivanor.hms.alpha.Model.Realm.Device
import com.brivanor.hms.alpha.R

import io.realm.RealmResults

class HomeActivity : AlphaActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Manager.initApp(ctx)
        setContentView(R.layout.activity_home)

        val wheel = findViewById<WheelView>(R.id.wheelview)

        class CategoryWheelAdapter(val ctx: Context, val items: RealmResults<Device>) : WheelAdapter {
            override fun getCount(): Int {
                return items.size
            }

            override fun getDrawable(position: Int): Drawable {
                // The drawable comes from DeviceHandler.deviceImageID for the device's type. The
                // !! throws if the results hold no object at that position.
                return ctx.resources.getDrawable(DeviceHandler.deviceImageID((items[position]!!.deviceType)))
            }
        }

        // The same results object backs both the adapter and the click handler, so a clicked
        // position indexes the device drawn there.
        val devices = Device.all(PositionType.Indoor)
        wheel.adapter = CategoryWheelAdapter(this, devices)

        wheel.setOnWheelItemClickListener(object : WheelView.OnWheelItemClickListener{
            override fun onWheelItemClick(parent: WheelView?, position: Int, isSelected: Boolean) {
                val device = devices[position]!!
                // Music, remote, lighting and smartmyer get their own handling. Every other type goes
                // through the status request and the item list.
                when (device.deviceType.value) {
                    DeviceType.music.value ->
                        startActivity(Intent(this@HomeActivity, MusicActivity::class.java))
                    DeviceType.remote.value ->
                        startActivity(Intent(this@HomeActivity, RemoteList::class.java))
                    DeviceType.lighting.value ->
                        startActivity(Intent(this@HomeActivity, LightingListActivity::class.java))
                    DeviceType.smartmyer.value -> {
                        // this device type is handled by an external app, if installed
                        val launchIntent = packageManager
                                .getLaunchIntentForPackage("com.smartd.smartd")
                        // getLaunchIntentForPackage returns null when the package isn't installed,
                        // and then the tap does nothing.
                        if (launchIntent != null) {
                            startActivity(launchIntent)
                        }
                    }
                    else -> {
                        BusHandler.requestStatus(device)
                        // The list opens 800 ms after the status request is sent, on the thread
                        // that created this Handler.
                        Handler().postDelayed({
                            val i = Intent(this@HomeActivity, ItemListActivity::class.java)
                            i.putExtra("id", device.deviceType.value)
                            startActivity(i)
                        }, 800)
                    }
                }
            }

        })

    }

    override fun onResume() {
        super.onResume()

        // Runs on every return to the foreground, not just on first launch.
        Manager.bs.connect({}, {
            Manager.bs.reconnect()
        })
    }
}
