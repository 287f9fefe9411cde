/*
 * A small stand-in for the WheelView library (com.lukedeighton.wheelview), written for this project
 * from its callers; it is not the library's code.
 */
package com.lukedeighton.wheelview.adapter;

import android.graphics.drawable.Drawable;

/** Supplies the items a WheelView draws round its circle. */
public interface WheelAdapter {
    int getCount();

    Drawable getDrawable(int position);
}
