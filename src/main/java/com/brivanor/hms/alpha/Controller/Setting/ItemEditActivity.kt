/*
 * Lets the user edit the shared Manager.item: the views start from the item's image, favourite
 * flag, title and a switch set from Function.hasItem. Next and previous buttons step through
 * candidate image names for the item's device type, previewing the on or off picture to match the
 * item's status. Browsing never changes the item, because showImages only stores a closure in
 * setImages. The confirm button writes the favourite flag, the title and that last stored image
 * pair back to Manager.item, then closes the activity.
 */
package com.brivanor.hms.alpha.Controller.Setting

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Switch
import android.widget.Toast
import com.brivanor.hms.alpha.Controller.Base.AlphaActivity
import com.brivanor.hms.alpha.Model.Enum.DeviceType
import com.brivanor.hms.alpha.Model.Manager
import com.brivanor.hms.alpha.Model.Realm.Function
import com.brivanor.hms.alpha.R
import com.brivanor.hms.alpha.Utils.Image
import java.io.FileNotFoundException
import org.jetbrains.anko.sdk25.coroutines.onClick

class ItemEditActivity : AlphaActivity() {
    lateinit var image: ImageView
    /**
     * Each name becomes an asset path such as "Bitlamp/bit_door-on" or "-off". Index 0 is the
     * first one previewed, so for most light types it is the type's own name.
     */
    var items: HashMap<DeviceType,Array<String>> = hashMapOf(
            DeviceType.Doors to arrayOf("door","door2","door3"),
            DeviceType.alarm to arrayOf("alarm","status","status2"),
            DeviceType.carpet to arrayOf("carpet","carpet2"),
            DeviceType.cooling to arrayOf("cooling","status","status2"),
            DeviceType.alone to arrayOf("alone","alarm","status","status2"),
            DeviceType.eco to arrayOf("status","status2"),
            DeviceType.elevator to arrayOf("elevator","status","status2"),
            DeviceType.freshener to arrayOf("freshener","freshener"),
            DeviceType.gasvalve to arrayOf("status","status2"),
            DeviceType.guest to arrayOf("status","status2"),
            DeviceType.heating to arrayOf("heating","status","status2"),
            DeviceType.security to arrayOf("security","alarm","status","status2"),
            DeviceType.scenario to arrayOf("status","status2"),
            DeviceType.smartoutlet to arrayOf("smartoutlet","status","status2"),
            DeviceType.telephoner to arrayOf("status","status2"),
            DeviceType.tv to arrayOf("tv","status","status2"),
            DeviceType.watering to arrayOf("watering","status","status2"),
            DeviceType.area to arrayOf("area","entry","hall","halogen","kitchen","room","toilet","view"),
            DeviceType.entry to arrayOf("entry","area","hall","halogen","kitchen","room","toilet","view"),
            DeviceType.Hall to arrayOf("hall","entry","area","halogen","kitchen","room","toilet","view"),
            DeviceType.halogen to arrayOf("halogen","entry","hall","area","kitchen","room","toilet","view"),
            DeviceType.kitchen to arrayOf("kitchen","entry","hall","halogen","area","room","toilet","view"),
            DeviceType.room to arrayOf("room","entry","hall","halogen","kitchen","area","toilet","view"),
            DeviceType.toilet to arrayOf("toilet","entry","hall","halogen","kitchen","room","area","view"),
            DeviceType.view to arrayOf("view","entry","hall","halogen","kitchen","room","toilet","area"),
            DeviceType.unvisiblelight to arrayOf("unvisiblelight","entry","hall","halogen","kitchen","room","area","view"),
            DeviceType.pool to arrayOf("pool","entry","hall","halogen","kitchen","room","toilet","view")
    )
    /**
     * Assigned only in onActivityResult and shown in the image view; the confirm handler never
     * reads it.
     */
    private var selectedImage: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_item_edit)
        // Both !! operators throw if the item has no device or if its deviceType has no entry in
        // items.
        val names = items[Manager.item.device!!.deviceType]!!
        image = findViewById(R.id.image)
        // The showImages() call below replaces this at once with the preview of names[0].
        image.setImageBitmap(Manager.item.getImage(ctx))
        val rSwitch = findViewById<Switch>(R.id.rSwitch)
        rSwitch.isChecked = Manager.item.fav
        val bSwitch = findViewById<Switch>(R.id.bSwitch)
        // This switch only displays the current state; the confirm handler does not read it.
        bSwitch.isChecked = Function.hasItem(Manager.item)
        val title = findViewById<EditText>(R.id.edittext)
        title.setText(Manager.item.title)


        // The lambdas below share this index into names. The button guards keep it between 0 and
        // names.size-1.
        var pointer = 0
        // Stays null until the first showImages call. Each later call replaces it, so only the
        // pair for the last name shown is applied.
        var setImages: (() -> Unit)? = null
        // Previews the image for the current name and keeps it to be saved on confirm
        val showImages = {
            val nm = names[pointer]
            val on = "Bitlamp/bit_"+nm+"-on"
            val off = "Bitlamp/bit_"+nm+"-off"

            if (Manager.item.status) image.setImageBitmap(Image.load(ctx,on))
            else image.setImageBitmap(Image.load(ctx,off))
            setImages = {
                Manager.item.image_on = Image.load(ctx,on)
                Manager.item.image_off = Image.load(ctx,off)

            }

        }
        // Runs once at start, so confirming without browsing applies names[0]. For Doors that is
        // bit_door-on and bit_door-off.
        showImages()

        findViewById<Button>(R.id.next).onClick {
            // Stops at the last name and does not wrap: with three names, pointer stops at 2.
            if (pointer < names.size-1) {
                pointer++
                showImages()
            }
        }
        findViewById<Button>(R.id.prv).onClick {
            // Stops at the first name at index 0 and does not wrap to the end.
            if (pointer > 0) {
                pointer--
                showImages()
            }
        }
        findViewById<Button>(R.id.button).onClick {
            Manager.item.fav = rSwitch.isChecked
            Manager.item.title = title.text.toString()
            // Loads both images from assets again at this point and stores both, whatever the
            // item's status. The safe call skips this if setImages was never set.
            setImages?.invoke()
            finish()
        }
    }

    override fun onActivityResult(reqCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(reqCode, resultCode, data)
        // Any result other than RESULT_OK skips decoding and shows a long toast instead.
        if (resultCode == RESULT_OK)
            try {

                // The !! throws if the result Intent carries no URI.
                val imageUri = data?.data!!
                val imageStream = contentResolver.openInputStream(imageUri)
                selectedImage = imageStream.use { BitmapFactory.decodeStream(it) } ?: throw FileNotFoundException()
                image.setImageBitmap(selectedImage!!)
            } catch (e: FileNotFoundException) {
                // Only a FileNotFoundException (a missing file, or one that holds no picture) is
                // caught here; it is logged and a long toast is shown.
                e.printStackTrace()
                Toast.makeText(this, "فایل پیدا نشد!", Toast.LENGTH_LONG).show()
            }
        else Toast.makeText(this, "عکسی انتخاب نشده است!", Toast.LENGTH_LONG).show()
    }
}
