/*
 * Shows Music records as rows with a name, a play icon for files, and a highlight frame for
 * selected or current entries. Which row is highlighted comes from MusicHandler's shared file,
 * folder and parent values. Tapping a folder sets MusicHandler.parent to its index and calls
 * loadFileFolder. Tapping a file sets MusicHandler.music.
 */
package com.brivanor.hms.alpha.View.Adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.brivanor.hms.alpha.Controller.Music.MusicListActivity
import com.brivanor.hms.alpha.Model.MConnection.MusicHandler
import com.brivanor.hms.alpha.Model.Realm.Music
import com.brivanor.hms.alpha.R

import io.realm.RealmResults

class MusicListAdapter(private val context: Context, private var musics: RealmResults<Music>, activity: MusicListActivity? = null) : BaseAdapter() {
    private var inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    override fun getCount(): Int {
        return musics.size
    }

    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    @SuppressLint("ViewHolder")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val rowView = inflater.inflate(R.layout.adapter_music_item, null)

        if (convertView != null) {
            // Only the recycled view's height is touched; the row returned is always the newly
            // inflated one.
            convertView.minimumHeight = 80
        }
        val music = musics[position]!!
        rowView.minimumHeight = 80
        val name: TextView = rowView.findViewById(R.id.name)
        val type: ImageView = rowView.findViewById(R.id.img)
        val enabled: FrameLayout = rowView.findViewById(R.id.enabled)

        name.text = music.name

        if (!music.isFolder) {
            type.setImageDrawable(context.resources.getDrawable(R.drawable.mnplay))

            // MusicHandler positions are one-based, so row 0 matches file 1. Because && binds
            // tighter than ||, selected alone is enough. Otherwise the position must match and
            // parent must equal folder; for example, position 2 with file 3 and parent == folder
            // shows the frame.
            if (music.selected || position + 1 == MusicHandler.file && MusicHandler.parent == MusicHandler.folder)
                // The frame is only ever made visible here; each fresh row starts from the
                // layout's default visibility.
                enabled.visibility = View.VISIBLE
        } else {

            // Folder rows use the same one-based rule against MusicHandler.folder, with no parent
            // check.
            if (music.selected_folder || position + 1 == MusicHandler.folder)
                enabled.visibility = View.VISIBLE
        }

        rowView.setOnClickListener {
            if (music.isFolder) {
                // The folder's index becomes the new parent before the list is reloaded.
                MusicHandler.parent = music.index
                MusicHandler.loadFileFolder()
            } else {
                MusicHandler.music = music

            }

        }

        return rowView
    }
}
