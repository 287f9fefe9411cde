/*
 * Starts the launcher activity under Robolectric and checks what the start leaves behind: the
 * manifest's application class, a selected user, the seeded devices, which side's panel shows and
 * the order of permission requests. It also checks that the bar overlay window is never doubled
 * and goes away with its activity.
 */
package com.brivanor.hms.alpha

import android.Manifest
import android.view.View
import android.view.WindowManagerGlobal
import com.brivanor.hms.alpha.View.hideBars
import com.brivanor.hms.alpha.Controller.MainActivity
import com.brivanor.hms.alpha.Model.Enum.PositionType
import com.brivanor.hms.alpha.Model.Realm.Device
import com.brivanor.hms.alpha.Model.Realm.User
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun launcherSeedsDevicesAndHidesOutdoor() {
        assertTrue(RuntimeEnvironment.getApplication() is AlphaApplication)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertNotNull(User.getSelectedUser())
        // 25 indoor devices other than type 52, plus the type 52 one, make up all 26 rows of the
        // Device table, so no outdoor device is seeded.
        assertEquals(25, Device.all(PositionType.Indoor).count { it.deviceType.value != 52 })
        assertNotNull(Device.get(52, PositionType.Indoor))
        assertEquals(26, Realm.getDefaultInstance().where(Device::class.java).findAll().size)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.InDoor).visibility)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.Outdoor).visibility)

        // SMS is asked first, then location; with location granted the SMS request is the last one.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // With location already granted, a second launcher instance asks for SEND_SMS alone.
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(Manifest.permission.SEND_SMS, shadowOf(again).lastRequestedPermission.requestedPermissions.single())
    }

    @Test
    fun barOverlayIsReplacedAndGoesWithItsScreen() {
        // The overlay is the one window without a title
        fun overlays(): Int {
            // Idling first lets pending window additions and removals take effect before the roots
            // are counted.
            shadowOf(Looper.getMainLooper()).idle()
            return WindowManagerGlobal.getInstance().viewRootNames.count { it.startsWith("/") }
        }
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        screen.get().hideBars()
        // A second hideBars call replaces the overlay rather than adding one, so the count stays
        // 1.
        screen.get().hideBars()
        assertEquals(1, overlays())
        screen.pause().stop().destroy()
        assertEquals(0, overlays())
    }
}
