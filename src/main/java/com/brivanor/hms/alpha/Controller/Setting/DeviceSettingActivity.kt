/*
 * Hub screen for device settings. The wifi, bluetooth and display handlers are bound as view click
 * callbacks and each start another activity. A hidden long press gives a path to the system
 * Settings screen, gated by a fixed password.
 */
package com.brivanor.hms.alpha.Controller.Setting

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View

import com.brivanor.hms.alpha.Controller.Base.AlphaActivity
import com.brivanor.hms.alpha.Model.Manager
import com.brivanor.hms.alpha.R

import org.jetbrains.anko.sdk25.coroutines.onLongClick

class DeviceSettingActivity : AlphaActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_setting)
        val v = findViewById<View>(R.id.hiddenSection)
        // Long press on the hidden section asks for a password before opening the system settings
        v.onLongClick {
            Manager.input(ctx, "کلمه عبور را وارد کنید", {
                // The when has no else branch, so a wrong entry is silently ignored. The empty
                // second lambda also makes cancelling do nothing.
                when (it) {
                    "22334455" -> ctx.startActivity(Intent(Settings.ACTION_SETTINGS))
                }
            }, {})

        }

    }

    fun wifi(v: View) {
        startActivity(Intent(this, WifiSettingActivity::class.java))
    }

    fun bluetooth(v: View) {
        // Starts SettingActivity, not a dedicated Bluetooth screen.
        startActivity(Intent(this, SettingActivity::class.java))
    }

    fun display(v: View) {
        startActivity(Intent(this, DeviceDisplaySettings::class.java))
    }
}
