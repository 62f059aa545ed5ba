// Replacement for the host's bridge library (com.mole.sdk): the plug-in's log lines.
package com.mole.sdk;

import android.util.Log;

public class MoleLog {
    private static final String TAG = "MoleSDK";

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
