/*
 * Drives the support screens. Each of eight help rows must start HelpPageActivity with its own
 * background picture and a title, and the about screen's call button and the report-error
 * spinner's toast are checked. Each started intent is taken from the shadow's queue and used to
 * build the page, so the page sees what the row sent.
 */
package com.brivanor.hms.alpha.misc

import android.os.Looper
import android.view.View
import android.widget.Spinner
import com.brivanor.hms.alpha.Controller.Support.AboutUsActivity
import com.brivanor.hms.alpha.Controller.Support.HelpMainActivity
import com.brivanor.hms.alpha.Controller.Support.HelpPageActivity
import com.brivanor.hms.alpha.Controller.Support.ReportErrorActivity
import com.brivanor.hms.alpha.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowListPopupWindow
import org.robolectric.shadows.ShadowToast

/** Help topics, about us, report error. */
@RunWith(RobolectricTestRunner::class)
class SupportScreensTest {
    @Test
    fun eachHelpRowOpensItsOwnPage() {
        val help = Robolectric.buildActivity(HelpMainActivity::class.java).setup().get()
        // rows and pictures are parallel: clicking rows[i] must show pictures[i], so the two lists
        // change together.
        val rows = listOf(R.id.amniati, R.id.avalie, R.id.gsm, R.id.etesal, R.id.hazf, R.id.yadavar, R.id.darbare, R.id.mianbor)
        val pictures = listOf(R.drawable.securityhelp, R.drawable.initialhelp, R.drawable.gsmhelp, R.drawable.modemhelp,
                R.drawable.deletehelp, R.drawable.reminderhelp, R.drawable.aboutus, R.drawable.runnerhelp)
        // A set, so equal titles collapse and the count of 8 below also requires all eight to
        // differ.
        val titles = mutableSetOf<String>()
        rows.forEachIndexed { i, row ->
            help.findViewById<View>(row).performClick()
            // nextStartedActivity takes the intent off the queue, so each row is checked against
            // its own; it is null if the click started nothing.
            val intent = shadowOf(help).nextStartedActivity
            assertEquals(HelpPageActivity::class.java.name, intent.component!!.className)
            val page = Robolectric.buildActivity(HelpPageActivity::class.java, intent).setup().get()
            val bg = page.findViewById<View>(R.id.backg).background
            assertEquals(pictures[i], shadowOf(bg).createdFromResId)
            titles.add(page.titleLabel!!.text.toString())
        }
        assertEquals(8, titles.filter { it.isNotBlank() }.size)
    }

    @Test
    fun aboutOpensAndReportSpinnerToastsChoice() {
        val about = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        // performClick returns true only when a click listener ran.
        assertTrue(about.findViewById<View>(R.id.callbtn).performClick())

        // The spinner reports a choice with its row view, as on a device (Robolectric's own stand-in passes none).
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        // The property is cleared in finally so it does not reach later tests in the same run.
        try {
            val report = Robolectric.buildActivity(ReportErrorActivity::class.java).setup().visible().get()
            val spinner = report.findViewById<Spinner>(R.id.spinner)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(3, spinner.adapter.count)
            spinner.performClick()
            ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(1)
            shadowOf(Looper.getMainLooper()).idle()
            // The expected text is built from the adapter's item at position 1, the one clicked,
            // not from a fixed name.
            assertEquals("Entekhab shoma: " + spinner.adapter.getItem(1), ShadowToast.getTextOfLatestToast())
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection")
        }
    }
}
