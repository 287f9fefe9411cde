/*
 * A small stand-in for the HockeyApp SDK (net.hockeyapp.android), written for this project from
 * its callers; it is not the library's code. The HockeyApp crash service can't be reached from
 * here, so nothing is sent anywhere: registering only logs a line.
 */
package net.hockeyapp.android;

import android.content.Context;
import android.util.Log;

public final class CrashManager {
    private CrashManager() {
    }

    public static void register(Context context) {
        Log.i("HockeyApp", "crash reporting not available; nothing is sent");
    }
}
