/*
 * Holds the state of a remote music player and converts it to and from colon-separated text
 * messages. Commands go out through write, which joins a MusicCode value with optional data and
 * hands the text to Manager.mc. Replies come in through handleFileFolder and handleStatus, which
 * update the shared fields and the Music items, then send a local broadcast so listeners can
 * refresh. configModule moves the phone onto the module's own access point with connectToAp, sends
 * it the user's network name and password over an ApConnection, and then checks which network the
 * phone ended up on.
 */
package com.brivanor.hms.alpha.Model.MConnection

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.os.Handler
import android.support.v4.content.LocalBroadcastManager

import com.brivanor.hms.alpha.Model.Constants.UiStrings
import com.brivanor.hms.alpha.Model.Enum.MusicCode
import com.brivanor.hms.alpha.Model.Manager
import com.brivanor.hms.alpha.Model.Other.ApConnection
import com.brivanor.hms.alpha.Model.Realm.Music
import com.brivanor.hms.alpha.Utils.getLocal

object MusicHandler {

    /**
     * handleStatus sets this to false when a two-part progress reply arrives.
     */
    var statusSet = true
    /**
     * A value of -1 makes loadFileFolder ask for folders. Any other value is the folder index
     * whose files are requested, and handleFileFolder passes it to Music.add as the owner of each
     * entry.
     */
    var parent = -1
    var name = ""
    var playing = false
    var volume = 0
    var progress = 0
    var folder = 0
    var file = 0
    var music: Music? = null
    var type = false
    var shuffle = false
    var repeat = false

    fun handleFileFolder(ctx: Context, str: String) {
        // A message needs at least three parts. arr[1] must be an integer, or toInt throws. An
        // empty third part is stored as "Root", so "x:3:" adds an entry named Root with index 3.
        val arr = str.split(":")
        if (arr.size > 2) {
            Music.add(if (arr[2] == "") "Root" else arr[2], parent, arr[1].toInt())
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(Intent("mfLoaded"))
        }
    }

    fun handleStatus(ctx: Context, str: String) {
        val arr = str.split(":")
        // The branch is chosen by the number of parts, and each branch also needs its numeric
        // fields to parse. For example, "120:7" only sets progress to 120, and "song:1:40" sets
        // name to song, playing to true and volume to 40. A message that matches no branch changes
        // nothing but still sends the broadcast.
        when {
            arr.size == 2 && arr[0].toIntOrNull() != null -> {
                progress = arr[0].toInt()
                statusSet = false
            }
            arr.size == 3 && arr[1].toIntOrNull() != null && arr[2].toIntOrNull() != null -> {
                volume = arr[2].toInt()
                name = arr[0]
                playing = arr[1].toInt() == 1
            }
            arr.size == 4 && arr[1].toIntOrNull() != null && arr[2].toIntOrNull() != null -> {
                val fol = arr[1].toInt()
                val f = arr[2].toInt()
                name = arr[0]
                // A folder or file index that Music does not know returns null and is skipped, but
                // folder and file are stored anyway.
                Music.item(index = fol)?.selectFolder()
                Music.item(fol, f)?.selectFile()
                folder = fol
                file = f
            }
            arr.size == 5 && arr[1].toIntOrNull() != null && arr[2].toIntOrNull() != null && arr[3].toIntOrNull() != null && arr[4].toIntOrNull() != null -> {
                volume = arr[2].toInt()
                name = arr[0]
                playing = arr[1].toInt() == 1
                val fol = arr[3].toInt()
                val f = arr[4].toInt()
                name = arr[0]
                Music.item(index = fol)?.selectFolder()
                Music.item(fol, f)?.selectFile()
                folder = fol
                file = f
            }
            // In the full nine-part form, arr[6] must be numeric but its value is not kept.
            arr.size == 9 && arr[1].toIntOrNull() != null &&
                    arr[2].toIntOrNull() != null && arr[3].toIntOrNull() != null && arr[4].toIntOrNull() != null &&
                    arr[5].toIntOrNull() != null && arr[6].toIntOrNull() != null && arr[7].toIntOrNull() != null && arr[8].toIntOrNull() != null -> {
                volume = arr[2].toInt()
                name = arr[0]
                playing = arr[1].toInt() == 1
                val fol = arr[3].toInt()
                val f = arr[4].toInt()
                name = arr[0]
                Music.item(index = fol)?.selectFolder()
                Music.item(fol, f)?.selectFile()
                folder = fol
                file = f
                type = arr[5].toInt() == 1
                shuffle = arr[7].toInt() == 1
                repeat = arr[8].toInt() == 1
            }
        }
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(Intent("musicStatus"))
    }

    fun getStatus() {
        write(MusicCode.status)
    }

    fun loadFileFolder() {
        // With parent set to 4, this sends the file code followed by ":4". With parent at -1, it
        // sends the bare folder code.
        when (parent) {
            -1 -> {
                write(MusicCode.folder)
            }
            else -> {
                write(MusicCode.file, parent.toString())
            }
        }
    }

    fun play() {
        write(MusicCode.play)
    }

    fun stop() {
        write(MusicCode.stop)
    }

    fun write(command: MusicCode, data: String = "") {
        // Empty data sends the code value alone, with no trailing colon.
        if (data != "") {
            Manager.mc.write("${command.value}:$data")
        } else {
            Manager.mc.write("${command.value}")
        }
    }

    fun configModule(ctx: Context, done: () -> Unit) {
        Manager.input(ctx, "لطفا نام مودم را وارد کنید", { ssid ->
            Manager.input(ctx, "لطفا پسورد مودم را وارد کنید", { passwd ->
                val progress = ProgressDialog.show(ctx, getLocal(UiStrings.pleaseWait), "در حال کانفیگ موزیک", false)
                val networkSSID = "HooshmandMP3"
                val networkPass = "MODULE_AP_PASSWORD"
                val conf = WifiConfiguration()
                conf.SSID = "\"" + networkSSID + "\""
                conf.preSharedKey = "\"" + networkPass + "\""
                val wifiManager = ctx.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                wifiManager.addNetwork(conf)
                // No list while Wi-Fi is off
                val list = wifiManager.configuredNetworks.orEmpty()
                for (i in list) {
                    // SSID is not null, and we're trying to find a match
                    if (i.SSID != null && i.SSID == "\"" + networkSSID + "\"") {
                        // Every later outcome, success or failure, calls this to disable the
                        // module's network entry again.
                        val dc = {wifiManager.disableNetwork(i.networkId)}
                        connectToAp(ctx, i, networkSSID, 1, {
                            val c = ApConnection()
                            c.connect({
                                c.write("ssid:$ssid\rpwd:$passwd")
                                progress.dismiss()
                                Manager.toast(ctx, "کانفیگ با موفقیت انجام شد")
                                dc()
                                // After 5000 ms, done runs only if the phone has rejoined the
                                // network whose name the user typed. Otherwise a toast is shown
                                // instead.
                                Handler().postDelayed({
                                    if (Manager.currentSSID(ctx) == ssid) {
                                        done()
                                    } else {
                                        Manager.toast(ctx, "لطفا از اتصال خود به مودم اطمینان حاصل کرده و سپس یکبار از صفحه موزیک خارج شده و دوباره وارد شوید", true)
                                    }
                                }, 5000)
                            }, {
                                progress.dismiss()
                                Manager.toast(ctx, "خطا در اتصال لطفا دوباره تلاش کنید")
                                dc()
                            })
                        }, {
                            progress.dismiss()
                            Manager.toast(ctx, "خطا در اتصال لطفا دوباره تلاش کنید")
                            dc()
                        })
                        // Returning here stops the search at the first matching entry, so the
                        // error toast below runs only when no entry matched.
                        return@input
                    }
                }
                // No entry of the module's network (adding it failed): nothing to join
                progress.dismiss()
                Manager.toast(ctx, "خطا در اتصال لطفا دوباره تلاش کنید")
            }, {})
        }, {}, fill = Manager.currentSSID(ctx))
    }

    /**
     * Each attempt disconnects, enables the given network and reconnects, then checks the SSID
     * 3000 ms later. tried starts at 1 and failed runs once a check with tried at 25 misses, so
     * there are at most 25 checks over about 75 seconds.
     */
    private fun connectToAp(ctx: Context, i: WifiConfiguration, ssid: String, tried: Int, done: () -> Unit, failed: () -> Unit) {
        val wifiManager = ctx.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        wifiManager.disconnect()
        wifiManager.enableNetwork(i.networkId, true)
        wifiManager.reconnect()
        Handler().postDelayed({
            if (Manager.currentSSID(ctx) == ssid) {
                done()
            } else {
                if (tried >= 25) {
                    failed()
                } else {
                    connectToAp(ctx, i, ssid, tried + 1, done, failed)
                }
            }
        }, 3000)
    }

}
