/*
 * Builds outgoing command frames and parses incoming lines for devices and their items. Every send
 * except requestStatus goes through write, which uses the socket when Manager.indoor is set and an
 * encrypted SMS otherwise; socket frames begin with a command character and Manager.exchangeKey.
 * Status replies update a stored item and broadcast "itemchanged". Category lines buffered in
 * categorySum by the connection are replayed by processCategory, whose mode field carries header
 * context from line to line, to create devices and items and then run categorySuccess.
 */
package com.brivanor.hms.alpha.Model.BConnection

import android.content.Context
import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import android.widget.ImageView
import com.brivanor.hms.alpha.Model.Constants.UiStrings
import com.brivanor.hms.alpha.Model.Enum.PositionType
import com.brivanor.hms.alpha.Model.Manager
import com.brivanor.hms.alpha.Model.Other.JavaBinder
import com.brivanor.hms.alpha.Model.Realm.Device
import com.brivanor.hms.alpha.Model.Realm.Item
import org.jetbrains.anko.runOnUiThread

object BusHandler {

    var categorySuccess: (() -> Unit)? = null
    private var mode = ""
    var categorySum = arrayListOf<String>()

    /**
     * On the SMS path only exchangeKey plus data is encrypted and sent, so command and delay are
     * not used there.
     */
    fun write(ctx: Context , command: Int, data:String = "", delay:Long = 100) {
        if (Manager.indoor)
            if(data == "")
                Manager.bs.write(String.format("%c%s", command, Manager.exchangeKey), delay)
            else
                Manager.bs.write(String.format("%c%s%s", command, Manager.exchangeKey, data), delay)
        else
            Manager.sendSMS(ctx, JavaBinder.enc(String.format("%s%s", Manager.exchangeKey, data)))
    }

    fun statusChanged(ctx: Context, image: ImageView?, item: Item) {
        image?.setImageBitmap(item.getImage(ctx))
        val status:Int = if(item.status) 1 else 0
        // %c turns each number into a single character, so a true status is sent as the character
        // with code 1, not as the digit.
        write(ctx, 3, String.format("%c:%c:%c", item.device!!.deviceType.value, item.number, status))
    }

    fun remoteDown(ctx: Context, learn: Int, type: Int, station: Int, offset: Int, code: Int) {
        // Type, station, offset and code go out as raw characters while learn and the final flag
        // are decimal; the flag is 1 here and 0 in remoteUp.
        write(ctx, 17, String.format("%d:%c:%c:%c:%c:%d\n", learn, type, station, offset, code, 1))
    }

    fun remoteUp(ctx: Context, learn: Int, type: Int, station: Int, offset: Int, code: Int) {
        write(ctx, 17, String.format("%d:%c:%c:%c:%c:%d\r\n", learn, type, station, offset, code, 0))
    }

    fun lightingChanged(ctx: Context, station:Int, color:Int, mode: Int = 0) {
        // Station numbers are one-based on this side and sent zero-based, so station 1 goes out as
        // 0.
        val st = station - 1
        // Example: color 0xFF8040 gives red 255, green 128 and blue 64; any alpha byte is dropped.
        val red = (color shr 16) and 0xFF
        val green = (color shr 8) and 0xFF
        val blue = color and 0xFF

        // A mode of 0 leaves the sixth field out entirely.
        if(mode != 0)
            write(ctx, 19, "$st:1:$red:$green:$blue:$mode\r\n", 500)
        else
            write(ctx, 19, "$st:1:$red:$green:$blue\r\n", 500)
    }

    fun lightingOff(ctx: Context, station:Int) {
        val st = station - 1
        write(ctx, 19, "$st:0:0:0:0:0\r\n", 500)
    }

    fun requestStatus(device: Device) {
        // Always writes to the socket, even when Manager.indoor is false; it asks for as many
        // items as the device currently holds.
        Manager.bs.write(String.format("%c%s%c:%c", 4, Manager.exchangeKey, device.deviceType.value, device.items!!.size))
    }

    fun handleStatus(ctx: Context, str:String) {
        val splits = str.split(":")

        // Only four all-integer fields count, e.g. "7:2:5:1" sets item 5 of station 2 on; an
        // unknown item still triggers the broadcast.
        if(splits.size == 4 && splits[0].toIntOrNull() != null && splits[1].toIntOrNull() != null &&
                splits[2].toIntOrNull() != null && splits[3].toIntOrNull() != null) {
            val station = splits[1].toInt()
            val item = splits[2].toInt()
            val status = splits[3].toInt()
            val itm = Item.get(station, item)
            itm?.status = status == 1

            val local = Intent("itemchanged")
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(local)
        }
    }

    fun processCategory(ctx: Context) {
        var station: Int?

        for(str in categorySum) {
            // Header lines only switch mode; checks run in this order, so a line matching several
            // markers takes the first.
            if(str.toLowerCase().contains(UiStrings.mainItemMode.toLowerCase())) {
                mode = UiStrings.indoor
            } else if(str.toLowerCase().contains(UiStrings.saveInIndoor.toLowerCase())) {
                mode = UiStrings.outdoor
            } else if(str.toLowerCase().contains(UiStrings.subItemMode.toLowerCase())) {
                mode = UiStrings.subitem
            } else if(str.toLowerCase().contains(UiStrings.end.toLowerCase())) {
                mode = UiStrings.none
                // Runs the callback on the UI thread, since the caller may be on a socket thread.
                ctx.runOnUiThread { categorySuccess?.invoke() }

            }else {
                val splits = str.split(":")

                if (mode == UiStrings.indoor || mode == UiStrings.outdoor) {
                    // Device lines carry the station number in the second field, e.g. "x:3" adds
                    // station 3.
                    if (splits.size > 1 && splits[1].toIntOrNull() != null)
                        Device.add(ctx, splits[1].toInt(), if (mode == UiStrings.indoor) PositionType.Indoor else PositionType.Outdoor)
                }
                else if(mode == UiStrings.subitem) {
                    // Count lines need four fields: the first says indoor or outdoor, the third
                    // the station and the fourth the item count.
                    if(str.toLowerCase().contains(UiStrings.count) && splits.size >= 4) {
                        station = splits[2].toIntOrNull()
                        val count = splits[3].toIntOrNull()

                        if(station != null && count != null) {
                            // A count of 0 still yields one item.
                            val mCount = when(count) {
                                0 -> 1
                                else -> count
                            }
                            val type = when {
                                splits[0].toLowerCase().contains(UiStrings.indoor) -> PositionType.Indoor
                                else -> PositionType.Outdoor
                            }
                            val dvc = Device.get(station, type)

                            if(dvc != null) {
                                // Only missing item numbers are added, so replaying the same
                                // listing creates no duplicates.
                                for(i in 1..mCount) {
                                    val existing = Item.get(dvc.deviceType.value, i)
                                    if(existing == null)
                                        Item.add(dvc, i)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
