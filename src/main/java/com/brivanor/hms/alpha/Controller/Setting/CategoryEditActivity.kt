/*
 * Lets the user rename the current Manager.device and give it a new picture from the gallery.
 * onCreate fills the image and text field from Manager.device. Tapping the image launches a
 * picker, and onActivityResult decodes the chosen content into selectedImage and previews it.
 * Nothing is written back until save, which sets the name every time and the image only when one
 * was picked, then closes the screen.
 */
package com.brivanor.hms.alpha.Controller.Setting

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import com.brivanor.hms.alpha.Controller.Base.AlphaActivity
import com.brivanor.hms.alpha.Model.Manager
import com.brivanor.hms.alpha.R

import java.io.FileNotFoundException

import org.jetbrains.anko.sdk25.coroutines.onClick

class CategoryEditActivity : AlphaActivity() {

    lateinit var image: ImageView
    /**
     * Holds the decoded pick until save. It stays null when nothing was picked, so the device
     * keeps its old image.
     */
    private var selectedImage: Bitmap? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_editpage)
        image = findViewById(R.id.image)
        image.setImageBitmap(Manager.device.getImage(ctx))
        //name
        val title: EditText = findViewById(R.id.edittext)
        title.setText(Manager.device.name)

        val saveBtn: Button = findViewById(R.id.button)


        image.setOnClickListener {
            val photoPickerIntent = Intent(Intent.ACTION_PICK)
            photoPickerIntent.type = "image/*"
            // Request code 1 is sent here, but onActivityResult never checks it, so any result
            // arriving at this activity is treated as a picked image.
            startActivityForResult(photoPickerIntent, 1)
        }

        saveBtn.onClick {
            Manager.device.name = title.text.toString()
               // The name is taken from the field even if it was not edited, so an unchanged field
               // rewrites the same value.
               selectedImage?.let { Manager.device.image = it }
            finish()
        }
    }


    override fun onActivityResult(reqCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(reqCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            try {
                val imageUri = data?.data
                val imageStream = contentResolver.openInputStream(imageUri!!)
                selectedImage = imageStream.use { BitmapFactory.decodeStream(it) } ?: throw FileNotFoundException()
                image.setImageBitmap(selectedImage!!)
            } catch (e: FileNotFoundException) {
                // If the file is missing or holds no picture, selectedImage keeps its previous
                // value and the user sees a long error toast instead.
                e.printStackTrace()
                Toast.makeText(this, "فایل پیدا نشد!", Toast.LENGTH_LONG).show()
            }

        } else {
            // Cancelling the picker leaves selectedImage and the preview unchanged.
            Toast.makeText(this, "عکسی انتخاب نشده است!", Toast.LENGTH_LONG).show()
        }
    }
}
