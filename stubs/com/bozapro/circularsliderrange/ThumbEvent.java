/*
 * A small stand-in for the circular range slider library (com.bozapro.circularsliderrange),
 * written for this project from its callers; it is not the library's code.
 */
package com.bozapro.circularsliderrange;

/** A thumb being pressed or released. */
public enum ThumbEvent {
    THUMB_PRESSED,
    THUMB_RELEASED
}
