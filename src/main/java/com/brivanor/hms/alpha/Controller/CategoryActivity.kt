/*
 * Shows the local and central device grids and a favourites list, and wires the toolbar icons to
 * the help, about, error-report and settings screens. On first creation it seeds a fixed set of
 * indoor local devices when fewer than five exist. configGrids runs in onCreate and again on every
 * onResume, so the adapters are rebuilt from the current stored data whenever the screen comes
 * back to the foreground. The title is refreshed in onResume only. Tapping the indoor icon closes
 * this screen, and a long press on it opens device settings.
 */
package com.brivanor.hms.alpha.Controller

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.ListView

import com.brivanor.hms.alpha.Controller.Base.AlphaActivity
import com.brivanor.hms.alpha.Controller.Setting.DeviceSettingActivity
import com.brivanor.hms.alpha.Controller.Setting.SettingActivity
import com.brivanor.hms.alpha.Controller.Support.AboutUsActivity
import com.brivanor.hms.alpha.Controller.Support.HelpMainActivity
import com.brivanor.hms.alpha.Controller.Support.ReportErrorActivity
import com.brivanor.hms.alpha.Model.Constants.UiStrings
import com.brivanor.hms.alpha.Model.Enum.GroupType
import com.brivanor.hms.alpha.Model.Enum.PositionType
import com.brivanor.hms.alpha.Model.Manager
import com.brivanor.hms.alpha.Model.Realm.Device
import com.brivanor.hms.alpha.Model.Realm.Item
import com.brivanor.hms.alpha.Model.Realm.User
import com.brivanor.hms.alpha.R
import com.brivanor.hms.alpha.Utils.getLocal
import com.brivanor.hms.alpha.View.Adapter.CategoryGridAdapter
import com.brivanor.hms.alpha.View.Adapter.ItemListAdapter

import org.jetbrains.anko.sdk25.coroutines.onLongClick

class CategoryActivity : AlphaActivity() {
    @SuppressLint("ObsoleteSdkInt")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category)

        // Seeding runs only when fewer than five indoor local devices are returned (third argument
        // false). For example, with four present, all 25 listed numbers are added again on top of
        // them.
        if (Device.items(PositionType.Indoor, GroupType.Local, false).size < 5) {

            // Each number becomes a new indoor device, and each device gets one item through
            // Item.add(device, 1).
            for (i in arrayListOf<Int>(1, 2, 3, 4, 5, 6, 7, 8, 9, 21, 26, 28, 32, 14, 15, 17, 18, 19, 20, 23, 24, 25, 29, 30, 31)) {
                val device = Device.add(ctx, i, PositionType.Indoor)
                Item.add(device, 1)
            }

        }

        configGrids()

        val HelpIcon = findViewById<View>(R.id.help)
        val IndoorIcon = findViewById<ImageView>(R.id.indooricon)
        val ContactIcon = findViewById<View>(R.id.contact)
        val RemindIcon = findViewById<View>(R.id.remindicon)
        val SettingIcon = findViewById<View>(R.id.settingicon)

        HelpIcon.setOnClickListener {
            val intent = Intent(this, HelpMainActivity::class.java)
            this.startActivity(intent)
        }

        IndoorIcon.setOnClickListener {
            finish()
        }

        IndoorIcon.onLongClick {
            val intent = Intent(ctx, DeviceSettingActivity::class.java)
            startActivity(intent)
        }

        ContactIcon.setOnClickListener {
            val intent = Intent(this, AboutUsActivity::class.java)
            this.startActivity(intent)
        }

        RemindIcon.setOnClickListener {
            val intent = Intent(this, ReportErrorActivity::class.java)
            this.startActivity(intent)
        }

        SettingIcon.setOnClickListener {
            val intent = Intent(this, SettingActivity::class.java)
            this.startActivity(intent)
        }


        configDrawer()
    }

    private fun configDrawer() {
    }

    private fun configGrids () {



        // The favourites adapter is set only when Item.favs() is non-empty. With no favourites,
        // the list keeps any adapter set on an earlier call.
        if (Item.favs().size > 0) {
            val view = findViewById<View>(R.id.drList) as ListView
            view.adapter = ItemListAdapter(this, Item.favs())
        }

        val local =  findViewById<View>(R.id.local) as GridView

        val central =  findViewById<View>(R.id.central) as GridView

        // Both grids take their position from Manager.indoor: Indoor when it is true, Outdoor
        // otherwise. The seeding check in onCreate always counts Indoor.
        central.adapter = CategoryGridAdapter(this, Device.items(if (Manager.indoor) PositionType.Indoor else PositionType.Outdoor, GroupType.Central, false))
        local.adapter = CategoryGridAdapter(this, Device.items(if (Manager.indoor) PositionType.Indoor else PositionType.Outdoor, GroupType.Local, false))
    }

    override fun onResume() {
        super.onResume()
        configGrids()
        // Appends the localized demo label in parentheses only when the selected user's revision
        // is 1. titleLabel is nullable, so the update is skipped when it is null.
        titleLabel?.text = getLocal("local-controll") + if(User.getSelectedUser().revision == 1) "(${getLocal(UiStrings.demo)})" else ""
    }
}
