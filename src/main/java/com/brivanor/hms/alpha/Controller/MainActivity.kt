/*
 * Startup screen that requests the SMS and location permissions, initialises Manager, seeds
 * default indoor devices, and wires up the indoor and outdoor buttons. The indoor button sets
 * Manager.indoor and starts a Bluetooth connection through Manager.bs, guarded by a five-second
 * watchdog, before opening CategoryActivity. The outdoor button pauses briefly, asks for a phone
 * number if none is stored, then opens CategoryActivity. The outdoor button is shown only when
 * outdoor devices exist, checked in both onCreate and onResume.
 */
package com.brivanor.hms.alpha.Controller

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.brivanor.hms.alpha.Controller.Base.AlphaActivity
import com.brivanor.hms.alpha.Controller.Setting.SettingActivity
import com.brivanor.hms.alpha.Model.BleTag.BService
import com.brivanor.hms.alpha.Model.Constants.UiStrings
import com.brivanor.hms.alpha.Model.Enum.GroupType
import com.brivanor.hms.alpha.Model.Enum.PositionType
import com.brivanor.hms.alpha.Model.Manager
import com.brivanor.hms.alpha.Model.Realm.Device
import com.brivanor.hms.alpha.Model.Realm.Item
import com.brivanor.hms.alpha.Model.Realm.User
import com.brivanor.hms.alpha.R
import com.brivanor.hms.alpha.Utils.local
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.sdk25.coroutines.onTouch

class MainActivity : AlphaActivity() {


    override val main=true;


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestSmsPermission();
        BService.bs.checkLocationPermission(this)
        Manager.initApp(ctx)



        setContentView(R.layout.activity_main)
        // Seeding runs when fewer than two local indoor devices are found, so a count of zero or
        // one triggers it and two or more skips it.
        if(Device.items(PositionType.Indoor,GroupType.Local,false).size<2){

            // Each of these 25 ids becomes an indoor Device with one Item added to it.
            val list= arrayListOf(1,2,3,4,5,6,7,8,9,21,26,28,32,14,15,17,18,19,20,23,24,25,29,30,31);
            list.forEach {
                val d=Device.add(ctx, it, PositionType.Indoor)
                Item.add(d, 1)
            }
        }
        val indoor=findViewById<ImageView>(R.id.InDoor)
        // Only ACTION_DOWN swaps in the pressed image; the click handler restores the normal image
        // 500 ms later.
        indoor.onTouch { _, event ->
            if(event.action== MotionEvent.ACTION_DOWN) {
                indoor.setImageDrawable(ctx.resources.getDrawable(R.drawable.indoorpressed));
            }
        }
        indoor.onClick {
            // The indoor flag is set before connect() so the mode is already recorded when the
            // connection attempt begins.
            Manager.indoor=true
            connect();
            Handler().postDelayed({
                indoor.setImageDrawable(ctx.resources.getDrawable(R.drawable.indoor));
            }, 500)



        }
        val outdoor=findViewById<View>(R.id.Outdoor)
        val outDoorImg=findViewById<ImageView>(R.id.OutdoorImg)
        outdoor.onTouch { _, event ->
            if(event.action== MotionEvent.ACTION_DOWN) {
                outDoorImg.setImageDrawable(ctx.resources.getDrawable(R.drawable.outdoorpressed));
            }
        }
        outdoor.onClick {


            // The whole outdoor action is deferred 500 ms, so the pressed image stays visible
            // briefly before the image resets and navigation happens.
            Handler().postDelayed({
                outDoorImg.setImageDrawable(ctx.resources.getDrawable(R.drawable.outdoor));

                Manager.indoor=false
                // An empty devicePhone means no number has been stored yet. On confirm, the
                // entered number is saved to Manager and the selected user, then navigation
                // follows. The cancel callback does nothing, so the user stays on this screen.
                if(Manager.devicePhone==""){
                    Manager.input(ctx, UiStrings.setPhoneNumber.local,{
                        Manager.devicePhone=it;
                        User.getSelectedUser().phoneNumber=it;
                        startActivity(Intent(ctx, CategoryActivity::class.java));

                    },{

                    });
                }
                else{
                    startActivity(Intent(ctx, CategoryActivity::class.java));

                }

            }, 500)
        }


        // INVISIBLE hides the button but keeps its layout space. The sum covers both local and
        // central outdoor devices.
        if(Device.items(PositionType.Outdoor,GroupType.Local).size+Device.items(PositionType.Outdoor,GroupType.Central).size==0){
            findViewById<View>(R.id.Outdoor).visibility= View.INVISIBLE
        }
        else{
            findViewById<View>(R.id.Outdoor).visibility= View.VISIBLE

        }

    }




    override fun onResume() {
        super.onResume()
        // Rechecked on every resume so the button reflects devices added or removed on other
        // screens.
        if(Device.items(PositionType.Outdoor,GroupType.Local).size+Device.items(PositionType.Outdoor,GroupType.Central).size==0){
            findViewById<View>(R.id.Outdoor).visibility= View.INVISIBLE
        }
        else{
            findViewById<View>(R.id.Outdoor).visibility= View.VISIBLE

        }
    }

    /**
     * The local done flag is shared between the watchdog and the connect callbacks. Any result
     * sets it, and the watchdog acts only if nothing arrived within 5000 ms. Retry calls connect()
     * again, which starts a fresh watchdog; the earlier one still fires but sees its own done
     * flag.
     */
    fun connect(){


        var done=false;
        // If no connection result arrived within 5 seconds, offer retry or settings
        Handler().postDelayed({
            if(!done){
                Manager.discover(ctx);



                Manager.message(ctx,
                        UiStrings.unableToConnectToDevice.local, {

                    connect()
                }, {

                    ctx.startActivity(Intent(ctx, SettingActivity::class.java))
                }, UiStrings.retry.local, UiStrings.setting.local)
            }
        }, 5000)
        // An existing connection skips connecting and navigates at once.
        if(Manager.bs.isConnected){
            done=true
            startActivity(Intent(ctx, CategoryActivity::class.java))
        }
        else Manager.bs.connect({
            done=true

            startActivity(Intent(ctx, CategoryActivity::class.java))
        }, {
            // On failure, users with revision below 2 still go to CategoryActivity. Others get the
            // same retry-or-settings dialog as the timeout path.
            done=true

            if(User.getSelectedUser().revision<2) startActivity(Intent(ctx, CategoryActivity::class.java))
            else
            Manager.message(ctx,
                    UiStrings.unableToConnectToDevice.local, {

                connect()
            }, {

                ctx.startActivity(Intent(ctx, SettingActivity::class.java))
            }, UiStrings.retry.local, UiStrings.setting.local)
        })






    }

    private fun requestSmsPermission() {
        val permission = Manifest.permission.SEND_SMS
        val grant = ContextCompat.checkSelfPermission(this, permission)
        // Permission is requested only when not yet granted, using request code 1, which
        // onRequestPermissionsResult checks for.
        if (grant != PackageManager.PERMISSION_GRANTED) {
            val permission_list = arrayOfNulls<String>(1)
            permission_list[0] = permission
            ActivityCompat.requestPermissions(this, permission_list, 1)
        }
    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // This method is called when the user will click on allow or deny button
        if (requestCode == 1) {

            // An empty grantResults array is treated as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "permission granted", Toast.LENGTH_SHORT).show()

            } else {
                Toast.makeText(this, "permission not granted", Toast.LENGTH_SHORT).show()

                // Permission Denied
            }
        }

    }



}
