/*
 * Renders SettingField entries as rows. An entry with a non-empty top uses the header layout and
 * shows top above its title, while any other entry uses the plain layout. Every row shows name,
 * subtitle and image, and a tap runs the entry's action.
 */
package com.brivanor.hms.alpha.View.Adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.brivanor.hms.alpha.Controller.Setting.SettingActivity
import com.brivanor.hms.alpha.Model.Other.SettingField
import com.brivanor.hms.alpha.R

import java.util.ArrayList

class SettingListAdapter(private val context: SettingActivity, private var items:  ArrayList<SettingField>) : BaseAdapter() {
    private var inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    @SuppressLint("ViewHolder")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val item = items[position]
        // An empty top selects the plain layout; any other value selects the header layout, which
        // must contain R.id.header.
        val rowView = inflater.inflate(if (item.top == "") R.layout.adapter_setting_list else R.layout.adapter_setting_list_header, null)

        if (convertView != null) {
            convertView.minimumHeight = if (item.top == "") 80 else 110
        }

        // Header rows get 110 instead of 80 to make room for the extra header line.
        rowView.minimumHeight = if (item.top == "") 80 else 110

        if (item.top != "") {
            val header = rowView.findViewById<TextView>(R.id.header)

            header.text = item.top
        }
        // Both layouts must provide title, stitle and img, since these lookups run for every kind
        // of row.
        val title: TextView = rowView.findViewById(R.id.title)
        title.text = item.name


        val stitle: TextView = rowView.findViewById(R.id.stitle)
        stitle.text = item.subtitle




        val type: ImageView = rowView.findViewById(R.id.img)

        type.setImageDrawable(item.img)

        rowView.setOnClickListener {
            // The action takes no arguments and runs on the UI thread on each tap.
            item.action.invoke()
        }

        return rowView
    }
}
