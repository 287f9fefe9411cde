/*
 * Shows a static display settings layout. onCreate only inflates it and attaches no behaviour of
 * its own.
 */
package com.brivanor.hms.alpha.Controller.Setting

import android.os.Bundle

import com.brivanor.hms.alpha.Controller.Base.AlphaActivity
import com.brivanor.hms.alpha.R

class DeviceDisplaySettings : AlphaActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_display_settings)
    }
}
