package com.brivanor.hms.alpha

import android.app.Dialog
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.SeekBar
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.brivanor.hms.alpha.Controller.Music.MusicActivity
import com.brivanor.hms.alpha.Controller.Music.MusicListActivity
import com.brivanor.hms.alpha.Model.Enum.MusicCode
import com.brivanor.hms.alpha.Model.MConnection.MusicConnection
import com.brivanor.hms.alpha.Model.MConnection.MusicHandler
import com.brivanor.hms.alpha.Model.Manager
import com.brivanor.hms.alpha.Model.Realm.Music
import com.bozapro.circularsliderrange.CircularSliderRange
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import standin.ModuleAccessPoint
import standin.MusicPlayer
import java.time.Duration
import kotlin.math.cos
import kotlin.math.sin

/** The music screen and list against the music player stand-in on 127.0.0.2:8080. */
@RunWith(RobolectricTestRunner::class)
class MusicTest {
    /**
     * Nullable so close can skip tests that never start a player; startPlayer and one test store
     * theirs here.
     */
    private var player: MusicPlayer? = null

    @Before
    fun reset() {
        Manager.mc = MusicConnection()
        Manager.addresses.clear()
        // MusicHandler keeps its state between tests, so every field a status line or screen reads
        // is set back first.
        MusicHandler.apply { statusSet = true; parent = -1; music = null; name = ""; playing = false; type = false; shuffle = false; repeat = false }
    }

    @After
    fun close() {
        player?.close()
        Manager.mc.socket?.close()
    }

    private fun startPlayer(): MusicPlayer {
        Manager.addresses["mp31"] = "127.0.0.2"
        return MusicPlayer("127.0.0.2", 8080).also { player = it }
    }

    /**
     * Fails through check with the given description after 5 s of real time; each turn runs 50 ms
     * of looper work and sleeps 20 ms so socket threads can deliver.
     */
    private fun await(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /**
     * Icons are compared by the resource id their drawable was created from.
     */
    private fun icon(a: MusicActivity, id: Int) = shadowOf(a.findViewById<ImageView>(id).drawable).createdFromResId

    @Test
    fun musicScreenFollowsPlayer() {
        val p = startPlayer()
        val receivers = localReceivers("musicStatus")
        val screen = Robolectric.buildActivity(MusicActivity::class.java).setup()
        val a = screen.get()
        val name = a.findViewById<TextView>(R.id.musicname)
        val knob = a.findViewById<CircularSliderRange>(R.id.volume)
        // "Sunrise" is the first track the player reports, so seeing it means the status reply has
        // been applied.
        await("status") { name.text == "Sunrise" }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // Volume maps to the knob angle as volume × 3.6 − 90: 40 gives 144 − 90 = 54 degrees.
        assertEquals(40 * 3.6 - 90, knob.endAngle, 0.01)
        assertEquals(R.drawable.mnplay, icon(a, R.id.playbtn))
        assertEquals(R.drawable.mnusb, icon(a, R.id.type))

        // Each button's code reaches the player and the screen shows the track of its reply.
        for ((id, cmd, track) in listOf(Triple(R.id.nextbtn, "3", "Ocean"), Triple(R.id.prvbtn, "4", "Sunrise"),
                Triple(R.id.nextfolder, "12", "Blue Note"), Triple(R.id.prvfolder, "13", "Sunrise"),
                Triple(R.id.pause, "0", "Sunrise"), Triple(R.id.playbtn, "1", "Sunrise"),
                Triple(R.id.type, "10:0", "Sunrise"), Triple(R.id.random, "6:1", "Sunrise"), Triple(R.id.replay, "5:1", "Sunrise"))) {
            a.findViewById<View>(id).performClick()
            // A step passes only when both the last code and the shown track match, so each step
            // waits for its own reply; next gives Ocean, previous returns to Sunrise.
            await(cmd) { p.received.last() == cmd && name.text == track }
        }
        await("player state") { p.playing && p.bluetooth && p.shuffle && p.repeat }
        val icons = listOf(R.drawable.mnpausenew, R.drawable.mnbluetooth, R.drawable.mnrandomon, R.drawable.mnreturnon)
        await("icons") { listOf(R.id.playbtn, R.id.type, R.id.random, R.id.replay).map { icon(a, it) } == icons }

        // Volume knob: press the ring at 135 degrees and release -> (135 + 90) / 3.6 = 62.
        val r = minOf(knob.width, knob.height) / 2f - 10 * a.resources.displayMetrics.density
        // The point lies on the ring 10 dp inside the view's half-size; screen y grows downward,
        // so 135 degrees is lower left, and 225 / 3.6 = 62.5 ends as 62.
        val x = knob.width / 2f + r * cos(Math.toRadians(135.0)).toFloat()
        val y = knob.height / 2f + r * sin(Math.toRadians(135.0)).toFloat()
        val t = SystemClock.uptimeMillis()
        // Down and up share one point 50 ms apart, a press and release with no drag.
        knob.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        knob.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        // The knob is redrawn from the reported 62, at 62 × 3.6 − 90 = 133.2 degrees rather than
        // the 135 touched.
        await("volume") { p.volume == 62 && Math.abs(knob.endAngle - (62 * 3.6 - 90)) < 0.01 }

        // Time slider dragged by the user: each position goes as a command of its own (14:<position>), the next one
        // only once the write's delay has passed.
        val slider = a.findViewById<SeekBar>(R.id.timeSlider)
        // Moves looper time beyond the volume write's delay so the first time command is not held
        // behind it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)) // past the volume write's delay
        // Both positions are reported back to back with fromUser true, as a drag would report
        // them.
        for (pos in listOf(128, 153)) {
            slider.progress = pos
            shadowOf(slider).onSeekBarChangeListener.onProgressChanged(slider, pos, true)
        }
        val end = System.currentTimeMillis() + 5000
        // Waits in real time only, without idling the looper, for the first time command to
        // arrive.
        while (!p.received.last().startsWith("14:") && System.currentTimeMillis() < end) Thread.sleep(20)
        Thread.sleep(300)
        // After 300 ms more 14:153 has still not gone, because the next write waits on the main
        // looper, which has not advanced.
        assertEquals("14:128", p.received.last())
        // await advances the looper, so the second position follows and the player's time becomes
        // 153.
        await("time") { p.received.takeLast(2) == listOf("14:128", "14:153") && p.time == 153 }

        // Closed, the screen no longer follows the player
        screen.pause().stop().destroy()
        // Destroying the screen must unregister every musicStatus receiver it added.
        assertEquals(receivers, localReceivers("musicStatus"))
    }

    @Test
    fun writeWhileDisconnectedWaitsForTheAddressAndGivesUpWithoutThePlayer() {
        val looper = shadowOf(Looper.getMainLooper())
        // The player's address is not found yet: the write goes out once it is.
        MusicHandler.write(MusicCode.next)
        Thread.sleep(300)
        looper.idle()
        // startPlayer adds the address, and the pending next (code 3) then arrives.
        val p = startPlayer()
        await("next") { p.received.contains("3") }
        p.close()

        // Nothing answers: the write gives up with the connect, and a player found later gets nothing.
        Manager.mc = MusicConnection()
        MusicHandler.write(MusicCode.previous)
        // About 6 s of looper time and 1.8 s of real time pass while the address points at the
        // closed player, so the connect fails.
        repeat(60) { looper.idleFor(Duration.ofMillis(100)); Thread.sleep(30) }
        val later = MusicPlayer("127.0.0.2", 8080).also { player = it }
        repeat(20) { looper.idleFor(Duration.ofMillis(100)); Thread.sleep(30) }
        // The new player at the same address receives nothing, so the failed write is not retried.
        assertTrue(later.received.isEmpty())
    }

    @Test
    fun editWhenTheModuleNetworkCannotBeAddedEndsTheWait() {
        val a = Robolectric.buildActivity(MusicActivity::class.java).setup().get()
        // addNetwork on the shadow WifiManager now fails, so the module's network cannot be added.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager::class.java)).setAddNetworkFailure()
        a.findViewById<View>(R.id.rightBtn).performClick()
        answer("Home")
        answer("secret")
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("خطا در اتصال لطفا دوباره تلاش کنید", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun noPlayerClosesWaitAndToasts() {
        Manager.addresses["mp31"] = "127.0.0.2" // nothing listens there
        Robolectric.buildActivity(MusicActivity::class.java).setup()
        val wait = ShadowDialog.getLatestDialog()
        // The toast is awaited first, so the connection attempt has ended before the wait dialog
        // is checked.
        await("failure") { ShadowToast.getTextOfLatestToast() == "خطا در اتصال به موزیک" }
        assertFalse(wait.isShowing)
    }

    @Test
    fun editSendsModemCredentialsToModule() {
        val p = startPlayer()
        // The module's access point address is mapped onto loopback; use closes the listener when
        // the block ends.
        Manager.addresses["192.168.4.1"] = "127.0.0.3" // the module's access point, on loopback
        ModuleAccessPoint("127.0.0.3", 8080).use { ap ->
            // The Wi-Fi the phone is on, as MusicHandler reads it (Robolectric's reconnect() replaces it).
            fun onWifi(ssid: String) {
                // The SSID goes into the network info's extra info in quotes, the form Android
                // reports it in.
                val net = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                shadowOf(net).setExtraInfo("\"$ssid\"")
                shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(net)
            }
            onWifi("Home")
            val a = Robolectric.buildActivity(MusicActivity::class.java).setup().get()
            // "11" is the status request the screen sends once it is connected.
            await("status") { p.received.contains("11") }

            a.findViewById<View>(R.id.rightBtn).performClick()
            // Idles the looper after confirming so the next dialog is up before the next answer.
            fun answer(text: String) {
                val d = ShadowDialog.getLatestDialog() as MaterialDialog
                d.inputEditText!!.setText(text)
                d.getActionButton(DialogAction.POSITIVE).performClick()
                shadowOf(Looper.getMainLooper()).idle()
            }
            // The first dialog is prefilled with the SSID of the current Wi-Fi.
            assertEquals("Home", (ShadowDialog.getLatestDialog() as MaterialDialog).inputEditText!!.text.toString())
            answer("Home")
            answer("secret")
            // The dialog on top now is the wait shown during set-up.
            val wait: Dialog = ShadowDialog.getLatestDialog()
            onWifi("HooshmandMP3") // the phone joins the module's access point
            // The credentials may arrive in pieces, so everything received is joined: ssid and pwd
            // lines separated by a carriage return.
            await("credentials") { ap.received().joinToString("") == "ssid:Home\rpwd:secret" }
            await("done") { !wait.isShowing && ShadowToast.getTextOfLatestToast() == "کانفیگ با موفقیت انجام شد" }
            // Back on the home network after 5 s, the screen reconnects and asks the status again.
            onWifi("Home")
            // A second "11" shows the screen reconnected to the player.
            await("reconnect") { p.received.count { it == "11" } == 2 }
        }
    }

    @Test
    fun musicListPlaysChosenFile() {
        val p = startPlayer()
        val ctrl = Robolectric.buildActivity(MusicActivity::class.java).setup()
        val name = ctrl.get().findViewById<TextView>(R.id.musicname)
        await("status") { name.text == "Sunrise" }
        ctrl.get().findViewById<View>(R.id.listbtn).performClick()
        // The control screen is paused as it would be behind the list, then resumed later to act
        // on the choice.
        ctrl.pause()
        val receivers = localReceivers("mfLoaded")
        val list = Robolectric.buildActivity(MusicListActivity::class.java, shadowOf(ctrl.get()).nextStartedActivity).setup()
        val lv = list.get().findViewById<ListView>(R.id.list)
        fun names() = (0 until (lv.adapter?.count ?: 0)).map { lv.adapter.getView(it, null, lv).findViewById<TextView>(R.id.name).text.toString() }
        await("folders") { names() == listOf("Pop", "Jazz", "Classic") }
        lv.adapter.getView(2, null, lv).performClick()
        await("files") { names() == listOf("Canon", "Air", "Spring", "Winter") }
        // File position 1 (Air) in folder position 2 goes out as 1:3:2, so folder and file are
        // sent one above their list positions.
        lv.adapter.getView(1, null, lv).performClick()
        list.get().findViewById<View>(R.id.backView).performClick()
        list.pause().stop().destroy()
        // Destroying the list must drop every mfLoaded receiver it added.
        assertEquals(receivers, localReceivers("mfLoaded"))
        ctrl.resume()
        await("playing") { p.received.contains("1:3:2") && name.text == "Air" }
        assertTrue(p.playing)
    }

    @Test
    fun statusLineForms() {
        val ctx = RuntimeEnvironment.getApplication()
        // Seeds the folders and file that later status lines mark as selected.
        Music.add("Pop"); Music.add("Jazz", index = 2); Music.add("Night", 2, 2)
        // Two fields set the progress and clear statusSet.
        MusicHandler.handleStatus(ctx, "120:255")
        assertEquals(120, MusicHandler.progress); assertFalse(MusicHandler.statusSet)
        // Three fields: name, play state as 1 or 0, and volume.
        MusicHandler.handleStatus(ctx, "Song:1:70")
        assertEquals(listOf("Song", true, 70), MusicHandler.run { listOf(name, playing, volume) })
        // Four fields: name, folder and file, marking the matching folder and file records
        // selected.
        MusicHandler.handleStatus(ctx, "Night:2:2:0")
        assertEquals(listOf("Night", 2, 2), MusicHandler.run { listOf(name, folder, file) })
        assertTrue(Music.item(index = 2)!!.selected_folder && Music.item(2, 2)!!.selected)
        // Five fields: name, play state, volume, folder and file; selecting folder 1 clears folder
        // 2.
        MusicHandler.handleStatus(ctx, "Rain:0:30:1:3")
        assertEquals(listOf("Rain", false, 30, 1, 3), MusicHandler.run { listOf(name, playing, volume, folder, file) })
        assertTrue(Music.item(index = 1)!!.selected_folder && !Music.item(index = 2)!!.selected_folder)
        // Nine fields add the type, shuffle and repeat flags to the five-field form.
        MusicHandler.handleStatus(ctx, "Air:1:55:3:2:1:0:1:1")
        assertEquals(listOf("Air", true, 55, 3, 2, true, true, true),
                MusicHandler.run { listOf(name, playing, volume, folder, file, type, shuffle, repeat) })
        // Six fields match no form, nor does a play state that is no number: nothing changes.
        for (line in listOf("Other:0:10:1:1:0", "Song:x:70", "Rain:x:30:1:3", "Jam:x:55:3:2:1:0:1:1"))
            // Each of these must leave every value from the nine-field line untouched.
            MusicHandler.handleStatus(ctx, line)
        assertEquals(listOf("Air", true, 55, 3, 2), MusicHandler.run { listOf(name, playing, volume, folder, file) })
    }
}
