/*
 * Lists the music items under MusicHandler.parent once loading has finished. onCreate registers a
 * local receiver for the "mfLoaded" broadcast and then starts the load, and the receiver builds
 * the list adapter.
 */
package com.brivanor.hms.alpha.Controller.Music

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.widget.ListView
import com.brivanor.hms.alpha.Controller.Base.AlphaActivity
import com.brivanor.hms.alpha.Model.MConnection.MusicHandler
import com.brivanor.hms.alpha.Model.Realm.Music
import com.brivanor.hms.alpha.R
import com.brivanor.hms.alpha.View.Adapter.MusicListAdapter

class MusicListActivity : AlphaActivity() {
    lateinit var receiver: BroadcastReceiver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_music_list)
        val listV = findViewById<ListView>(R.id.list)
        // The receiver is registered before loadFileFolder() is called so that a broadcast sent as
        // soon as loading ends is not missed. Every later "mfLoaded" replaces the adapter with a
        // fresh one.
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                listV.adapter = MusicListAdapter(this@MusicListActivity, Music.items(MusicHandler.parent))
            }
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, IntentFilter("mfLoaded"))
        MusicHandler.loadFileFolder()
    }

    // The receiver would outlive the screen and rebuild its list on the next screen's loads
    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
    }
}
