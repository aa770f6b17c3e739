// Stand-in for the Crashlytics SDK, which is not served: log lines and keys go to Android's log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    public static void log(String msg) {
        Log.i("Crashlytics", "log: " + msg);
    }

    public static void setString(String key, String value) {
        Log.i("Crashlytics", "key " + key + " = " + value);
    }
}
