package com.brivanor.hms.alpha

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.brivanor.hms.alpha.Controller.Camera.CameraList
import com.brivanor.hms.alpha.Model.Manager
import com.brivanor.hms.alpha.Model.Realm.Camera
import java.io.Closeable
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import standin.CameraCentre

/** The camera list against the camera centre stand-in (AlphaCenter.local -> 127.0.0.4:8092). */
@RunWith(RobolectricTestRunner::class)
class CameraListTest {
    private val screens = mutableListOf<ActivityController<CameraList>>()
    private var centre: Closeable? = null

    @Before
    fun setUp() {
        Manager.addresses = hashMapOf("alphacenter" to "127.0.0.4")
    }

    @After
    fun tearDown() {
        screens.forEach { it.destroy() }
        centre?.close()
    }

    private fun open() = Robolectric.buildActivity(CameraList::class.java).setup().also { screens += it }.get()

    private fun waitFor(step: Duration = Duration.ZERO, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(step)
            Thread.sleep(20)
        }
    }

    private fun dialog() = ShadowDialog.getLatestDialog() as MaterialDialog

    private fun count(screen: CameraList) = screen.findViewById<ListView>(R.id.listview).adapter.count

    private fun rows(screen: CameraList) = screen.findViewById<ListView>(R.id.listview).let { lv ->
        (0 until lv.adapter.count).map { lv.adapter.getView(it, null, lv) }
    }

    private fun name(row: View) = row.findViewById<TextView>(R.id.textview1).text.toString()

    /** Taps Scan, picks camera [index] in the choice, enters user and password, waits for the new row. */
    private fun addCamera(screen: CameraList, index: Int, user: String, pass: String) {
        val before = count(screen)
        screen.findViewById<View>(R.id.rightBtn).performClick()
        waitFor(Duration.ofMillis(20)) { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.items != null }
        val rv = dialog().recyclerView
        rv.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 800, 1200)
        rv.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        for (text in listOf(user, pass)) {
            dialog().inputEditText!!.setText(text)
            dialog().getActionButton(DialogAction.POSITIVE).performClick()
        }
        waitFor(Duration.ofMillis(20)) { count(screen) > before }
        assertFalse(screen.loading.isShowing)
    }

    @Test
    fun scanChooseAndEnterCredentialsThenOpenRenameDelete() {
        centre = CameraCentre("127.0.0.4", 8092)
        val screen = open()
        addCamera(screen, 0, "admin", "secret")
        // The centre put the credentials into the URL itself: stored as it came.
        assertEquals("rtsp://admin:secret@192.168.1.21:554/live", Camera.all().single().address)
        assertEquals("Front door", name(rows(screen).single()))

        rows(screen).single().performClick()
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse("rtsp://admin:secret@192.168.1.21:554/live"), intent.data)

        rows(screen).single().findViewById<View>(R.id.on).performClick()
        dialog().getActionButton(DialogAction.POSITIVE).performClick()
        assertEquals("Front door", dialog().inputEditText!!.text.toString())
        dialog().inputEditText!!.setText("Porch")
        dialog().getActionButton(DialogAction.POSITIVE).performClick()
        assertEquals("Porch", Camera.all().single().name)
        assertEquals("Porch", name(rows(screen).single()))

        rows(screen).single().findViewById<View>(R.id.on).performClick()
        dialog().getActionButton(DialogAction.NEGATIVE).performClick()
        assertTrue(Camera.all().isEmpty())
        assertTrue(rows(screen).isEmpty())
    }

    @Test
    fun urlWithoutCredentialsGetsThemAndSecondScanUsesOpenConnection() {
        centre = CameraCentre("127.0.0.4", 8092)
        val screen = open()
        addCamera(screen, 2, "admin", "secret")
        addCamera(screen, 1, "guest", "1234")
        assertEquals(listOf("rtsp://admin:secret@192.168.1.23:554/live", "rtsp://guest:1234@192.168.1.22:554/live"),
            Camera.all().map { it.address })
        assertEquals(listOf("Garage", "Garden"), rows(screen).map { name(it) })
        // A recycled row shows and opens the camera at its own position.
        val lv = screen.findViewById<ListView>(R.id.listview)
        val reused = lv.adapter.getView(1, lv.adapter.getView(0, null, lv), lv)
        assertEquals("Garden", name(reused))
        reused.performClick()
        assertEquals(Uri.parse("rtsp://guest:1234@192.168.1.22:554/live"), shadowOf(screen).nextStartedActivity.data)
    }

    @Test
    fun secondScanWithoutReplyClosesTheWait() {
        // A centre that answers the first scan and then stays silent.
        val server = ServerSocket().apply { reuseAddress = true; bind(InetSocketAddress("127.0.0.4", 8092)) }
        var client: Closeable? = null
        centre = Closeable { client?.close(); server.close() }
        Thread {
            server.accept().also { client = it }.use {
                it.getInputStream().read(ByteArray(256))
                it.getOutputStream().write("""{"command":"cam_scan","result":[{"name":"Porch","address":"10.0.0.9"}]}""".toByteArray())
                while (it.getInputStream().read(ByteArray(256)) >= 0) Unit
            }
        }.apply { isDaemon = true }.start()
        val screen = open()
        screen.findViewById<View>(R.id.rightBtn).performClick()
        waitFor(Duration.ofMillis(20)) { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.items != null }
        screen.findViewById<View>(R.id.rightBtn).performClick()
        assertTrue(screen.loading.isShowing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8))
        assertFalse(screen.loading.isShowing)
    }

    @Test
    fun replyNotJsonOrNoCentreClosesTheWait() {
        // A screen opened and left without a scan must not react to the next screen's replies.
        open()
        screens.removeAt(0).destroy()
        // A centre that answers with plain text.
        val server = ServerSocket().apply { reuseAddress = true; bind(InetSocketAddress("127.0.0.4", 8092)) }
        centre = server
        Thread {
            server.accept().use { it.getInputStream().read(ByteArray(256)); it.getOutputStream().write("busy".toByteArray()) }
        }.apply { isDaemon = true }.start()
        val screen = open()
        screen.findViewById<View>(R.id.rightBtn).performClick()
        waitFor { !screen.loading.isShowing }
        assertTrue(ShadowDialog.getLatestDialog() !is MaterialDialog)
        assertTrue(Camera.all().isEmpty())

        // No camera centre: the connect gives up (about 3 s of retries, before the 8 s timeout).
        server.close()
        val other = open()
        val start = SystemClock.uptimeMillis()
        other.findViewById<View>(R.id.rightBtn).performClick()
        // The clock goes on to each retry the app schedules, never by itself to the 8 s timeout, however slowly the refusals come.
        waitFor {
            val looper = shadowOf(Looper.getMainLooper())
            looper.idle()
            val next = looper.nextScheduledTaskTime.toMillis()
            if (next > SystemClock.uptimeMillis() && next < start + 8000) looper.idleFor(Duration.ofMillis(next - SystemClock.uptimeMillis()))
            !other.loading.isShowing
        }
        assertTrue(SystemClock.uptimeMillis() - start < 8000)
    }
}
