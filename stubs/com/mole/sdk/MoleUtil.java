// Replacement for the host's bridge library (com.mole.sdk). SendUnityEvent stands in for the Unity engine's
// side: it writes the event to the Android log instead of handing it to the game.
package com.mole.sdk;

import android.util.Log;

public class MoleUtil {
    public static final String UNITY_TAG = "UnityEvent";

    public static void SendUnityEvent(String event, String data) {
        Log.i(UNITY_TAG, event + " " + data);
    }
}
