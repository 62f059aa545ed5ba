// Stand-in for the channel's sign-in and payment SDK (com.sy.framework), which is not rebuilt here. It logs what
// it receives and answers through callBack, later on the main looper as the SDK does: a new user at each login,
// and an unpaid order (code 8) unless a test's own call to setPaid says otherwise.
package com.sy.framework.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sy.framework.SYSDKListener;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SYSDKPlatform {
    public static final String TAG = "SYSDK";
    private static final SYSDKPlatform inst = new SYSDKPlatform();

    private SYSDKListener listener;
    private Activity activity;
    private String userId;
    private int logins;
    private boolean paid;
    private boolean initFails;

    public static SYSDKPlatform getInstance() {
        return inst;
    }

    public void setListener(SYSDKListener listener) {
        this.listener = listener;
    }

    /** Every answer of the SDK: (code, data) reaches the listener later, on the main looper. */
    public void callBack(final int code, final Map<String, String> data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCallBack(code, data);
                }
            }
        });
    }

    public void start(Activity activity) {
        this.activity = activity;
        callBack(initFails ? 2 : 1, null);
    }

    public void release() {
        listener = null;
        userId = null;
    }

    /** Only a test's own call makes init fail, as with no network. */
    public void setInitFails(boolean initFails) {
        this.initFails = initFails;
    }

    /** Only a test's own call makes orders paid. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void doLogin() {
        userId = "user" + (++logins);
        Map<String, String> data = new HashMap<>();
        data.put("userId", userId);
        data.put("token", UUID.randomUUID().toString());
        data.put("platformId", "1");
        data.put("isHoliday", "0");
        Log.i(TAG, "doLogin " + userId);
        callBack(3, data);
    }

    public void doAccountSwitch() {
        Log.i(TAG, "doAccountSwitch from " + userId);
        callBack(5, null);
        doLogin();
    }

    public void setRoleInfo(Map<String, String> roleInfo) {
        Log.i(TAG, "setRoleInfo " + roleInfo);
    }

    public void onRoleLevelUpgrade(int level) {
        Log.i(TAG, "onRoleLevelUpgrade " + level);
    }

    public void doShowSuperStore(int index) {
        Log.i(TAG, "doShowSuperStore " + index);
    }

    public boolean hasPlatformUserCenter() {
        return true;
    }

    public void doEnterPlatform() {
        Log.i(TAG, "doEnterPlatform");
    }

    public void doPay(Map<String, String> params) {
        Log.i(TAG, "doPay " + params);
        callBack(paid ? 7 : 8, null);
    }

    public void doExit() {
        Log.i(TAG, "doExit: exit dialog shown");
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setPositiveButton("Exit", (dialog, which) -> callBack(9, null))
                .setNegativeButton("Cancel", null)
                .show();
    }

    public void doAntiAddictionQuery() {
        Map<String, String> data = new HashMap<>();
        data.put("userId", userId);
        Log.i(TAG, "doAntiAddictionQuery " + userId);
        callBack(13, data);
    }
}
