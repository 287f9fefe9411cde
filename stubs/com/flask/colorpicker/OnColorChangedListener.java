/*
 * A small stand-in for the colour picker library (com.flask.colorpicker), written for this project
 * from its callers; it is not the library's code.
 */
package com.flask.colorpicker;

/** Hears the colour a ColorPickerView has picked. */
public interface OnColorChangedListener {
    void onColorChanged(int selectedColor);
}
