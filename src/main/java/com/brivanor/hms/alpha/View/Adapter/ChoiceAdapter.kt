/*
 * Shows a list of strings as tappable rows and reports a tap to the caller's done callback as the
 * row position. Each row is inflated anew, and the caller maps the index back to its own list.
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

import com.brivanor.hms.alpha.R

import org.jetbrains.anko.sdk25.coroutines.onClick

class ChoiceAdapter( val ctx: Context, private val items: List<String>, private val done: (Int) -> Unit) : BaseAdapter() {
    private val inflater: LayoutInflater

    init {
        inflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    }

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
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        // Inflating against parent with attachToRoot false applies the parent's layout params
        // without adding the row twice. convertView is ignored, which is why the ViewHolder lint
        // warning is suppressed.
        val v = inflater.inflate(R.layout.adapter_item_list, parent, false)

        val item = items[position]
        val txt = v.findViewById<TextView>(R.id.textview1)
        txt.setText(item)

        v.onClick {
            // The callback gets the index into items, not the string itself.
            done(position)
        }

        return v
    }

    public class ItemHolder {
        var text: TextView? = null
        var image: ImageView? = null
    }

}
