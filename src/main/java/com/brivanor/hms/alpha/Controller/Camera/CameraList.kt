/*
 * Lists saved cameras and lets the user scan for new ones through a CameraConnection using JSON
 * commands. Pressing the scan button sends cam_scan; each reply string is stored in a shared
 * variable and announced by a local broadcast, and the registered receiver parses it. A cam_scan
 * reply leads to a camera pick and two credential prompts, then a cam_url request; a cam_url reply
 * is saved as a Camera and the list is rebuilt. A done flag shared by the reply handler and the
 * eight-second timers decides whether a timer still closes the progress dialog.
 */
package com.brivanor.hms.alpha.Controller.Camera

import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.LocalBroadcastManager
import android.view.Gravity
import android.widget.ListView
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.brivanor.hms.alpha.Controller.Base.AlphaActivity
import com.brivanor.hms.alpha.Model.Constants.UiStrings
import com.brivanor.hms.alpha.Model.Manager
import com.brivanor.hms.alpha.Model.Other.CameraConnection
import com.brivanor.hms.alpha.Model.Realm.Camera
import com.brivanor.hms.alpha.R
import com.brivanor.hms.alpha.Utils.local
import com.brivanor.hms.alpha.View.Adapter.CameraListAdapter
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.json.JSONObject

class CameraList: AlphaActivity() {
    lateinit var loading: ProgressDialog
    lateinit var receiver: BroadcastReceiver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera_list)

        titleLabel?.text = "دوربین"

        setCameraList()
        configCameraSearch()
    }

    /**
     * A new adapter is built from Camera.all() on each call, so calling it again after Camera.add
     * shows the new entry.
     */
    fun setCameraList() {
        val list = findViewById<ListView>(R.id.listview)
        list.adapter = CameraListAdapter(this ,Camera.all())
    }

    /**
     * Must run before stopLoading, because loading is lateinit and reading it unset throws.
     */
    fun startLoading(){
        loading = ProgressDialog.show(ctx, UiStrings.pleaseWait.local, "", false)
    }
    fun stopLoading(){
        loading.dismiss()
    }

    private fun configCameraSearch() {
        val conn = CameraConnection()
        // The closures below capture these locals: the receiver, onString and the button all read
        // and write the same values.
        var user = ""
        var pass = ""
        var name = ""
        var response = ""

        var done = false

        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                try{
                    // The reply is read from the shared variable, not from the intent, so a newer
                    // reply that arrives before the receiver runs replaces the older one.
                    val jsn = JSONObject(response)

                    // Any reply closes the dialog before its command is checked.
                    stopLoading()

                    if (jsn.getString("command") == "cam_scan"){
                        val result = jsn.getJSONArray("result")
                        // The picked index points into the same result array the names came from.
                        choice("یک دوربین را انتخاب کنید", (0 until result.length()).map { result.getJSONObject(it).getString("name") }){ index ->
                            val cam = result.getJSONObject(index)
                            // The cam_url request is sent only after both prompts are confirmed;
                            // the empty lambdas do nothing on cancel.
                            Manager.input(this@CameraList, "نام کاربری را وارد کنید", { username ->
                                Manager.input(this@CameraList, "کلمه عبور را وارد کنید", { password ->
                                    user = username
                                    pass = password
                                    // Kept so the later cam_url reply can be saved under this
                                    // name.
                                    name = cam.getString("name")

                                    val msg = JSONObject()
                                    msg.put("command", "cam_url")
                                    val data = JSONObject()
                                    data.put("address", cam.getString("address"))
                                    data.put("username", username)
                                    data.put("password", password)

                                    msg.put("data", data)

                                    done = false
                                    startLoading()

                                    // Stop waiting if no reply arrives within 8 seconds
                                    Handler().postDelayed({
                                        if (!done)
                                            stopLoading()
                                    }, 8000)

                                    conn.write(msg.toString(), 100)

                                }, {})
                            }, {})
                        }
                    }
                    else if (jsn.getString("command") == "cam_url"){
                        var u = jsn.getString("result")
                        // Put the credentials into the stream URL when the camera did not include them
                        if (!u.contains(user) && !u.contains(pass)){
                           u = "rtsp://$user:$pass@" + u.split("rtsp://")[1]
                        }
                        Camera.add(u, user, pass, name)
                        setCameraList()
                    }
                }
                catch (e: Exception){
                    // This handles invalid JSON, a missing key or a failed URL split.
                    stopLoading()
                }

            }
        }
        // The action matches the intent sent in onString, so each connection reply reaches this
        // receiver.
        LocalBroadcastManager.getInstance(ctx).registerReceiver(receiver, IntentFilter("camera_list"))

        // Setting done here stops any pending timer from closing the dialog again.
        conn.onString = { str ->
            done = true
            response = str
            val intent = Intent("camera_list")
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent)
        }

        val btn = findViewById<TextView>(R.id.rightBtn)
        btn.text = "Scan"
        btn.textSize = 20f
        btn.gravity = Gravity.CENTER
        btn.onClick {
            // A reply to an earlier scan must not keep this one's timeout from closing the wait
            done = false
            startLoading()

            Handler().postDelayed({
                if (!done)
                    stopLoading()
            }, 8000)

            // A connection that is not yet open is opened first, and the scan is sent from its
            // success callback.
            if (conn.isConnected){
                val msg = JSONObject()
                msg.put("command", "cam_scan")
                conn.write(msg.toString(), 100)
            }
            else {
                conn.connect({
                    val msg = JSONObject()
                    msg.put("command", "cam_scan")
                    conn.write(msg.toString(), 100)
                }, {
                    // On a failed connect the dialog closes at once, and done keeps the timer from
                    // acting.
                    done = true
                    stopLoading()
                })
            }
        }
    }

    // The receiver would outlive the screen and answer the next screen's replies
    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(receiver)
    }

    /**
     * With -1 no item is preselected. Returning true accepts the pick and hands its index to done.
     */
    fun choice(title: String, list: List<String>, done: (Int) -> Unit){
        MaterialDialog.Builder(this)
                .title(title)
                .items(list)
                .itemsCallbackSingleChoice(-1) { dialog, itemView, which, text ->
                    done(which)
                    true
                }.show()
    }

}
