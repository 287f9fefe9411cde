/*
 * Turns the screen into an infrared remote for a TV, DVD player or cooler. Each button press and
 * release goes either as text over a RemoteConnection when isOnWifi is set, or through BusHandler
 * otherwise, with the current learn, type, station and offset values. Over Wi-Fi, incoming text
 * carrying a reading updates the title. A Config button joins the remote module's access point,
 * hands it the home network's name and password, and disables that access point again once the
 * handover ends.
 */
package com.brivanor.hms.alpha.Controller.Remote

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.brivanor.hms.alpha.R
import com.brivanor.hms.alpha.Controller.Base.AlphaActivity
import com.brivanor.hms.alpha.Model.BConnection.BusHandler
import com.brivanor.hms.alpha.Model.Constants.UiStrings
import com.brivanor.hms.alpha.Model.Manager
import com.brivanor.hms.alpha.Model.Other.ApConnection
import com.brivanor.hms.alpha.Model.RConnection.RemoteConnection
import com.brivanor.hms.alpha.Utils.local

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.sdk25.coroutines.onLongClick
import org.jetbrains.anko.sdk25.coroutines.onTouch

class Remote: AlphaActivity() {

    /**
     * Created only in onCreate when isOnWifi is true, so in bus mode it stays null and every
     * connection?. call does nothing.
     */
    var connection: RemoteConnection? = null
    var isOnWifi = false
    /**
     * Either 0 or 1, toggled by the Edit button, and sent with every key so the receiver can tell
     * learning from sending.
     */
    var learn = 0
    /**
     * Read from the intent extra "id" and sent with each key. It also picks the shown panel: 1 for
     * TV, 2 for DVD, anything else for the cooler.
     */
    var type = 0
    var station = 1
    var offset = 1

    /**
     * Maps each button view to the remote key code it sends. Several views share a code, so
     * rBtn10, rBtn10_2 and rBtn10_3 all send 10.
     */
    private val ids = hashMapOf(
        R.id.rBtn1 to 1,
        R.id.rBtn2 to 2,
        R.id.rBtn3 to 3,
        R.id.rBtn4 to 4,
        R.id.rBtn5 to 5,
        R.id.rBtn6 to 6,
        R.id.rBtn7 to 7,
        R.id.rBtn8 to 8,
        R.id.rBtn9 to 9,
        R.id.rBtn10 to 10,
        R.id.rBtn11 to 11,
        R.id.rBtn12 to 12,
        R.id.rBtn13 to 13,
        R.id.rBtn14 to 14,
        R.id.rBtn15 to 15,
        R.id.rBtn16 to 16,
        R.id.rBtn17 to 17,
        R.id.rBtn18 to 18,
        R.id.rBtn19 to 19,
        R.id.rBtn20 to 20,
        R.id.rBtn21 to 21,
        R.id.rBtn22 to 22,
        R.id.rBtn23 to 23,
        R.id.rBtn24 to 24,
        R.id.rBtn25 to 25,
        R.id.rBtn26 to 26,
        R.id.rBtn27 to 27,
        R.id.rBtn28 to 28,
        R.id.rBtn29 to 29,
        R.id.rBtn30 to 30,
        R.id.rBtn31 to 31,
        R.id.rBtn32 to 32,
        R.id.rBtn33 to 33,
        R.id.rBtn34 to 34,
        R.id.rBtn35 to 35,
        R.id.rBtn36 to 36,
        R.id.rBtn37 to 37,
        R.id.rBtn38 to 38,
        R.id.rBtn39 to 39,
        R.id.rBtn40 to 40,
        R.id.rBtn41 to 41,
        R.id.rBtn43 to 43,
        R.id.rBtn44 to 44,
        R.id.rBtn45 to 45,
        R.id.rBtn46 to 46,

        R.id.rBtn51 to 51,
        R.id.rBtn52 to 52,
        R.id.rBtn53 to 53,
        R.id.rBtn54 to 54,
        R.id.rBtn55 to 55,
        R.id.rBtn56 to 56,
        R.id.rBtn57 to 57,
        R.id.rBtn58 to 58,
        R.id.rBtn59 to 59,
        R.id.rBtn60 to 60,

        R.id.rBtn10_2 to 10,
        R.id.rBtn10_3 to 10,
        R.id.rBtn11_2 to 11,
        R.id.rBtn12_2 to 12,
        R.id.rBtn12_3 to 12,

        R.id.rBtn1_2 to 1,
        R.id.rBtn2_2 to 2,
        R.id.rBtn3_2 to 3,
        R.id.rBtn4_2 to 4,
        R.id.rBtn6_2 to 6,
        R.id.rBtn30_2 to 30,
        R.id.rBtn35_2 to 35,
        R.id.rBtn5_2 to 5,
        R.id.rBtn8_2 to 8,
        R.id.rBtn8_3 to 8,
        R.id.rBtn9_2 to 9,
        R.id.rBtn9_3 to 9,
        R.id.rBtn_6_3 to 6

    )

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_remote)
        if (isOnWifi) {
            connection = RemoteConnection()
            connection?.ctx = ctx
            // Takes the text after the first colon and strips CRLF. For example "mp:24.5\r\n"
            // gives "24.5", and the title becomes the name plus " - 24.5 C". Text that does not
            // parse as a number leaves the title unchanged.
            connection?.onString = {
                if (it.contains("mp:")){
                    val tmp = it.split(":")[1].replace("\r\n","")
                    val reading = tmp.toDoubleOrNull()
                    if (reading != null)
                    this.titleLabel?.text = UiStrings.remoteName.local + " - " + reading + " C " + (if(learn == 0) "" else "(${UiStrings.learnMode.local})")
                }
            }
            val progress = ProgressDialog.show(ctx, UiStrings.pleaseWait.local,
                UiStrings.pleaseWait.local, false)
            // Dismisses the dialog after 10 seconds even if neither connect callback has run yet.
            Handler().postDelayed({
                progress.dismiss()
            }, 10000)
            connection?.connect({
                progress.dismiss()
            }, {
                progress.dismiss()
                Manager.toast(ctx, "خطا در اتصال")
                finish()
            })
        }
        val lindvd = this.findViewById<LinearLayout>(R.id.lindvd)
        val lintv = this.findViewById<View>(R.id.lintv)
        val lincooler = this.findViewById<LinearLayout>(R.id.lincooler)

        // The layout needs to be inflated first so these findViewById calls find the three panels.
        type = intent.extras.getInt("id",1)
        when(type) {
            1 -> lintv.visibility = View.VISIBLE
            2 -> lindvd.visibility = View.VISIBLE
            else -> lincooler.visibility = View.VISIBLE
        }
        config()
    }

    @SuppressLint("SetTextI18n")
    private fun config() {
        // Each mapped view sends a press on ACTION_DOWN and a release on ACTION_UP, and a click
        // sends a release as well.
        ids.forEach {
            val v = this.findViewById<View>(it.key)
            v.onTouch {_, e ->
                when(e.action) {
                    MotionEvent.ACTION_DOWN -> remoteDown(it.value)
                    MotionEvent.ACTION_UP -> remoteUp(it.value)
                }
            }
            v.onClick { _ ->
                this@Remote.remoteUp(it.value)
            }
        }

        val rBtn = this.findViewById<TextView>(R.id.rightBtn)
        val rBtn2 = this.findViewById<TextView>(R.id.rightBtn2)
        rBtn.text = "Edit"
        rBtn2.text = "Config"
        // Toggles learn mode, and the title shows the mode while it is on.
        rBtn.onClick {
            if (learn == 0) {
                learn = 1
                this.titleLabel?.text = "${UiStrings.remoteName.local} (${UiStrings.learnMode.local})"
            }
            else {
                learn = 0
                this.titleLabel?.text = "${UiStrings.remoteName.local}"
            }
        }

        rBtn2.onClick {
            configModule(ctx) {}
        }

        // A long press on Edit asks for a temperature. "0" sends "temp:disable", and any other
        // entry sends it together with the current offset.
        rBtn.onLongClick {
            Manager.input(ctx, "دما را وارد کنید (۰ برای غیر فعال کردن)", {
                if (it == "0")
                    connection?.write("temp:disable")
                else
                    connection?.write("temp:$it:$offset:53:52")
            }, {})
        }
    }

    /**
     * Chooses the path by isOnWifi. The bus call gets ctx and all four state values, while the
     * Wi-Fi path reads them from the fields.
     */
    private fun remoteDown(key: Int) {
        if (isOnWifi)
            sendWifiRemoteKey(key,1)
        else
            BusHandler.remoteDown(ctx, learn, type, station, offset, key)
    }

    private fun remoteUp(key: Int) {
        if (isOnWifi)
            sendWifiRemoteKey(key,0)
        else
            BusHandler.remoteUp(ctx, learn, type, station, offset, key)
    }

    /**
     * Builds the message with String.format. With learn 0, type 1, station 1, offset 1, key 5 and
     * press 1, it yields {command: "ir_key", data: {learn: false, type:  "1", station: 1, offset:
     * 1, remote_code: 5, press: true}}. Nothing is sent while connection is null.
     */
    private fun sendWifiRemoteKey(key: Int,press:Int) {
        if (connection != null) {
            val r = "{command: \"ir_key\"," +
                    " data: {learn: %s, type:  \"%s\", station: %s, offset: %s, remote_code: %s, press: %s}}"
            val data = r.format(if (learn==1) "true" else "false", type, station, offset, key, if (press==1) "true" else "false")
            connection?.write(data, 200)
        }
    }

    // Asks for the modem's name and password, joins the remote's access point and sends them to it.
    fun configModule(ctx: Context, done: () -> Unit) {
        // The first prompt is pre-filled with the SSID the phone is on now. The second prompt's
        // callback does all the work.
        Manager.input(ctx, "لطفا نام مودم را وارد کنید", { ssid ->
            Manager.input(ctx, "لطفا پسورد مودم را وارد کنید", { passwd ->
                val progress = ProgressDialog.show(ctx, UiStrings.pleaseWait.local,
                    "در حال کانفیگ ریموت", false)
                val networkSSID = "AlphaRemote"
                val networkPass = "A12345678"
                val conf = WifiConfiguration()
                // WifiConfiguration expects SSID and key wrapped in double quotes, so the lookup
                // below compares against the quoted name too.
                conf.SSID = "\"" + networkSSID + "\""
                conf.preSharedKey = "\"" + networkPass + "\""
                val wifiManager = ctx.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                wifiManager.addNetwork(conf)
                // After addNetwork, the configured list is searched for the quoted name so its
                // networkId can be used.
                val list = wifiManager.configuredNetworks
                if(list != null) {
                    for (i in list) {
                        if (i.SSID != null && i.SSID == "\"" + networkSSID + "\"") {
                            // Disables the module's network once the handover ends, successful or
                            // not.
                            val dc: () -> Unit = {
                                wifiManager.disableNetwork(i.networkId)
                            }
                            connectToAp(ctx, i, networkSSID, 1, {
                                val c = ApConnection()
                                c.connect({
                                    // The home network name and password are joined by a carriage
                                    // return in one write.
                                    c.write("ssid:$ssid\rpwd:$passwd")
                                    progress.dismiss()
                                    Manager.toast(ctx, "کانفیگ با موفقیت انجام شد")
                                    dc()

                                    // Waits 6 seconds and then checks whether the phone is back on
                                    // the network the user typed. Only then does done() run;
                                    // otherwise a long toast asks the user to check and reopen the
                                    // screen.
                                    Handler().postDelayed({
                                        if (Manager.currentSSID(ctx) == ssid)
                                            done()
                                        else
                                            Manager.toast(ctx, "لطفا از اتصال خود به مودم اطمینان حاصل کرده و سپس یکبار از صفحه ریموت خارج شده و دوباره وارد شوید", true)
                                    }, 6000)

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
                            // Leaves the password callback after the first match, so the failure
                            // toast below runs only when the list is null or holds no matching
                            // entry.
                            return@input
                        }
                    }
                }
                progress.dismiss()
                Manager.toast(ctx, "خطا در اتصال لطفا دوباره تلاش کنید")
            }, {})
        }, {}, fill = Manager.currentSSID(ctx))
    }

    // Checks the connection every 6 seconds and gives up after the fifth try.
    internal fun connectToAp(ctx: Context, i: WifiConfiguration, ssid: String, tried: Int, done: () -> Unit, failed: () -> Unit) {
        // Every attempt repeats the full disconnect, enable and reconnect sequence. enableNetwork
        // with true asks the system to connect to this network.
        val wifiManager = ctx.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        wifiManager.disconnect()
        wifiManager.enableNetwork(i.networkId, true)
        wifiManager.reconnect()
        // Handler() is tied to the calling thread's Looper, so the check and the next retry run
        // there instead of stacking calls. Since tried starts at 1 and retries happen while it is
        // below 5, failure is reported about 30 seconds in.
        Handler().postDelayed({
            if (Manager.currentSSID(ctx) == ssid)
                done()
            else {
                if (tried < 5)
                    connectToAp(ctx, i, ssid, tried + 1, done, failed)
                else failed()
            }
        }, 6000)
    }
}
