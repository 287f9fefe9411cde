/*
 * Holds one settings row: name, subtitle, optional top label, an icon loaded from a drawable
 * resource id, and a click action.
 */
package com.brivanor.hms.alpha.Model.Other

import android.content.Context
import android.graphics.drawable.Drawable

class SettingField(
    ctx: Context,
    _name: String,
    _subtitle: String,
    _img: Int,
    _action: () -> Unit,
    _top: String = ""
) {
    val top: String = _top
    /**
     * The drawable is loaded once during construction, so a bad resource id makes the constructor
     * throw.
     */
    val img: Drawable = ctx.resources.getDrawable(_img)
    val name: String = _name
    val subtitle: String = _subtitle
    val action: () -> Unit = _action
}
