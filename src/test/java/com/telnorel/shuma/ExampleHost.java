/*
 * Drives the plug-in through a scripted game session under Robolectric and prints the log lines
 * that the stubs and the plug-in write. Each plug-in lifecycle call follows the controller step
 * that puts the activity into that state. The main looper is drained after each group of calls,
 * because the stub SDK posts every answer there. Without that, init, login and pay results would
 * not arrive before the next call. Only lines tagged UnityEvent, SYSDK or MoleSDK are printed, in
 * the order they were logged.
 */
package com.telnorel.shuma;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

/**
 * The example: does the game host's part (its activity and bridge) under Robolectric, then prints the
 * Unity events and what the SDK received. Run only by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    private static final String ROLE = "\"role_id\":\"r1001\",\"role_name\":\"Agumon\",\"role_level\":\"12\",\"vip_level\":\"3\","
            + "\"party_name\":\"Digi\",\"server_id\":\"7\",\"server_name\":\"S7\",\"saved_balance\":\"500\"";

    @Test
    public void run() {
        // get() is taken before create() so that the plug-in and the controller share one activity
        // instance through its whole lifecycle.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        Activity activity = controller.get();
        YGSDKImpl plugin = YGSDKImpl.GetInst();
        controller.create();
        plugin.onCreate(activity, null);
        controller.start();
        plugin.onStart(activity);
        controller.resume();
        plugin.onResume(activity);
        idle();

        plugin.InitSDK();
        plugin.Login();
        idle();
        plugin.SubmitGameData("{\"data_type\":1," + ROLE + "}");
        plugin.PayItem("{" + ROLE + ",\"bill_number\":\"B20261216001\",\"item_id\":\"gem60\",\"item_name\":\"60 gems\","
                + "\"item_desc\":\"A pouch of gems\",\"real_price\":\"6\",\"ratio\":\"10\"}");
        idle();
        // Here shop_id is a JSON number, while the unit test passes a string such as "2.9".
        plugin.CallDoAnyFunction("DoShowSuperStore", "{\"shop_id\":3.0}");
        plugin.ShowToolBar(true);
        plugin.SwitchAccount();
        idle();
        // After SwitchAccount this Login is expected to resend the current user rather than sign
        // in again, as switchAccountLogsOutThenInAndLoginResendsIt checks.
        plugin.Login();
        plugin.Logout();
        plugin.ExitGame();
        idle();

        // These are the tags of MoleUtil.UNITY_TAG, SYSDKPlatform.TAG and MoleLog.
        List<String> tags = Arrays.asList("UnityEvent", "SYSDK", "MoleSDK");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (tags.contains(item.tag)) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
    }

    private static void idle() {
        // Runs every task due on the main looper, including the ones posted while it runs, until
        // the queue is empty.
        shadowOf(getMainLooper()).idle();
    }
}
