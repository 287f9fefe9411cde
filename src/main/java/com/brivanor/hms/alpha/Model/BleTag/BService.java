/*
 * Keeps BLE key tags connected and turns their button presses into item status changes. init
 * watches the adapter state and, when it is ready, connects every stored BleTag; scan adds one
 * newly found tag. configDevice, connect and check keep their state in the shared maps, keyed by
 * MAC address. After a disconnect, both a connection-state observer and a 30-second timer run
 * connect again, and connect writes the password, records the alert characteristics and listens
 * for key notifications. Long and short presses build a pattern string, and scheduleApply resolves
 * it to a Function after 2.5 seconds with no further press.
 */
package com.brivanor.hms.alpha.Model.BleTag;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Service;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.brivanor.hms.alpha.Controller.Base.AlphaActivity;
import com.brivanor.hms.alpha.Model.BConnection.BusHandler;
import com.brivanor.hms.alpha.Model.Realm.BleTag;
import com.brivanor.hms.alpha.Model.Realm.Function;
import com.brivanor.hms.alpha.Model.Realm.Item;
import com.polidea.rxandroidble.RxBleClient;
import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.RxBleDevice;
import com.polidea.rxandroidble.internal.RxBleLog;
import com.polidea.rxandroidble.scan.ScanSettings;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import rx.Observable;
import rx.Subscription;

public class BService extends Service {

    /**
     * Created by init; scan and connectDevice depend on it being set first.
     */
    RxBleClient rxBleClient;
    /**
     * Context handed to BusHandler when a pattern is applied.
     */
    Context ctx;
    Subscription s;
    /**
     * Current scan; scan cancels it before starting another, and the first accepted device cancels
     * it too.
     */
    Subscription scanSubscription;


    public void init(Context ctx) {

        // With no context, nothing is created and rxBleClient stays unset.
        if (ctx == null) {
            return;
        }

        this.ctx = ctx;
        rxBleClient = RxBleClient.create(ctx);
        RxBleClient.setLogLevel(RxBleLog.DEBUG);

        // the current state first: observeStateChanges emits changes only
        rxBleClient.observeStateChanges().startWith(rxBleClient.getState())
                .switchMap(state -> {
                    switch (state) {
                        case READY:
                            // Ends the observers and connections of the earlier ready period
                            // before every stored tag is configured again.
                            for (Subscription old : deviceSubs.values()) {
                                old.unsubscribe();
                            }
                            for (Subscription old : cSubs.values()) {
                                old.unsubscribe();
                            }
                            // Fresh maps, so configDevice's MAC check does not skip tags that were
                            // known before.
                            devices = new HashMap<>();
                            connections = new HashMap<>();
                            alarmChars = new HashMap<>();
                            deleteChars = new HashMap<>();
                            // Every stored tag is reconnected; connectDevice catches its own
                            // errors, so one failing tag does not stop the loop.
                            Realm realm = Realm.getDefaultInstance();
                            realm.executeTransaction(realm1 -> {
                                RealmResults<BleTag> tags = realm.where(BleTag.class).findAll();
                                for (int i = 0; i < tags.size(); i++) {
                                    connectDevice(tags.get(i));
                                }

                            });
                        case BLUETOOTH_NOT_AVAILABLE:
                            System.out.println();
                        case LOCATION_PERMISSION_NOT_GRANTED:
                            System.out.println();
                        case BLUETOOTH_NOT_ENABLED:
                            System.out.println();
                        case LOCATION_SERVICES_NOT_ENABLED:
                            System.out.println();
                    }
                    // Nothing is emitted; the stream exists only for the side effects above.
                    return Observable.empty();
                })
                .subscribe();
    }

    /**
     * Starts a scan that accepts the first untracked device whose advertised name matches or is
     * missing. It saves that device as a new BleTag, configures and connects it, and reports it
     * through c.
     */
    public void scan(ConnectionOperation c) {

        if (scanSubscription != null) {
            scanSubscription.unsubscribe();
        }
        scanSubscription = rxBleClient.scanBleDevices(new ScanSettings.Builder().setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES).build()).subscribe(scanResult -> {
                    RxBleDevice d = scanResult.getBleDevice();
                    String name = d.getName();
                    // Devices that advertise no name also pass this filter.
                    if (Objects.equals(name, "iTrack") || name == null) {
                        // A MAC that is already tracked is ignored, and the scan keeps running.
                        if (!devices.containsKey(d.getMacAddress())) {
                            // Scanning stops at the first accepted device, so later results in the
                            // same scan add no second tag.
                            scanSubscription.unsubscribe();
                            BleTag device = BleTag.Companion.add(d.getMacAddress());
                            tag = device;
                            configDevice(d, device);
                            c.connected(device, d);
                        }
                    }
                },
                System.out::print
        );
    }


    /**
     * Callback for scan, called with the stored tag and its device.
     */
    public interface ConnectionOperation {
        void connected(BleTag tag, RxBleDevice d);
    }

    /**
     * Tag most recently added by scan.
     */
    BleTag tag;
    String lastMac = "";


    /**
     * Treats the tag's stored uuid as the MAC address for lookup, then configures the device; any
     * exception is only printed.
     */
    public void connectDevice(BleTag bleTag) {

        try {
            RxBleDevice d = rxBleClient.getBleDevice(bleTag.getUuid());
            configDevice(d, bleTag);


        } catch (Exception e) {
            System.out.print("Error");
        }
    }

    /**
     * Registers a device once per MAC: it records the device with status false and watches its
     * connection state so that DISCONNECTED triggers connect again, then it connects. A MAC
     * already in devices is left untouched.
     */
    public void configDevice(RxBleDevice d, BleTag bleTag) {
        if (devices.containsKey(d.getMacAddress())) {
        } else {
            devices.put(d.getMacAddress(), d);
            statuses.put(d.getMacAddress(), false);
            Subscription s = d.observeConnectionStateChanges()
                    .subscribe(connectionState -> {
                                if (connectionState == RxBleConnection.RxBleConnectionState.DISCONNECTED) {
                                    connect(d, bleTag);
                                } else if (connectionState == RxBleConnection.RxBleConnectionState.DISCONNECTING) {
                                    System.out.print("disconnecting");
                                }
                            },
                            System.out::print
                    );
            deviceSubs.put(d.getMacAddress(), s);
            connect(d, bleTag);
        }
    }

    /**
     * Returns false for an untracked MAC and for every state other than CONNECTED.
     */
    public boolean isConnected(String mac) {
        if (devices.containsKey(mac)) {
            return devices.get(mac).getConnectionState() == RxBleConnection.RxBleConnectionState.CONNECTED;
        }

        return false;
    }

    /**
     * Opens a direct connection (autoConnect false). On success it discovers services and
     * subscribes to key notifications. The subscription is stored per MAC and the watchdog is
     * started.
     */
    public void connect(RxBleDevice d, BleTag bleTag) {

        Subscription subscription = d.establishConnection(false)
                .subscribe(conn -> {
                    // Stored so disconnect can write over this connection later.
                    connections.put(d.getMacAddress(), conn);

                    conn.discoverServices().subscribe(
                            deviceServices -> {
                                List<BluetoothGattService> services = deviceServices.getBluetoothGattServices();
                                for (int i = 0; i < services.size(); i++) {
                                    try {
                                        BluetoothGattService s = services.get(i);
                                        // Services are matched by UUID string, and each matching
                                        // service fills one role.
                                        if (Objects.equals(s.getUuid().toString(), defaultService.toString())) {
                                            BluetoothGattCharacteristic c = s.getCharacteristic(register);
                                            // The password goes to the register characteristic of
                                            // the default service as soon as services are
                                            // discovered.
                                            conn.writeCharacteristic(c, pwd)
                                                    .subscribe(
                                                            System.out::print,
                                                            System.out::print
                                                    );
                                        } else if (Objects.equals(s.getUuid().toString(), imediateService.toString())) {
                                            BluetoothGattCharacteristic c = s.getCharacteristic(alarm);
                                            // Alarm characteristic kept per MAC.
                                            alarmChars.put(d.getMacAddress(), c);
                                        } else if (Objects.equals(s.getUuid().toString(), "00001803-0000-1000-8000-00805f9b34fb")) {
                                            // The same characteristic UUID in this service is the
                                            // one disconnect writes its delete value to.
                                            BluetoothGattCharacteristic c = s.getCharacteristic(alarm);
                                            deleteChars.put(d.getMacAddress(), c);
                                        }


                                    } catch (Exception e) {
                                        System.out.print("Error");
                                    }

                                }
                            }
                            ,
                            System.out::print
                    )

                    ;

                    // Runs alongside service discovery, on the same connection.
                    try {
                        // value 2 on the key characteristic is a long press, anything else a short one
                        conn.setupNotification(keypress)
                                .doOnNext(notificationObservable -> {
                                })
                                .flatMap(notificationObservable -> notificationObservable)
                                .subscribe(bytes -> {
                                            // Example: a notification starting with 2 appends 0 to
                                            // the pattern; one starting with 1 appends 1.
                                            if (bytes[0] == 2) {
                                                longPress(d.getMacAddress());
                                            } else {
                                                shortPress(d.getMacAddress());
                                            }
                                        },
                                        System.out::print
                                );
                    } catch (Exception e) {
                        System.out.print("Error");

                    }
                },
                System.out::print
        );


        // Kept so disconnect can end this connection by unsubscribing.
        cSubs.put(d.getMacAddress(), subscription);
        // Starts the 30-second watchdog for this MAC.
        check(d, bleTag);
    }

    /**
     * Watchdog: 30 seconds after it is scheduled, it reconnects if the device is DISCONNECTED and
     * then calls check again. Each MAC keeps one timer in checkTimers, and a new timer cancels the
     * one it replaces.
     */
    public void check(RxBleDevice d, BleTag bleTag) {
        TimerTask ts = new TimerTask() {
            @Override
            public void run() {
                if (d.getConnectionState() == RxBleConnection.RxBleConnectionState.DISCONNECTED) {
                    connect(d, bleTag);
                }
                check(d, bleTag);
            }
        };


        Timer timer = new Timer();
        Timer old = checkTimers.put(d.getMacAddress(), timer);
        if (old != null) {
            old.cancel();
        }
        // Single run only; the repetition comes from run calling check again.
        timer.schedule(ts, 30000);
    }

    /**
     * Acts only when all five entries for the MAC exist, otherwise it does nothing. It writes 3 to
     * the delete characteristic, and only after that write succeeds does it unsubscribe, remove
     * the MAC from every map and stop its watchdog. A failed write is printed and leaves
     * everything in place.
     */
    public void disconnect(String mac) {

        Subscription ds = deviceSubs.get(mac);
        Subscription c = cSubs.get(mac);
        RxBleDevice d = devices.get(mac);
        RxBleConnection conn = connections.get(mac);
        BluetoothGattCharacteristic dC = deleteChars.get(mac);
        if (ds != null && c != null && d != null && conn != null && dC != null) {
            byte[] delete = {3};
            conn.writeCharacteristic(dC, delete)
                    .subscribe(
                            bytes -> {
                                ds.unsubscribe();
                                c.unsubscribe();
                                deviceSubs.remove(mac);
                                cSubs.remove(mac);
                                devices.remove(mac);
                                connections.remove(mac);
                                alarmChars.remove(mac);
                                deleteChars.remove(mac);
                                statuses.remove(mac);
                                Timer t = checkTimers.remove(mac);
                                if (t != null) {
                                    t.cancel();
                                }
                            }
                            ,
                            System.out::print
                    );
        }

    }

    /**
     * Shared instance that holds all tag state.
     */
    public static BService bs = new BService();
    /**
     * Per-device state; every map below is keyed by the device MAC address.
     */
    HashMap<String, RxBleDevice> devices = new HashMap<>();
    HashMap<String, Boolean> statuses = new HashMap<>();
    HashMap<String, RxBleConnection> connections = new HashMap<>();
    HashMap<String, BluetoothGattCharacteristic> alarmChars = new HashMap<>();
    HashMap<String, BluetoothGattCharacteristic> deleteChars = new HashMap<>();
    HashMap<String, Subscription> deviceSubs = new HashMap<>();
    HashMap<String, Subscription> cSubs = new HashMap<>();
    HashMap<String, Timer> checkTimers = new HashMap<>();


    /**
     * Press sequence so far, with 0 for a long press and 1 for a short one; presses from every tag
     * append to this same string.
     */
    String pattern = "";
    /**
     * Daemon timer for the pending pattern, replaced on every press.
     */
    Timer pressTimer;
    // password written to the tag's register characteristic
    byte[] pwd = new byte[]{(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00};

    public void longPress(String mac) {
        pattern += "0";
        scheduleApply();
    }

    public void shortPress(String mac) {

        pattern += "1";
        scheduleApply();
    }

    /**
     * Captures the current pattern and schedules it to be applied 2.5 seconds later, cancelling
     * the pending one. Example: short, short, long, each within 2.5 s of the last, build 110, and
     * 2.5 s after the long press 110 is looked up.
     */
    private void scheduleApply() {
        final String pt = pattern;
        // apply the function bound to the pattern once no further press arrives
        TimerTask ts = new TimerTask() {
            @Override
            public void run() {
                // Skips a run whose pattern has grown since it was scheduled.
                if (Objects.equals(pattern, pt)) {
                    // Reset before the lookup, so the next press starts a new pattern even when no
                    // Function matches.
                    pattern = "";
                    Function f = Function.Companion.get(pt);
                    if (f != null) {
                        Item item = Item.Companion.get(f.getGroup(), f.getItem());
                        if (item != null) {
                            // Function status 0 switches the item off, 1 switches it on and 2
                            // toggles it; any other value leaves it unchanged but still notifies.
                            if (f.getStatus() == 0) {
                                item.setStatus(false);
                            } else if (f.getStatus() == 1) {
                                item.setStatus(true);
                            } else if (f.getStatus() == 2) {
                                item.setStatus(!item.getStatus());
                            }
                            // The timer thread is not the main thread, so the notification is
                            // posted to the main looper.
                            new Handler(Looper.getMainLooper()).post(() -> BusHandler.INSTANCE.statusChanged(ctx, null, item));
                        }

                    }

                }
            }
        };


        if (pressTimer != null) {
            pressTimer.cancel();
        }
        pressTimer = new Timer(true);
        pressTimer.schedule(ts, 2500);
    }

    public void alarm() {

    }

    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    private byte[] alarmStart = {2};
    private byte[] alarmStop = {0};

    /**
     * The service cannot be bound, so its state is reached through bs.
     */
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * UUIDs matched in connect: the default service, its register characteristic and the
     * key-notification characteristic.
     */
    private UUID defaultService = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private UUID register = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
    private UUID keypress = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");

    /**
     * Characteristic read from two different services in connect.
     */
    private UUID alarm = UUID.fromString("00002a06-0000-1000-8000-00805f9b34fb");
    private UUID imediateService = UUID.fromString("00001802-0000-1000-8000-00805f9b34fb");


    /**
     * Returns true only when fine location is already granted. Otherwise it requests location
     * together with camera and storage, first showing a dialog when Android asks for a rationale,
     * and returns false. The outcome reaches the activity with request code 99.
     */
    public boolean checkLocationPermission(AlphaActivity a) {
        if (ContextCompat.checkSelfPermission(a, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(a, Manifest.permission.ACCESS_FINE_LOCATION)) {
                new AlertDialog.Builder(a)
                        .setTitle("access location")
                        .setMessage("access location")
                        .setPositiveButton("ok", (dialogInterface, i) -> {
                            ActivityCompat.requestPermissions(a, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_LOCATION);
                        })
                        .create()
                        .show();
            } else {
                ActivityCompat.requestPermissions(a, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_LOCATION);
            }
            return false;
        } else {
            return true;
        }
    }

}
