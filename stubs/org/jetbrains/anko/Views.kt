/*
 * A small stand-in for the Anko library (org.jetbrains.anko: ImageView.imageBitmap), written for
 * this project from its callers; it is not the library's code.
 */
package org.jetbrains.anko

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView

/** The bitmap the image view shows; setting it calls setImageBitmap. */
var ImageView.imageBitmap: Bitmap?
    get() = (drawable as? BitmapDrawable)?.bitmap
    set(value) = setImageBitmap(value)
