/*
 * Broadcast receiver that, on any intent it receives, reloads the Music items for
 * MusicHandler.parent. It replaces the ListView adapter with a new MusicListAdapter built on the
 * activity's context.
 */
package com.brivanor.hms.alpha.Controller.Music

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.ListView

import com.brivanor.hms.alpha.Model.MConnection.MusicHandler
import com.brivanor.hms.alpha.Model.Realm.Music
import com.brivanor.hms.alpha.View.Adapter.MusicListAdapter

import io.realm.RealmResults

class MusicListReceiver(val activity: MusicActivity, private var items: RealmResults<Music>?, val list: ListView) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        items = Music.items(MusicHandler.parent)
        // The non-null assertion throws if Music.items returned null.
        list.adapter = MusicListAdapter(activity.ctx, items!!)
    }
}
