/*
 * A small stand-in for the ReactiveWiFi library (com.github.pwittchen.reactivewifi), written for
 * this project from its callers; it is not the library's code.
 */
package com.github.pwittchen.reactivewifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public final class ReactiveWifi {
    private ReactiveWifi() {
    }

    /**
     * Starts a Wi-Fi scan and emits the access points the WifiManager knows now, then again each
     * time the system reports new scan results (SCAN_RESULTS_AVAILABLE_ACTION). Disposing stops
     * listening. Needs the location permission the platform asks for scan results.
     */
    @SuppressWarnings("deprecation")
    public static Observable<List<ScanResult>> observeWifiAccessPoints(final Context context) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        return Observable.create((final ObservableEmitter<List<ScanResult>> emitter) -> {
            final BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    try {
                        emitter.onNext(currentResults(wifi));
                    } catch (RuntimeException e) {
                        emitter.tryOnError(e);
                    }
                }
            };
            IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            if (Build.VERSION.SDK_INT >= 33) {
                app.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                app.registerReceiver(receiver, filter);
            }
            emitter.setCancellable(() -> app.unregisterReceiver(receiver));
            wifi.startScan();
            emitter.onNext(currentResults(wifi));
        });
    }

    private static List<ScanResult> currentResults(WifiManager wifi) {
        List<ScanResult> results = wifi.getScanResults();
        return results == null ? new ArrayList<ScanResult>() : results;
    }
}
