/*
 * Lists the items of the device whose id arrives in the "id" intent extra. configList runs in both
 * onCreate and onResume, so on first launch it runs twice.
 */
package com.brivanor.hms.alpha.Controller

import android.os.Bundle
import android.view.View
import android.widget.ListView

import com.brivanor.hms.alpha.Controller.Base.AlphaActivity
import com.brivanor.hms.alpha.Model.BConnection.BusHandler
import com.brivanor.hms.alpha.Model.Realm.Device
import com.brivanor.hms.alpha.Model.Realm.Item
import com.brivanor.hms.alpha.R
import com.brivanor.hms.alpha.View.Adapter.ItemListAdapter

class ItemListActivity : AlphaActivity() {

    private lateinit var list : ListView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_item_list)

        configList()
    }

    override fun onResume() {
        super.onResume()

        configList()
    }

    fun configList() {
        list = findViewById<View>(R.id.listview) as ListView

        // The id defaults to 1 when the key is absent. The extras bundle must still be non-null
        // and Device.get must find the device, or the !! throws.
        val id = intent.extras!!.getInt("id", 1)
        val device = Device.get(id)!!

        // A device with null or empty items first gets one item, so the later device.items!! has
        // content. A status request is sent every time the list is built.
        if(device.items == null || device.items!!.size == 0) {
            Item.add(device, 1)
        }

        BusHandler.requestStatus(device)

        val adapter = ItemListAdapter(this, device.items!!)
        list.adapter = adapter
    }
}
