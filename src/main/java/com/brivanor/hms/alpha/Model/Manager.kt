/*
 * Holds app-wide state and helpers: a singleton with shared UI selections, dialog, toast and SMS
 * helpers, and startup wiring, plus top-level extensions that resolve device names and scan the
 * Wi-Fi subnet. initApp runs first: it computes modifier, initializes Realm and stored records,
 * and copies the selected user's exchangeKey and phone into Manager. It then starts NSD discovery
 * in the background, which fills addresses and services. The ip and inetAddressForService
 * extensions read those maps and fall back to the raw string or port 8080 until a host has
 * resolved. getIPAddress probes with exchangeKey, and getCategory waits up to 30 s for
 * BusHandler.categorySuccess.
 */
package com.brivanor.hms.alpha.Model

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.net.ConnectivityManager
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Handler
import android.telephony.SmsManager
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import com.brivanor.hms.alpha.Model.BConnection.BusConnection
import com.brivanor.hms.alpha.Model.BConnection.BusHandler
import com.brivanor.hms.alpha.Model.BleTag.BService
import com.brivanor.hms.alpha.Model.Constants.UiStrings
import com.brivanor.hms.alpha.Model.Enum.DeviceType
import com.brivanor.hms.alpha.Model.Enum.PositionType
import com.brivanor.hms.alpha.Model.MConnection.MusicConnection
import com.brivanor.hms.alpha.Model.Realm.Camera
import com.brivanor.hms.alpha.Model.Realm.ColorStation
import com.brivanor.hms.alpha.Model.Realm.Device
import com.brivanor.hms.alpha.Model.Realm.Item
import com.brivanor.hms.alpha.Model.Realm.User
import com.brivanor.hms.alpha.Utils.getLocal
import io.realm.Realm
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.InetSocketAddress
import java.net.Socket
import java.util.Locale
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.runOnUiThread

const val DEBUG : Boolean  = false
const val TABLET : Boolean = false

/**
 * Lowercases and strips every ".local", so "Lamp.local" looks up "lamp", matching the lowercase
 * keys written in onServiceResolved. On a miss the original string is returned unchanged, with no
 * lowercasing.
 */
var String.ip : String
    get() {
        val host = this.toLowerCase().replace(".local", "")
        return (Manager.addresses[host] ?: this)
    }
    // Assignments are ignored
    set(value) {
    }

/**
 * Keys are service types such as "_arduino._tcp". Without a resolved entry, the address comes from
 * this.ip on port 8080.
 */
var String.inetAddressForService : InetSocketAddress
    get() {
        return Manager.services[this] ?: InetSocketAddress(this.ip, 8080)
    }
    // Assignments are ignored
    set(value) {
    }

/**
 * WifiInfo.ipAddress keeps the first octet in the lowest byte. Example: 0x0A01A8C0 gives 0xC0,
 * 0xA8, 0x01, which is "192.168.1". The fourth byte is dropped, and there is no trailing dot.
 * Locale.ENGLISH keeps the digits ASCII.
 */
fun Manager.ipToHost(ipAddress: Int) : String = String.format(Locale.ENGLISH,
        "%d.%d.%d",
        ipAddress and 0xff,
        ipAddress shr 8 and 0xff,
        ipAddress shr 16 and 0xff)

/**
 * Returns the /24 prefix of the current Wi-Fi address. With no Wi-Fi IP, ipAddress is 0 and the
 * prefix is "0.0.0".
 */
fun Manager.getWifiHost(ctx: Context) : String{
    val wifiManager = ctx.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    val wifiInfo = wifiManager.connectionInfo
    val ipAddress = wifiInfo.ipAddress
    return Manager.ipToHost(ipAddress)
}

// Probes every host of the Wi-Fi subnet on port 8080 and reports the first one that echoes the exchange key
fun Manager.getIPAddress(ctx: Context, onSuccess : (String) -> Unit, onFailed : () -> Unit) {
    // Runs on its own thread because every connect and read blocks. Each host gets a 100 ms
    // connect timeout and a 1 s read timeout, so a subnet with no listeners takes roughly 255 ×
    // 100 ms ≈ 25 s.
    val runnable = Runnable {
        var dos: DataOutputStream? = null
        var dis: BufferedReader? = null
        val range = Manager.getWifiHost(ctx)

        for (i in 1..255) {
            val host = "$range.$i"
            var failed : IOException? = null
            val tSocket = Socket()
            try {
                tSocket.setSoTimeout(1000);
                tSocket.connect(InetSocketAddress(host, 8080),100);
                try {
                    dos = DataOutputStream(tSocket.getOutputStream());
                    dis = BufferedReader(InputStreamReader(tSocket.getInputStream()));
                } catch (e: IOException) {
                    e.printStackTrace();
                }

                val exchangeKey =  Manager.exchangeKey

                if (dos != null) {
                    // Sends one 0x01 byte followed by the key, with no line terminator.
                    val msg = ("%c%s").format(0x01.toChar(), exchangeKey)
                    dos.write(msg.toByteArray())
                    dos.flush();
                }

                if (dis != null) {
                    val resault : String? = dis.readLine();
                    // The reply line only has to contain key + "-OK", so surrounding text is
                    // accepted. A silent peer hits the 1 s timeout, which raises an IOException,
                    // and the loop moves on to the next host.
                    if (resault != null && resault.contains(exchangeKey + "-OK")) {
                        tSocket.close()
                        ctx.runOnUiThread {
                            onSuccess(host);
                        }
                        // Stops at the first matching host, so onSuccess runs at most once per
                        // call and onFailed is never reached.
                        return@Runnable;
                    }
                    tSocket.close();
                }
            } catch (ex : IOException) {
                failed = ex
                tSocket.close()
            }
            // Errors are only printed, so one refused or timed-out host never ends the scan.
            failed?.printStackTrace()
            // onFailed is posted only after host 255 has been tried without an earlier success.
            if (i == 255){
                ctx.runOnUiThread {
                    onFailed();
                }
            }
        }
    }
    val thread = Thread(runnable)
    thread.start()
}

@SuppressLint("StaticFieldLeak")
object Manager {

    /**
     * This class acts like an API gateway, giving you access to all
     * the services of the application, and more. it is a kind
     * of Singleton that is initialized at app start, and from then on
     * provides the power of all classes accessible.
     */

    //ui manager

    var indoor = true
    /**
     * lateinit: reading station, item or device before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var station : ColorStation
    /**
     * Set in initApp as (widthPixels + heightPixels) / (375 × density). For example, 1080 + 1920
     * at density 3 gives 3000 / 1125 ≈ 2.67.
     */
    var modifier : Float = 0f
    /**
     * Set to true by getCategory; in this file it is cleared only by the 30 s timeout.
     */
    var gettingCategory = false
    lateinit var item: Item
    lateinit var device: Device
    var result : ScanResult? = null
    var camera: Camera? = null
    var inTransaction = false


    /**
     * Custom labels are used only when both ok and cancel are given. If only one is passed, both
     * buttons fall back to the localized OK and Cancel.
     */
    fun message(ctx : Context , title : String,
                onOK:()->Unit,
                onCancel:()->Unit,
                ok : String? = null,
                cancel: String? = null){

        if(ok!=null&&cancel!=null){
            MaterialDialog.Builder(ctx)
                    .content(title)
                    .positiveText(ok)
                    .negativeText(cancel)
                    .onPositive { _, _ ->
                        onOK()
                    }
                    .onNegative { _, _ ->
                        onCancel()
                    }
                    .show()
        }else{
            MaterialDialog.Builder(ctx)
                    .content(title)
                    .positiveText(getLocal("OK"))
                    .negativeText(getLocal("Cancel"))
                    .onPositive { _, _ ->
                        onOK()
                    }
                    .onNegative { _, _ ->
                        onCancel()
                    }
                    .show()
        }

    }


    /**
     * Confirming delivers the typed text through the InputCallback; the positive button has no
     * separate handler. The label rule matches message.
     */
    fun input(ctx : Context , title : String,
                onOK:(value: String)->Unit,
                onCancel:()->Unit,
                ok : String? = null,
                cancel: String? = null,
              hint: String? = null,
              fill: String? = null){

        if(ok!=null&&cancel!=null){
            MaterialDialog.Builder(ctx)
                    .content(title)
                    .input(hint, fill, MaterialDialog.InputCallback { _, input ->
                        onOK(input.toString())
                    })
                    .positiveText(ok)
                    .negativeText(cancel)
                    .onNegative { _, _ ->
                        onCancel()
                    }.show()
        }else {

            MaterialDialog.Builder(ctx)
                    .content(title)
                    .input(hint, fill, MaterialDialog.InputCallback { _, input ->
                        onOK(input.toString())
                    }).positiveText(getLocal("OK"))
                    .negativeText(getLocal("Cancel"))
                    .onNegative { _, _ ->
                        onCancel()
                    }.show()
        }

    }

    fun toast(ctx : Context , text: String , long : Boolean = false){
        Toast.makeText(ctx, text, if(long)Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }

    //Network Manager

    var exchangeKey = "12345678"
    /**
     * Empty until initApp copies the selected user's number.
     */
    var devicePhone = ""
    /**
     * Sends with no sent or delivery intents, so the caller gets no result for the message.
     */
    fun sendSMS(ctx : Context , message: String){

        val smsManager = SmsManager.getDefault()
        smsManager.sendTextMessage(devicePhone, null, message, null, null)
        toast(ctx,"",true)

    }

    var bs = BusConnection()
    var mc = MusicConnection()
    fun initApp(ctx : Context){

        val resources = ctx.resources
        val metrics = resources.displayMetrics
        modifier = ((metrics.widthPixels+metrics.heightPixels)/(375*metrics.density))

        // Realm.init must come before the record checks and the getSelectedUser calls below.
        Realm.init(ctx)
        User.check()
        BService.bs.init(ctx)
        ColorStation.check()
        mc.connect({},{},1)

        // The bus host is overridden only when with_host is false and a non-empty address is
        // stored.
        if (!User.getSelectedUser().with_host&& User.getSelectedUser().address!=""){
            bs.host = User.getSelectedUser().address
        }

        // getIPAddress reads exchangeKey, so probes made before this line use the initial value.
        exchangeKey = User.getSelectedUser().exchangeKey
        devicePhone = User.getSelectedUser().phoneNumber

        // look up device addresses via NSD in the background
        doAsync {
            discover(ctx)
        }

        // Seeds the smartmyer device as an indoor device on every start where it does not exist yet;
        // an existing one is never re-added.
        if (Device.get(DeviceType.smartmyer.value , PositionType.Indoor) == null){
            Device.add(ctx , DeviceType.smartmyer.value , PositionType.Indoor)
        }

    }


    fun getCategory(ctx : Context){

        // The revision is raised up front and restored to rev on timeout, so a failed fetch leaves
        // it unchanged.
        val rev = User.getSelectedUser().revision

        User.getSelectedUser().revision += 1
        gettingCategory = true
        // Each listing is parsed on its own: lines of an earlier listing are dropped.
        BusHandler.categorySum.clear()

        var got = false
        // Handler() binds to the calling thread's Looper, so this must be called from a Looper
        // thread such as the main thread. got is shared by the timeout and success closures.
        val progress = ProgressDialog.show(ctx, getLocal(UiStrings.pleaseWait), getLocal("please_wait_for_device_to_send_categories"), false)
        // The timeout fires even after success, but then got is true, so it does nothing.
        Handler().postDelayed({
            if (!got){
                gettingCategory = false
                progress.dismiss()
                toast(ctx , getLocal(UiStrings.failedToGetCategories))
                User.getSelectedUser().revision = rev
            }
        }, 30000)
        // Replaces any earlier success callback, so only the latest request's dialog is dismissed.
        BusHandler.categorySuccess = {
            progress.dismiss()
            got = true
            toast(ctx , getLocal("received_categories"))
        }

        // If the connection fails, nothing is sent, and the 30 s timeout reports the failure.
        if (bs.isConnected) BusHandler.write(ctx ,2)
        else bs.connect({ BusHandler.write(ctx , 2) },{  })

    }


    /**
     * addresses maps lowercase service names to dotted IPs. services is keyed by service type, so
     * each type keeps only the last instance resolved. Both maps are written from NSD callbacks.
     */
    var addresses = HashMap<String , String>()
    var services = HashMap<String, InetSocketAddress>()
    fun discover(ctx : Context){

        discoverService(ctx, "_arduino._tcp")
        discoverService(ctx, "_alphacamera._tcp")

    }

    /**
     * Discovery is never stopped, and every found service is resolved. A resolve that fails is
     * silently dropped, because onResolveFailed is empty.
     */
    fun discoverService(ctx : Context,serviceString: String) {

        val mNsdManager = ctx.getSystemService(Context.NSD_SERVICE) as NsdManager

        val discoveryListener = object: NsdManager.DiscoveryListener{

            override fun onStartDiscoveryFailed(serviceType: String, errorCode: Int) {}

            override fun onStopDiscoveryFailed(serviceType: String, errorCode: Int) {}

            override fun onDiscoveryStarted(regType: String) {}

            override fun onServiceLost(service: NsdServiceInfo) {}

            override fun onDiscoveryStopped(serviceType: String) {}

            override fun onServiceFound(service: NsdServiceInfo) {

                val resolveListener = object: NsdManager.ResolveListener{

                    override fun onResolveFailed(serviceInfo: NsdServiceInfo, errorCode: Int) {
                        // Called when the resolve fails.
                    }

                    override fun onServiceResolved(serviceInfo: NsdServiceInfo) {
                        val s = serviceInfo.host.toString()
                        val ip = s.replace("/","")

                        // Keeps only dotted IPv4 text. An IPv6 value such as "fe80::1" splits into
                        // one part and is skipped.
                        if (ip.split(".").size > 2){

                            val name = serviceInfo.serviceName.toLowerCase()
                            addresses[name] = ip
                            services[serviceString] = InetSocketAddress(ip, serviceInfo.port)

                        }
                    }

                }

                mNsdManager.resolveService(service,resolveListener)
            }
        }

        mNsdManager.discoverServices(serviceString, NsdManager.PROTOCOL_DNS_SD, discoveryListener)

    }


    /**
     * Reads extraInfo of whichever network is active, which is not necessarily Wi-Fi. Quotes
     * around an SSID are stripped. It returns null when no network is connected.
     */
    fun currentSSID(ctx : Context): String? {
        var ssid: String? = null
        val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val netInfo = cm.activeNetworkInfo
        if (netInfo != null && netInfo.isConnected) {
            ssid = netInfo.extraInfo
        }
        return ssid?.replace("\"","")
    }

}
