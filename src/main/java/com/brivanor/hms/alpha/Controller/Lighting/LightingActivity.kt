/*
 * Drives a lighting screen that sends color and mode changes for one station through BusHandler.
 * onCreate loads the station from Manager, restores its last color into the picker, then applies
 * the station's on/off state through the setStatus lambda. The picker listener, the four
 * saved-color slots, the five mode buttons and the on/off buttons all share the currentColor,
 * pickID and mode fields. They also share one colorStation object, which they change directly.
 * pickID decides whether a picked color is also stored in a slot.
 */
package com.brivanor.hms.alpha.Controller.Lighting

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.flask.colorpicker.ColorPickerView
import com.flask.colorpicker.OnColorChangedListener
import com.brivanor.hms.alpha.Controller.Base.AlphaActivity
import com.brivanor.hms.alpha.Model.BConnection.BusHandler
import com.brivanor.hms.alpha.Model.Manager
import com.brivanor.hms.alpha.Model.Realm.ColorStation
import com.brivanor.hms.alpha.R
import org.jetbrains.anko.sdk25.coroutines.onClick

class LightingActivity : AlphaActivity() {
    /**
     * Holds the last color picked or sent, and stays 0 until it is restored from the station or
     * changed by the picker.
     */
    private var currentColor = 0
    var pickID = 0      // 0:None | 1-4: color_x
    /**
     * At 0 the picker sends plain color updates; the mode buttons set it to 1-5, and picker colors
     * are then sent with that mode.
     */
    var mode = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lighting)

        var colorStation = Manager.station

        var colorPicker = findViewById(R.id.color_picker_view) as ColorPickerView
        // A stored lastColor of 1 is treated as unset, so the picker keeps its default color and
        // currentColor stays 0.
        if (colorStation.lastColor != 1) {
            currentColor = colorStation.lastColor
            colorPicker.setColor(colorStation.lastColor, true)
        }

        // Resets mode to 0, then sends the station's on flag to the bus and shows it on screen: on
        // shows the picker view and hides offImg, off does the reverse. It runs once at start and
        // again after each on/off tap.
        var setStatus = {
            mode = 0
            if (colorStation.on) {
                BusHandler.lightingChanged(
                    ctx = ctx,
                    station = colorStation.station,
                    color = currentColor
                )
                findViewById<View>(R.id.colorPickerView).visibility = View.VISIBLE
                findViewById<View>(R.id.offImg).visibility = View.INVISIBLE
            } else {
                BusHandler.lightingOff(
                    ctx = ctx,
                    station = colorStation.station
                )
                findViewById<View>(R.id.colorPickerView).visibility = View.INVISIBLE
                findViewById<View>(R.id.offImg).visibility = View.VISIBLE
            }
        }

        setStatus()

        // Every picker change updates lastColor; if a slot is selected, the color is also stored
        // in that slot and painted on its view.
        colorPicker.addOnColorChangedListener(object : OnColorChangedListener {
            override fun onColorChanged(selectedColor: Int) {
                currentColor = selectedColor
                colorStation.lastColor = selectedColor
                when (pickID) {
                    1 -> { findViewById<View>(R.id.sColor1).setBackgroundColor(selectedColor); colorStation.color1 = selectedColor}
                    2 -> { findViewById<View>(R.id.sColor2).setBackgroundColor(selectedColor); colorStation.color2 = selectedColor}
                    // Slots 3 and 4 use the sColor4 and sColor5 views, matching the cs list below.
                    3 -> { findViewById<View>(R.id.sColor4).setBackgroundColor(selectedColor); colorStation.color3 = selectedColor}
                    4 -> { findViewById<View>(R.id.sColor5).setBackgroundColor(selectedColor); colorStation.color4 = selectedColor}
                    else -> {}
                }
                // A mode is sent only when a mode button has set one since the last setStatus
                // call.
                if (mode == 0) {
                    BusHandler.lightingChanged(
                        ctx = ctx,
                        station = colorStation.station,
                        color = selectedColor
                    )
                } else {
                    BusHandler.lightingChanged(
                        ctx = ctx,
                        station = colorStation.station,
                        color = selectedColor,
                        mode = mode
                    )
                }

            }

        })


        // Slot number i maps to cs[i - 1], so slot 3 uses sColor4.
        val cs = arrayListOf(R.id.sColor1, R.id.sColor2, R.id.sColor4, R.id.sColor5)
        for (i in arrayListOf(1, 2, 3, 4)) {
            var id = cs[i - 1]
            var btn = findViewById(id) as ImageView
            when (i) {
                // Slots whose stored value is 1 keep their layout background.
                1 -> if (colorStation.color1 != 1) btn.setBackgroundColor(colorStation.color1)
                2 -> if (colorStation.color2 != 1) btn.setBackgroundColor(colorStation.color2)
                3 -> if (colorStation.color3 != 1) btn.setBackgroundColor(colorStation.color3)
                4 -> if (colorStation.color4 != 1) btn.setBackgroundColor(colorStation.color4)
            }

            btn.onClick {
                // Tapping the selected slot again deselects it
                pickID = when (pickID) {
                    i -> 0
                    else -> i
                }
                // A pickID of 0 after the tap means the slot was just deselected; otherwise the
                // longer toast tells the user what to do next.
                if (pickID == 0) {
                    Manager.toast(
                        ctx = ctx,
                        text = "رنگ انتخاب شد"
                    )
                } else {
                    Manager.toast(
                        ctx = ctx,
                        text = "یک رنگ را انتخاب کنید سپس دوباره این آیتم را نگه دارید",
                        long = true
                    )
                }
                // A color can be read only from a plain ColorDrawable background; that color is
                // sent to the station and loaded into the picker.
                val bg = btn.background
                if (bg is ColorDrawable) {
                    BusHandler.lightingChanged(
                        ctx = ctx,
                        station = colorStation.station,
                        color = bg.color
                    )
                    colorPicker.setColor(bg.color, true)
                }
            }
        }

        val modeButtonIds = arrayListOf(R.id.mBtn1, R.id.mBtn2, R.id.mBtn3, R.id.mBtn4, R.id.mBtn5)
        // Each button sends its position, 1-5, as the mode along with currentColor, and the mode
        // stays set until setStatus resets it.
        for (position in arrayListOf(1, 2, 3, 4, 5)) {
            val id = modeButtonIds[position - 1]
            val btn = findViewById(id) as Button
            btn.onClick {
                mode = position
                BusHandler.lightingChanged(
                    ctx = ctx,
                    station = colorStation.station,
                    color = currentColor,
                    mode = mode
                )
            }
        }

        // The on and off buttons change only the in-memory flag, then rerun setStatus.
        findViewById<View>(R.id.onBtn).onClick {
            colorStation.on = true
            setStatus()
        }
        findViewById<View>(R.id.offBtn).onClick {
            colorStation.on = false
            setStatus()
        }
    }
}
