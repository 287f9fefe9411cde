/*
 * Loads a bitmap from the app's assets under images/, trying png, jpg and jpeg in that order. It
 * returns the first file that opens and decodes.
 */
package com.brivanor.hms.alpha.Utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.IOException

object Image {

    fun load(ctx: Context, name: String): Bitmap {
        val extensions = arrayOf("png", "jpg", "jpeg")

        extensions.forEach {
            val bit = getBitmapFromAsset(ctx, "images/$name.$it")
            if (bit != null)
                return bit
        }

        // This is reached only when every extension failed, so this png retry also yields null and
        // the !! throws NullPointerException.
        return getBitmapFromAsset(ctx, "images/$name.png")!!
    }

    // Returns null when the asset can't be opened, so the next extension can be tried
    fun getBitmapFromAsset(context: Context, filePath: String): Bitmap? {
        val assetManager = context.assets
        var bitmap: Bitmap? = null
        try {
            val istr = assetManager.open(filePath)
            bitmap = istr.use { BitmapFactory.decodeStream(it) }
        } catch (ignored: IOException) {
        }
        return bitmap
    }
}
