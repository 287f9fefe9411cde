/*
 * A small stand-in for the Anko library (org.jetbrains.anko.sdk25.coroutines listener helpers),
 * written for this project from its callers; it is not the library's code. The handlers are plain
 * lambdas with no receiver of their own, so `this` inside them stays the caller's object, and they
 * run at once on the thread that delivers the event (the main thread).
 */
package org.jetbrains.anko.sdk25.coroutines

import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar

/** Calls [handler] with the clicked view on every click. */
fun View.onClick(handler: (v: View?) -> Unit) {
    setOnClickListener { v -> handler(v) }
}

/** Calls [handler] on a long press and consumes it, so no click follows the long press. */
fun View.onLongClick(handler: (v: View?) -> Unit) {
    setOnLongClickListener { v ->
        handler(v)
        true
    }
}

/**
 * Calls [handler] with every touch event; the event is not consumed, so the view's own handling
 * (clicks, a seek bar's dragging) still takes place.
 */
fun View.onTouch(handler: (v: View, event: MotionEvent) -> Unit) {
    setOnTouchListener { v, event ->
        handler(v, event)
        false
    }
}

/**
 * Calls [onMoved] whenever the user moves the seek bar (progress changes coming from the user);
 * progress set by code does not call it. The new position is then the seek bar's progress.
 */
fun SeekBar.onSeekBarChangeListener(onMoved: () -> Unit) {
    setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            if (fromUser) onMoved()
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {}
        override fun onStopTrackingTouch(seekBar: SeekBar?) {}
    })
}
