/*
 * Runs the music player screen. It connects to the remote player through Manager.mc and pushes
 * commands with MusicHandler.write. It refreshes its controls from MusicHandler's shared fields
 * whenever a local "musicStatus" broadcast arrives. connect() shows a wait dialog that the first
 * full status broadcast, a connection failure or a 10-second timer dismisses. onResume plays a
 * track chosen elsewhere through MusicHandler.music.
 */
package com.brivanor.hms.alpha.Controller.Music

import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.LocalBroadcastManager
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import com.bozapro.circularsliderrange.CircularSliderRange
import com.bozapro.circularsliderrange.ThumbEvent
import com.brivanor.hms.alpha.R
import com.brivanor.hms.alpha.Controller.Base.AlphaActivity
import com.brivanor.hms.alpha.Model.Constants.UiStrings
import com.brivanor.hms.alpha.Model.Enum.MusicCode
import com.brivanor.hms.alpha.Model.MConnection.MusicHandler
import com.brivanor.hms.alpha.Model.Manager
import com.brivanor.hms.alpha.Utils.local
import com.brivanor.hms.alpha.View.BrivanorTextView

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.sdk25.coroutines.onSeekBarChangeListener
import org.jetbrains.anko.sdk25.coroutines.onTouch

class MusicActivity : AlphaActivity() {
    /**
     * Assigned only in connect(). The status receiver and the connect callbacks dismiss it, so
     * they rely on connect() having run first, or the lateinit access throws.
     */
    lateinit var progress: ProgressDialog
    lateinit var receiver: BroadcastReceiver
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_music)

        configButtom()

        // Discovery runs off the main thread, so the layout and listeners below are set up without
        // waiting for it.
        doAsync {
            Manager.discover(ctx)
        }

        val playBtn = findViewById<ImageView>(R.id.playbtn)
        val musicName = findViewById<TextView>(R.id.musicname)
        // True unless the time slider's thumb is held, so incoming progress broadcasts don't move
        // it under the user's finger.
        var sliderEnable = true
        var volumeEnable = true

        val tSlider = findViewById<SeekBar>(R.id.timeSlider)
        // Progress is sent as an integer string between 0 and 255.
        tSlider.max = 255
        tSlider.onSeekBarChangeListener {
            MusicHandler.write(MusicCode.time, "${tSlider.progress}")
        }
        // ACTION_DOWN pauses broadcast-driven updates and ACTION_UP resumes them. Other actions
        // leave the flag unchanged.
        tSlider.onTouch { view, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_DOWN)
                sliderEnable = false
            else if (motionEvent.action == MotionEvent.ACTION_UP)
                sliderEnable = true
        }

        // Last angle of the end thumb. It is only stored while moving and sent once on release.
        var pos2 = 0.0

        val volume = findViewById<CircularSliderRange>(R.id.volume);
        volume.setOnSliderRangeMovedListener(object : CircularSliderRange.OnSliderRangeMovedListener {
            override fun onEndSliderMoved(pos: Double) {
                pos2 = pos
            }

            override fun onStartSliderEvent(event: ThumbEvent?) {
            }

            override fun onEndSliderEvent(event: ThumbEvent?) {
                when (event) {
                    ThumbEvent.THUMB_PRESSED ->
                        volumeEnable = false
                    // For example, an angle of 0 gives (0 + 90) / 3.6 = 25, and an angle of 270
                    // gives 100. Null or other events fall through the when and do nothing.
                    ThumbEvent.THUMB_RELEASED -> {
                        // slider angle back to volume: (angle + 90) / 3.6
                        MusicHandler.write(MusicCode.volume, "${((pos2 + 90) / 3.6).toInt()}")
                        volumeEnable = true
                    }
                    else -> {}
                }
            }

            override fun onStartSliderMoved(pos: Double) {
            }
        });


        playBtn.onClick {
            // The local flag is flipped before the command goes out. The icon shows "play"
            // whenever the flag is false.
            MusicHandler.playing = !MusicHandler.playing
            playBtn.setImageDrawable(resources.getDrawable(if (!MusicHandler.playing) R.drawable.mnplay else R.drawable.mnpausenew))
            if (!MusicHandler.playing)
                MusicHandler.write(MusicCode.pause, "1")
            else
                MusicHandler.play()
        }

        // When statusSet is false, only the time slider follows MusicHandler.progress, and only if
        // it isn't held. The flag is then set true, so the next broadcast does the full refresh.
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (MusicHandler.statusSet) {
                    playBtn.setImageDrawable(resources.getDrawable(if (!MusicHandler.playing) R.drawable.mnplay else R.drawable.mnpausenew))
                    musicName.text = MusicHandler.name
                    // volume to slider angle
                    volume.endAngle = MusicHandler.volume.toDouble() * 3.6 - 90
                    configButtomStatus()
                    progress.dismiss()
                } else {
                    if (sliderEnable)
                        tSlider.progress = MusicHandler.progress
                }
                MusicHandler.statusSet = true
            }

        }
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, IntentFilter("musicStatus"))

        // The callback from configModule rediscovers devices in the background and then
        // reconnects, which shows a new wait dialog.
        val rb = findViewById<BrivanorTextView>(R.id.rightBtn)
        rb.setText("Edit")
        rb.onClick {
            MusicHandler.configModule(ctx) {
                doAsync {
                    Manager.discover(ctx)
                }
                connect()
            }
        }

        connect()
    }

    fun connect() {
        // The dialog can't be cancelled. Each call replaces progress with a fresh dialog.
        progress = ProgressDialog.show(ctx, UiStrings.pleaseWait.local, UiStrings.pleaseWait.local, false)
        val handler = Handler()
        handler.postDelayed({
            progress.dismiss()
        }, 10000)

        // If a connection already exists, status is requested at once. Otherwise the success
        // callback requests it, and the failure callback dismisses the dialog and shows a toast.
        if (Manager.mc.isConnected)
            MusicHandler.getStatus()
        else {
            Manager.mc.connect({
                MusicHandler.getStatus()
            }, {
                progress.dismiss()
                Toast.makeText(this, "خطا در اتصال به موزیک", Toast.LENGTH_SHORT).show()
            })
        }
    }

    // The receiver would outlive the screen and keep updating its views on every status
    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
    }

    /**
     * A pending selection is played only after stopping and a 500 ms delay. For example, parent 3
     * and index 7 are sent as "3:7". The fields are then cleared so the next resume won't replay
     * it.
     */
    override fun onResume() {
        super.onResume()
        val m = MusicHandler.music
        if (m != null) {
            MusicHandler.stop()
            Handler().postDelayed({
                MusicHandler.write(MusicCode.play, "${m.parent}:${m.index}")
                MusicHandler.music = null
                MusicHandler.parent = -1
            }, 500)
        }
    }

    /**
     * Redraws the three toggle icons from MusicHandler's flags. Every toggle handler calls it
     * after changing a flag.
     */
    fun configButtomStatus() {
        val type = findViewById<ImageView>(R.id.type)
        type.setImageDrawable(resources.getDrawable(if (MusicHandler.type) R.drawable.mnbluetooth else R.drawable.mnusb))

        val random = findViewById<ImageView>(R.id.random)
        random.setImageDrawable(resources.getDrawable(if (MusicHandler.shuffle) R.drawable.mnrandomon else R.drawable.mnrandom))

        val replay = findViewById<ImageView>(R.id.replay)
        replay.setImageDrawable(resources.getDrawable(if (MusicHandler.repeat) R.drawable.mnreturnon else R.drawable.mnreturn))
    }

    fun configButtom() {
        findViewById<ImageView>(R.id.type).onClick {
            MusicHandler.type = !MusicHandler.type
            // The value is inverted relative to the flag: false (USB icon) sends 1, and true
            // (Bluetooth icon) sends 0.
            MusicHandler.write(MusicCode.mode, "${if (!MusicHandler.type) 1 else 0}")
            configButtomStatus()
        }

        findViewById<ImageView>(R.id.random).onClick {
            MusicHandler.shuffle = !MusicHandler.shuffle
            MusicHandler.write(MusicCode.random, "${if (MusicHandler.shuffle) 1 else 0}")
            configButtomStatus()
        }

        findViewById<ImageView>(R.id.replay).onClick {
            MusicHandler.repeat = !MusicHandler.repeat
            MusicHandler.write(MusicCode.replay, "${if (MusicHandler.repeat) 1 else 0}")
            configButtomStatus()
        }

        // This button calls stop(), not the pause code that the play button uses.
        findViewById<ImageView>(R.id.pause).onClick {
            MusicHandler.stop()
        }

        findViewById<ImageView>(R.id.nextbtn).onClick {
            MusicHandler.write(MusicCode.next)
        }

        findViewById<ImageView>(R.id.prvbtn).onClick {
            MusicHandler.write(MusicCode.previous)
        }

        findViewById<ImageView>(R.id.nextfolder).onClick {
            MusicHandler.write(MusicCode.fNext)
        }

        findViewById<ImageView>(R.id.prvfolder).onClick {
            MusicHandler.write(MusicCode.fPrevious)
        }

        findViewById<ImageView>(R.id.listbtn).onClick {
            // The list screen is opened with parent reset to -1.
            MusicHandler.parent = -1
            startActivity(Intent(this@MusicActivity, MusicListActivity::class.java))
        }
    }
}
