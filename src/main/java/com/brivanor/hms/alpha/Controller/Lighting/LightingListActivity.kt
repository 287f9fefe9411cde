/*
 * Shows the stored colour stations in a list and lets the user add one through two chained input
 * dialogs, a name and then a station number. The adapter is built from ColorStation.stations() on
 * create and rebuilt after each successful add so the new entry shows up.
 */
package com.brivanor.hms.alpha.Controller.Lighting

import android.os.Bundle
import android.widget.ListView
import com.brivanor.hms.alpha.Controller.Base.AlphaActivity
import com.brivanor.hms.alpha.Model.Constants.UiStrings
import com.brivanor.hms.alpha.Model.Manager
import com.brivanor.hms.alpha.Model.Realm.ColorStation
import com.brivanor.hms.alpha.R
import com.brivanor.hms.alpha.Utils.getLocal
import com.brivanor.hms.alpha.View.Adapter.LightingListAdapter
import com.brivanor.hms.alpha.View.BrivanorTextView
import org.jetbrains.anko.sdk25.coroutines.onClick

class LightingListActivity : AlphaActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lighting_list)
        val rb = findViewById<BrivanorTextView>(R.id.rightBtn)
        rb.text = "+"
        rb.onClick {
            add()
        }
        val listView = findViewById<ListView>(R.id.listview)
        listView.adapter = LightingListAdapter(this, ColorStation.stations())
    }

    fun add() {
        // The count is read once, before any dialog opens, and both defaults use it plus one: with
        // 3 stations the name defaults to the localized UiStrings.station text followed by " 4", and the
        // number defaults to 4.
        val stCount = ColorStation.stations().size
        // Ask for the station name first, then for its number
        Manager.input(ctx, getLocal(UiStrings.remoteName), { name ->
            Manager.input(ctx, getLocal(UiStrings.remoteStation), { station ->
                val st = station.toIntOrNull() ?: 0
                // A station number of zero (or no number at all) is refused and add() runs again,
                // restarting both dialogs from the name prompt.
                if (st != 0) {
                    val colorStation = ColorStation.add(st)
                    colorStation.name = name
                    val listView = findViewById<ListView>(R.id.listview)
                    listView.adapter = LightingListAdapter(this, ColorStation.stations())
                } else
                    add()
            }, {}, fill = (stCount + 1).toString())
        }, {}, fill = getLocal(UiStrings.station) + " " + (stCount + 1))
    }
}
