package com.brivanor.hms.alpha.misc

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import com.brivanor.hms.alpha.Controller.HomeActivity
import com.brivanor.hms.alpha.Controller.ItemListActivity
import com.brivanor.hms.alpha.Controller.Lighting.LightingListActivity
import com.brivanor.hms.alpha.Controller.Music.MusicActivity
import com.brivanor.hms.alpha.Controller.Remote.RemoteList
import com.brivanor.hms.alpha.Model.BConnection.BusConnection
import com.brivanor.hms.alpha.Model.BConnection.DeviceHandler
import com.brivanor.hms.alpha.Model.Enum.PositionType
import com.brivanor.hms.alpha.Model.MConnection.MusicConnection
import com.brivanor.hms.alpha.Model.Manager
import com.brivanor.hms.alpha.Model.Realm.Device
import com.brivanor.hms.alpha.Model.Realm.Item
import com.brivanor.hms.alpha.R
import com.lukedeighton.wheelview.WheelView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.SocketTimeoutException
import java.time.Duration

/** The home wheel shows the indoor devices, routes taps as the category grid, connects the bus on resume. */
@RunWith(RobolectricTestRunner::class)
class HomeWheelTest {
    // A bare listener on a loopback address of this test's own, only to see the bus connection arrive.
    private val bus = ServerSocket().apply { bind(InetSocketAddress(InetAddress.getByName("127.0.0.9"), 8080)); soTimeout = 20 }

    /**
     * Closing releases the port for the next test's listener.
     */
    @After
    fun tearDown() = bus.close()

    private fun tap(wheel: WheelView, position: Int) {
        val n = wheel.adapter.count
        // Worked for n = 5 and a 200 px square wheel: outer is 100, s = sin 36° ≈ 0.588, and
        // outer·s/(1+s) ≈ 37.0 exceeds outer/3 ≈ 33.3, so ring ≈ 66.7 px from the centre. Position
        // 2 gets −90 + 144 = 54°. Because screen y grows downward, angles turn clockwise from
        // straight up.
        val outer = minOf(wheel.width, wheel.height) / 2f
        val s = Math.sin(Math.PI / n)
        val ring = outer - minOf(outer / 3f, (outer * s / (1 + s)).toFloat())
        val angle = Math.toRadians(-90.0 + position * 360.0 / n)
        val x = wheel.width / 2f + (ring * Math.cos(angle)).toFloat()
        val y = wheel.height / 2f + (ring * Math.sin(angle)).toFloat()
        // Down and up land on the same point 50 ms apart, with no move in between.
        val t = SystemClock.uptimeMillis()
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun wheelShowsDevicesRoutesTapsAndConnectsBus() {
        // Fresh connections with the host set to this test's loopback address, so onResume
        // connects to the listener above.
        Manager.addresses.clear()
        Manager.bs = BusConnection()
        Manager.mc = MusicConnection()
        Manager.bs.host = "127.0.0.9"
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        val external = ComponentName("com.smartd.smartd", "com.smartd.smartd.Main")
        pm.installPackage(PackageInfo().apply { packageName = external.packageName })
        pm.addActivityIfNotPresent(external)
        pm.addIntentFilterForActivity(external, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })

        // Indoor devices as the launcher seeds them (52 is added by Manager.initApp).
        listOf(1, 18, 20, 29).forEach { Item.add(Device.add(RuntimeEnvironment.getApplication(), it, PositionType.Indoor), 1) }
        // Started from its own launcher entry.
        val app = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // single fails unless exactly one launcher entry of the package names HomeActivity.
        val entry = app.packageManager.queryIntentActivities(launcher, 0).single { it.activityInfo.name == HomeActivity::class.java.name }
        val activity = Robolectric.buildActivity(HomeActivity::class.java, launcher.setClassName(app, entry.activityInfo.name)).setup().visible().get()
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        var accepted = false
        val deadline = System.currentTimeMillis() + 5000
        while (!accepted && System.currentTimeMillis() < deadline) {
            looper.idle()
            // Each accept waits at most 20 ms, so the loop keeps idling the main looper between
            // tries until the connection arrives or 5 seconds pass.
            accepted = try { bus.accept().close(); true } catch (e: SocketTimeoutException) { false }
        }
        assertTrue("onResume connects the bus", accepted)

        val devices = Device.all(PositionType.Indoor)
        val wheel = activity.findViewById<WheelView>(R.id.wheelview)
        assertEquals(devices.size, wheel.adapter.count)
        devices.forEachIndexed { i, d ->
            assertEquals(DeviceHandler.deviceImageID(d.deviceType), shadowOf(wheel.adapter.getDrawable(i)).createdFromResId)
        }

        val routes = mapOf(18 to MusicActivity::class.java.name, 20 to RemoteList::class.java.name,
                29 to LightingListActivity::class.java.name, 52 to external.className)
        for ((type, screen) in routes) {
            tap(wheel, devices.indexOfFirst { it.deviceType.value == type })
            assertEquals(screen, shadowOf(activity).nextStartedActivity.component!!.className)
        }
        // Among the types added here, only 1 has no route.
        val other = devices.indexOfFirst { it.deviceType.value !in routes.keys }
        tap(wheel, other)
        // The item list starts later than 700 ms but within 800 ms of looper time after the tap,
        // and its "id" extra carries the device type.
        looper.idleFor(Duration.ofMillis(700))
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        looper.idleFor(Duration.ofMillis(100))
        val list = shadowOf(activity).nextStartedActivity
        assertEquals(ItemListActivity::class.java.name, list.component!!.className)
        assertEquals(devices[other]!!.deviceType.value, list.getIntExtra("id", -1))
    }
}
