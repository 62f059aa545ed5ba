// Stand-in for the channel's sign-in and payment SDK (com.sy.framework): logs each lifecycle call it receives.
package com.sy.framework;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.sy.framework.platform.SYSDKPlatform;

import java.util.Arrays;

public class SPluginWrapper {
    private static void received(String call) {
        Log.i(SYSDKPlatform.TAG, "SPluginWrapper." + call);
    }

    public static void onResume() { received("onResume"); }
    public static void onPause() { received("onPause"); }
    public static void onStop() { received("onStop"); }
    public static void onDestroy() { received("onDestroy"); }
    public static void onRestart() { received("onRestart"); }
    public static void onStart() { received("onStart"); }
    public static void onNewIntent(Intent intent) { received("onNewIntent " + intent); }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        received("onActivityResult " + requestCode + " " + resultCode + " " + data);
    }

    public static void onWindowFocusChanged(boolean hasFocus) { received("onWindowFocusChanged " + hasFocus); }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        received("onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
    }

    public static void onSaveInstanceState(Bundle outState) { received("onSaveInstanceState " + outState); }
    public static void onConfigurationChanged(Configuration newConfig) { received("onConfigurationChanged " + newConfig); }
}
