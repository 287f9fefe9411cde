package com.brivanor.hms.alpha.View

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.content.Context
import android.graphics.PixelFormat
import android.support.v4.app.FragmentActivity
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import java.util.WeakHashMap

import com.brivanor.hms.alpha.R

// The overlay each activity shows: a later call replaces it, and the activity's end removes it.
private val overlays = WeakHashMap<FragmentActivity, View>()

// Covers the top of the screen with a primary-coloured overlay view.
fun FragmentActivity.hideBars() {
    // Uses the application context so the window manager outlives this activity.
    val manager = applicationContext
            .getSystemService(Context.WINDOW_SERVICE) as WindowManager

    val localLayoutParams = WindowManager.LayoutParams()
    // A system-level window type draws above the status bar but needs overlay permission.
    localLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
    localLayoutParams.gravity = Gravity.TOP

    // Flags let touches pass to windows below and let the view extend into the status bar area.
    localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)

    localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
    // Height is 25 raw pixels, not dp, so coverage varies with screen density.
    localLayoutParams.height = 25
    localLayoutParams.format = PixelFormat.RGB_565

    val statusView = RelativeLayout(this)
    statusView.setBackgroundColor(resources.getColor(R.color.colorPrimary))
    val old = overlays.put(this, statusView)
    if (old != null) manager.removeView(old)
    else lifecycle.addObserver(object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun removeOverlay() {
            overlays.remove(this@hideBars)?.let { manager.removeView(it) }
        }
    })
    manager.addView(statusView, localLayoutParams)
}
