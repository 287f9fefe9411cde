package com.brivanor.hms.alpha

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import com.brivanor.hms.alpha.Controller.Camera.CameraList
import com.brivanor.hms.alpha.Controller.CategoryActivity
import com.brivanor.hms.alpha.Controller.Lighting.LightingListActivity
import com.brivanor.hms.alpha.Controller.Music.MusicActivity
import com.brivanor.hms.alpha.Controller.Remote.RemoteList
import com.brivanor.hms.alpha.Controller.Setting.CategoryEditActivity
import com.brivanor.hms.alpha.Controller.Setting.DeviceSettingActivity
import com.brivanor.hms.alpha.Controller.Setting.SettingActivity
import com.brivanor.hms.alpha.Controller.Support.AboutUsActivity
import com.brivanor.hms.alpha.Controller.Support.HelpMainActivity
import com.brivanor.hms.alpha.Controller.Support.ReportErrorActivity
import com.brivanor.hms.alpha.Model.Enum.GroupType
import com.brivanor.hms.alpha.Model.Enum.PositionType
import com.brivanor.hms.alpha.Model.Realm.Device
import com.brivanor.hms.alpha.Model.Realm.User
import com.brivanor.hms.alpha.Utils.getLocal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBitmapFactory
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class CategoryTest : BusScreenTest() {

    private fun names(activity: CategoryActivity, id: Int): List<String> {
        val grid = activity.findViewById<GridView>(id)
        return (0 until grid.adapter.count).map { grid.adapter.getView(it, null, grid).findViewById<TextView>(R.id.name).text.toString() }
    }

    private fun opened(activity: Activity) = shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun gridsHoldCurrentDevicesAndToolbarOpensScreens() {
        val app = RuntimeEnvironment.getApplication()
        Device.add(app, 27, PositionType.Outdoor)   // outdoor: in no indoor grid
        User.getSelectedUser().revision = 2
        Device.add(app, 30, PositionType.Indoor)    // another revision's pool
        User.getSelectedUser().revision = 1
        val controller = category()
        val activity = controller.get()

        assertEquals(listOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 21, 26, 28, 32).map { getLocal("$it") }, names(activity, R.id.local))
        assertEquals(listOf(14, 15, 17, 18, 19, 20, 23, 24, 25, 29, 30, 31).map { getLocal("$it") }, names(activity, R.id.central))
        assertNull(activity.findViewById<android.widget.ListView>(R.id.drList).adapter)   // no favourites yet
        val title = activity.findViewById<TextView>(R.id.titleLabel)
        assertEquals(getLocal("local-controll") + "(" + getLocal("demo") + ")", title.text.toString())

        mapOf(R.id.help to HelpMainActivity::class.java, R.id.contact to AboutUsActivity::class.java,
                R.id.remindicon to ReportErrorActivity::class.java, R.id.settingicon to SettingActivity::class.java).forEach { (id, screen) ->
            activity.findViewById<View>(id).performClick()
            assertEquals(screen.name, opened(activity))
        }
        val indoor = activity.findViewById<View>(R.id.indooricon)
        indoor.performLongClick()
        assertEquals(DeviceSettingActivity::class.java.name, opened(activity))
        assertFalse(activity.isFinishing)

        // back from another screen with revision 2: its devices only, and no demo label
        User.getSelectedUser().revision = 2
        controller.pause().resume()
        assertEquals(emptyList<String>(), names(activity, R.id.local))
        assertEquals(listOf(getLocal("30")), names(activity, R.id.central))
        assertEquals(getLocal("local-controll"), title.text.toString())

        indoor.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun gridTapRoutesByDeviceType() {
        Device.add(RuntimeEnvironment.getApplication(), 52, PositionType.Indoor)
        val activity = category().get()
        mapOf(18 to MusicActivity::class.java, 20 to RemoteList::class.java,
                29 to LightingListActivity::class.java, 19 to CameraList::class.java).forEach { (type, screen) ->
            cell(activity, type).performClick()
            assertEquals(screen.name, opened(activity))
        }

        // 52 starts the external app only when it is installed
        cell(activity, 52).performClick()
        assertNull(opened(activity))
        val launcher = ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.smartd.smartd"; name = "com.smartd.smartd.Main" }
        }
        shadowOf(activity.packageManager).addResolveInfoForIntent(
                Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.smartd.smartd"), launcher)
        cell(activity, 52).performClick()
        assertEquals(ComponentName("com.smartd.smartd", "com.smartd.smartd.Main"), shadowOf(activity).nextStartedActivity.component)

        openItems(activity, 8)   // a plain device: command 4, then its item list
        assertEquals("4:8:1", bus.received().first())
    }

    @Test
    fun scrolledGridCellsShowAndOpenTheirOwnDevices() {
        val activity = category().get()
        val grid = activity.findViewById<GridView>(R.id.local)
        scrollToEnd(grid)
        val devices = Device.items(PositionType.Indoor, GroupType.Local)
        (0 until grid.childCount).forEach {
            assertEquals(devices[grid.firstVisiblePosition + it]!!.name, grid.getChildAt(it).findViewById<TextView>(R.id.name).text.toString())
        }

        // The last cell is the device of type 32: its request goes out and its item list opens with id 32.
        openItems(activity, 32, tap = grid.getChildAt(grid.childCount - 1))
    }

    @Test
    fun longPressEditsDeviceNameAndImage() {
        val controller = category()
        val activity = controller.get()
        cell(activity, 8).performLongClick()
        val edit = Robolectric.buildActivity(CategoryEditActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val image = edit.findViewById<View>(R.id.image)

        // a cancelled pick keeps the picture and says so
        image.performClick()
        val pick = shadowOf(edit).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK, pick.action)
        shadowOf(edit).receiveResult(pick, Activity.RESULT_CANCELED, null)
        assertEquals("عکسی انتخاب نشده است!", ShadowToast.getTextOfLatestToast())
        // so does a pick that holds no picture
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        val text = Uri.parse("content://media/external/file/8")
        shadowOf(edit.contentResolver).registerInputStream(text, ByteArrayInputStream("no picture".toByteArray()))
        image.performClick()
        shadowOf(edit).receiveResult(shadowOf(edit).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(text))
        assertEquals("فایل پیدا نشد!", ShadowToast.getTextOfLatestToast())

        val uri = Uri.parse("content://media/external/images/media/7")
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(edit.contentResolver).registerInputStream(uri, ByteArrayInputStream(png.toByteArray()))
        image.performClick()
        shadowOf(edit).receiveResult(shadowOf(edit).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        edit.findViewById<EditText>(R.id.edittext).setText("Garden")
        edit.findViewById<View>(R.id.button).performClick()

        assertTrue(edit.isFinishing)
        assertEquals(3, Device.get(8)!!.getImage(edit).width)
        controller.pause().resume()
        assertEquals("Garden", cell(activity, 8).findViewById<TextView>(R.id.name).text.toString())
        // Opened again, the edit screen shows the saved picture.
        cell(activity, 8).performLongClick()
        val again = Robolectric.buildActivity(CategoryEditActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertEquals(3, (again.findViewById<ImageView>(R.id.image).drawable as BitmapDrawable).bitmap.width)
    }
}
