/*
 * Opens the device settings hub under Robolectric and checks that the Wi-Fi, Bluetooth and Display
 * buttons each start their screen. It also checks that a long press on the hidden section,
 * followed by a password typed into the dialog, starts the system settings only when the password
 * is right.
 */
package com.brivanor.hms.alpha.misc

import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.Button
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.brivanor.hms.alpha.Controller.Setting.DeviceDisplaySettings
import com.brivanor.hms.alpha.Controller.Setting.DeviceSettingActivity
import com.brivanor.hms.alpha.Controller.Setting.SettingActivity
import com.brivanor.hms.alpha.Controller.Setting.WifiSettingActivity
import com.brivanor.hms.alpha.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The device settings hub's buttons and its password-gated hidden section. */
@RunWith(RobolectricTestRunner::class)
class DeviceSettingTest {
    /**
     * JUnit builds a new test instance for each test method, so every test gets its own freshly
     * set-up activity.
     */
    private val activity = Robolectric.buildActivity(DeviceSettingActivity::class.java).setup().get()

    private fun button(text: String): Button {
        val root = activity.findViewById<View>(android.R.id.content)
        val found = ArrayList<View>()
        // Android collects views whose text contains the search text, ignoring case, and single()
        // then fails the test unless exactly one of the matches is a Button.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        return found.filterIsInstance<Button>().single()
    }

    private fun enterHiddenPassword(password: String) {
        activity.findViewById<View>(R.id.hiddenSection).performLongClick()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        dialog.inputEditText!!.setText(password)
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        // Idling lets main-looper work queued by the positive click finish before the test reads
        // the started activities.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun buttonsOpenTheirScreensAndRightPasswordOpensSystemSettings() {
        val expected = mapOf("Wi-Fi" to WifiSettingActivity::class.java, "Bluetooth" to SettingActivity::class.java,
                "Display" to DeviceDisplaySettings::class.java)
        for ((text, screen) in expected) {
            button(text).performClick()
            // nextStartedActivity removes the intent it returns, so each pass reads only the
            // intent its own click started.
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
        enterHiddenPassword("22334455")
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun wrongPasswordOpensNothing() {
        enterHiddenPassword("12345678")
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
