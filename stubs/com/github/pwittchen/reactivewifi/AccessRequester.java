/*
 * A small stand-in for the ReactiveWiFi library (com.github.pwittchen.reactivewifi), written for
 * this project from its callers; it is not the library's code.
 */
package com.github.pwittchen.reactivewifi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

public final class AccessRequester {
    private AccessRequester() {
    }

    /** True when a location provider (GPS or network) is switched on. */
    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return false;
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /** Opens the system's location settings so the user can switch location on. */
    public static void requestLocationAccess(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
