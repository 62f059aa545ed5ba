// Stand-in for the channel's sign-in and payment SDK (com.sy.framework), which is not rebuilt here:
// init answers success (code 1), or failure (code 2) after a test's own setInitFails(true); release forgets
// the listener and the user.
package com.sy.framework;

import android.app.Activity;
import android.util.Log;

import com.sy.framework.platform.SYSDKPlatform;

import java.util.Map;

public class SYSDK {
    private static final SYSDK inst = new SYSDK();
    private boolean debug;

    public static SYSDK getInstance() {
        return inst;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void init(Activity activity, Map<String, String> params) {
        Log.i(SYSDKPlatform.TAG, "init debug=" + debug + " " + params);
        SYSDKPlatform.getInstance().start(activity);
    }

    public void release() {
        Log.i(SYSDKPlatform.TAG, "release");
        SYSDKPlatform.getInstance().release();
    }
}
