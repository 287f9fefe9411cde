/*
 * A text view that can take its text and a named size from XML attributes. Only the two-argument
 * constructor reads them, as used when inflating a layout with attributes. It looks the text up
 * through getLocal and turns the size name into a step times Manager.modifier.
 */
package com.brivanor.hms.alpha.View

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

import com.brivanor.hms.alpha.Model.Manager
import com.brivanor.hms.alpha.R
import com.brivanor.hms.alpha.Utils.getLocal

class BrivanorTextView : AppCompatTextView {
    /**
     * Only read inside the attribute constructor, so assigning it later does not change textSize.
     */
    var textCustomSize = "m"

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val arr = context.obtainStyledAttributes(attrs, R.styleable.BrivanorTextView)
        // The size attribute; an absent value leaves the default "m".
        if (arr.hasValue(R.styleable.BrivanorTextView_brivanorTextSize)) {
            textCustomSize = arr.getString(R.styleable.BrivanorTextView_brivanorTextSize).toString()
        }
        // The text attribute is a key passed through getLocal before display.
        if (arr.hasValue(R.styleable.BrivanorTextView_brivanorText)) {
            text = getLocal(arr.getString(R.styleable.BrivanorTextView_brivanorText).toString())
        }
        // The typed array is released only after both attributes are read, and must not be touched
        // afterwards.
        arr.recycle()
        var textsize = 0f
        // Each step from "xxs" to "xxl" adds one unit; for example "l" with a modifier of 3 gives
        // 6 × 3 = 18. Any other name leaves textsize at 0.
        when (textCustomSize) {
            "xxs" -> {
                textsize = 2f * Manager.modifier
            }
            "xs" -> {
                textsize = 3f * Manager.modifier
            }
            "s" -> {
                textsize = 4f * Manager.modifier
            }
            "m" -> {
                textsize = 5f * Manager.modifier
            }
            "l" -> {
                textsize = 6f * Manager.modifier
            }
            "xl" -> {
                textsize = 7f * Manager.modifier
            }
            "xxl" -> {
                textsize = 8f * Manager.modifier
            }
        }
        // The single-float setter treats the value as scaled pixels.
        textSize = textsize
    }

    constructor(context: Context, attrs: AttributeSet, default_style: Int) : super(context, attrs, default_style)
}
