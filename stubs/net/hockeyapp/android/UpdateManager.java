/*
 * A small stand-in for the HockeyApp SDK (net.hockeyapp.android), written for this project from
 * its callers; it is not the library's code. The HockeyApp update service can't be reached from
 * here, so no update check is made: register and unregister only log a line.
 */
package net.hockeyapp.android;

import android.app.Activity;
import android.util.Log;

public final class UpdateManager {
    private UpdateManager() {
    }

    public static void register(Activity activity) {
        Log.i("HockeyApp", "update checks not available; none is made");
    }

    public static void unregister() {
        Log.i("HockeyApp", "update checks stopped");
    }
}
