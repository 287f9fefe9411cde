package com.brivanor.hms.alpha

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.brivanor.hms.alpha.Controller.Remote.Remote
import com.brivanor.hms.alpha.Controller.Remote.RemoteList
import com.brivanor.hms.alpha.Model.BConnection.BusConnection
import com.brivanor.hms.alpha.Model.Constants.UiStrings
import com.brivanor.hms.alpha.Model.Manager
import com.brivanor.hms.alpha.Utils.local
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
import standin.BusController
import standin.ModuleAccessPoint
import java.time.Duration

/** The remotes, keys to the bus controller stand-in, and the module set-up against the module access point stand-in. */
@RunWith(RobolectricTestRunner::class)
class RemoteTest {
    private lateinit var bus: BusController
    private lateinit var ap: ModuleAccessPoint
    /**
     * Getters, so each use fetches the shadow of the current main looper and the current
     * WifiManager.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())
    private val wifi get() = RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE) as WifiManager

    @Before
    fun setUp() {
        Manager.bs = BusConnection()
        Manager.bs.host = "127.0.0.1"
        Manager.indoor = true
        Manager.addresses.clear()
        // The module's access point address is redirected to loopback, where ap listens.
        Manager.addresses["192.168.4.1"] = "127.0.0.3"
        bus = BusController("127.0.0.1", 8080, Manager.exchangeKey)
        ap = ModuleAccessPoint("127.0.0.3", 8080)
    }

    @After
    fun tearDown() {
        Manager.bs.socket?.close()
        bus.close()
        ap.close()
    }

    /**
     * Polls with 20 ms of looper time and 20 ms of sleep per turn; after 5 s it checks once more
     * and fails with a message.
     */
    private fun waitUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < deadline) { looper.idleFor(Duration.ofMillis(20)); Thread.sleep(20) }
        assertTrue("condition not met in 5 s", done())
    }

    /**
     * The "id" extra selects the remote: in these tests 2 shows the DVD panel and 3 the cooler
     * panel.
     */
    private fun open(id: Int) = Robolectric.buildActivity(Remote::class.java, Intent().putExtra("id", id)).setup().get()

    /** Presses and releases [key]: the touch sends the press and the release, the click that follows one more release. */
    private fun tap(key: View): List<String> {
        val n = bus.received().size
        key.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        // The counts are exact, so an extra or missing command makes the wait run to its deadline
        // and fail.
        waitUntil { bus.received().size == n + 1 }
        key.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1f, 1f, 0))
        waitUntil { bus.received().size == n + 3 }
        // Returns only this tap's commands in arrival order: press, release, release.
        return bus.received().drop(n)
    }

    private fun answer(text: String) {
        val d = ShadowDialog.getLatestDialog() as MaterialDialog
        d.inputEditText!!.setText(text)
        d.getActionButton(DialogAction.POSITIVE).performClick()
        looper.idle()
    }

    /**
     * WifiConfiguration SSIDs carry quotes; single fails unless exactly one AlphaRemote network is
     * configured.
     */
    private fun remoteNetwork() = wifi.configuredNetworks.single { it.SSID == "\"AlphaRemote\"" }

    @Test
    fun tvKeysAndLearnMode() {
        // Opening through the list checks that its TV button starts Remote with an intent that
        // shows the TV keys.
        val list = Robolectric.buildActivity(RemoteList::class.java).setup().get()
        list.findViewById<View>(R.id.tv).performClick()
        val intent = shadowOf(list).nextStartedActivity
        assertEquals(Remote::class.java.name, intent.component!!.className)
        val remote = Robolectric.buildActivity(Remote::class.java, intent).setup().get()
        assertEquals(View.VISIBLE, remote.findViewById<View>(R.id.lintv).visibility)

        // learn:type:station:offset:key:press, type, station, offset and key as raw characters
        assertEquals(listOf("17:0:1:1:1:5:1", "17:0:1:1:1:5:0", "17:0:1:1:1:5:0"), tap(remote.findViewById(R.id.rBtn5)))

        val title = remote.findViewById<TextView>(R.id.titleLabel)
        // The right button toggles learn mode: the title gains the learn-mode suffix and the
        // second command field becomes 1.
        remote.findViewById<View>(R.id.rightBtn).performClick()
        assertEquals("${UiStrings.remoteName.local} (${UiStrings.learnMode.local})", title.text.toString())
        assertEquals("17:1:1:1:1:44:1", tap(remote.findViewById(R.id.rBtn44))[0])
        remote.findViewById<View>(R.id.rightBtn).performClick()
        assertEquals(UiStrings.remoteName.local, title.text.toString())
        // Toggling again restores the plain title and learn flag 0.
        assertEquals("17:0:1:1:1:44:1", tap(remote.findViewById(R.id.rBtn44))[0])
    }

    @Test
    fun dvdAndCoolerPanels() {
        val dvd = open(2)
        assertEquals(View.VISIBLE, dvd.findViewById<View>(R.id.lindvd).visibility)
        assertEquals(View.GONE, dvd.findViewById<View>(R.id.lintv).visibility)
        // Each id shows its own panel and hides the others.
        val cooler = open(3)
        assertEquals(View.VISIBLE, cooler.findViewById<View>(R.id.lincooler).visibility)
        assertEquals(View.GONE, cooler.findViewById<View>(R.id.lindvd).visibility)
        // The cooler's type field is 3, and key 8 comes from rBtn8_3.
        assertEquals("17:0:3:1:1:8:1", tap(cooler.findViewById(R.id.rBtn8_3))[0])
    }

    @Test
    fun configSendsModemCredentialsToModule() {
        val remote = open(1)
        // The second right button starts set-up; the two answers are the home network's SSID and
        // password.
        remote.findViewById<View>(R.id.rightBtn2).performClick()
        answer("HomeNet")
        answer("secret")
        val network = remoteNetwork()
        // lastEnabledNetwork pairs the network id with disableOthers, so AlphaRemote was enabled
        // with all other networks turned off.
        assertEquals(Pair(network.networkId, true), shadowOf(wifi).lastEnabledNetwork.let { Pair(it.first, it.second) })
        // The phone comes onto the remote's access point
        val cm = remote.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        shadowOf(info).setExtraInfo("\"AlphaRemote\"")
        shadowOf(cm).setActiveNetworkInfo(info)
        // Six seconds of looper time let the app's delayed steps after the network change run
        // before the credentials are checked.
        looper.idleFor(Duration.ofSeconds(6))

        waitUntil { ap.password() == "secret" }
        assertEquals("HomeNet", ap.ssid())
        assertEquals("secret", ap.password())
        // After sending, the app disables the module network again, and the success toast follows.
        waitUntil { !shadowOf(wifi).isNetworkEnabled(network.networkId) }
        assertEquals("کانفیگ با موفقیت انجام شد", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun configFailsWhenTheAccessPointIsNotJoined() {
        val remote = open(1)
        remote.findViewById<View>(R.id.rightBtn2).performClick()
        answer("HomeNet")
        answer("secret")
        // After 24 s without the phone joining, the network is still enabled, so the app is still
        // waiting.
        looper.idleFor(Duration.ofSeconds(24))
        assertTrue(shadowOf(wifi).isNetworkEnabled(remoteNetwork().networkId))
        // By 30 s it has given up: the failure toast shows, the network is disabled, and nothing
        // reached the access point.
        looper.idleFor(Duration.ofSeconds(6))
        assertEquals("خطا در اتصال لطفا دوباره تلاش کنید", ShadowToast.getTextOfLatestToast())
        assertFalse(shadowOf(wifi).isNetworkEnabled(remoteNetwork().networkId))
        assertTrue(ap.received().isEmpty())
    }
}
