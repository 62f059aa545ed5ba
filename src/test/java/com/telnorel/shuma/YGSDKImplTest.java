/*
 * Checks the plug-in only through Android log output under Robolectric. SDK calls are read from
 * SYSDK-tagged lines, and events bound for the game are read from UnityEvent lines. The stub SDK
 * answers only when the main looper runs, so a test must call idle before it checks any answer;
 * sdkAnswers injects an answer code directly. The helpers build state in order: initialized
 * delivers the init answer, and loggedIn adds a login on top of it.
 */
package com.telnorel.shuma;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.mole.sdk.MoleUtil;
import com.sy.framework.platform.SYSDKPlatform;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class YGSDKImplTest {
    /**
     * Every value is a JSON string, even the levels and the balance; the tests expect them passed
     * on unchanged, e.g. roleLevel=12.
     */
    private static final String ROLE = "\"role_id\":\"r1\",\"role_name\":\"Agumon\",\"role_level\":\"12\",\"vip_level\":\"3\","
            + "\"party_name\":\"Digi\",\"server_id\":\"7\",\"server_name\":\"S7\",\"saved_balance\":\"500\"";

    private Activity activity;
    private YGSDKImpl plugin;

    @Before
    public void setUp() {
        // setup() runs create, start and resume. Each test gets a fresh plug-in of its own, not
        // the GetInst one.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin = new YGSDKImpl();
        // SYSDKPlatform is a static singleton shared by all tests, so its flags are reset here.
        // Its login counter is never reset, so user ids keep growing across tests, and the tests
        // compare ids with one another instead of fixed values.
        SYSDKPlatform.getInstance().setPaid(false);
        SYSDKPlatform.getInstance().setInitFails(false);
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private void initialized() {
        // onCreate is expected to start the SDK's init, whose answer is posted; idle delivers it
        // before the test goes on.
        plugin.onCreate(activity, null);
        idle();
    }

    private void loggedIn() {
        initialized();
        plugin.Login();
        idle();
    }

    /** The messages logged under tag that start with prefix, the prefix cut off. */
    private static List<String> logged(String tag, String prefix) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // An empty prefix matches every line. A prefix without its trailing space, such as
            // "doLogin", still matches "doLogin user4" and serves only for counting, while
            // "doLogin " leaves just "user4".
            if (item.msg.startsWith(prefix)) {
                found.add(item.msg.substring(prefix.length()));
            }
        }
        return found;
    }

    private static List<String> received(String call) {
        return logged(SYSDKPlatform.TAG, call);
    }

    /** The given field of each Unity event of that name. */
    private static List<String> unity(String event, String field) throws Exception {
        List<String> values = new ArrayList<>();
        // Events are logged as the name, a space, then the JSON. The space keeps one event name
        // from matching a longer one, and getString fails the test when the field is absent.
        for (String data : logged(MoleUtil.UNITY_TAG, event + " ")) {
            values.add(new JSONObject(data).getString(field));
        }
        return values;
    }

    private static void sdkAnswers(int code) {
        // Posts an answer with no data, as the SDK would. The stub itself uses 1 and 2 for init, 3
        // for login, 5 for account switch, 7 and 8 for pay, 9 for exit and 13 for the
        // anti-addiction query.
        SYSDKPlatform.getInstance().callBack(code, null);
        idle();
    }

    @Test
    public void initFinishesAndInitSdkResendsIt() throws Exception {
        // Before onCreate, InitSDK is expected to send no event at all.
        plugin.InitSDK();
        assertEquals(List.of(), logged(MoleUtil.UNITY_TAG, ""));

        YGSDKImpl host = YGSDKImpl.GetInst();
        host.onCreate(activity, null);
        idle();
        assertEquals(List.of("100"), unity("NotifyInitFinish", "result_code"));
        // A later InitSDK repeats the earlier success report.
        host.InitSDK();
        assertEquals(List.of("100", "100"), unity("NotifyInitFinish", "result_code"));
    }

    @Test
    public void failedInitReports101AndRetries() throws Exception {
        initialized();
        // Code 2 after a success is expected to report 101, then retry init (logged twice in all)
        // and report its success.
        sdkAnswers(2);
        assertEquals(List.of("100", "101", "100"), unity("NotifyInitFinish", "result_code"));
        assertEquals(2, received("init ").size());
    }

    @Test
    public void initFailingEveryTimeStopsRetrying() throws Exception {
        SYSDKPlatform.getInstance().setInitFails(true);
        plugin.onCreate(activity, null);
        // The step limit of 20 keeps an endless retry from hanging the test. The test expects four
        // failure reports and then an empty queue.
        for (int i = 0; i < 20 && !shadowOf(getMainLooper()).isIdle(); i++) {
            shadowOf(getMainLooper()).runOneTask();
        }
        assertTrue(shadowOf(getMainLooper()).isIdle());
        assertEquals(List.of("101", "101", "101", "101"), unity("NotifyInitFinish", "result_code"));
    }

    @Test
    public void loginWaitsForInitThenReportsUserOnceAndFailure() throws Exception {
        plugin.onCreate(activity, null);
        // The init answer is still queued here, so this Login is expected to be dropped without
        // reaching doLogin.
        plugin.Login();
        idle();
        assertEquals(List.of(), received("doLogin"));

        plugin.Login();
        idle();
        String userId = received("doLogin ").get(0);
        assertEquals(List.of(userId), unity("NotifyLogin", "user_id"));
        // 36 is the length of the UUID text that the stub sends as the token.
        assertEquals(36, unity("NotifyLogin", "session_id").get(0).length());
        assertEquals(List.of("100"), unity("NotifyLogin", "result_code"));

        Map<String, String> again = new HashMap<>();
        again.put("userId", "other");
        // A second login answer for another user is expected to produce no new NotifyLogin.
        SYSDKPlatform.getInstance().callBack(3, again);
        idle();
        assertEquals(List.of(userId), unity("NotifyLogin", "user_id"));

        // Code 4 is expected to report login result 202.
        sdkAnswers(4);
        assertEquals(List.of("100", "202"), unity("NotifyLogin", "result_code"));
    }

    @Test
    public void logoutIsReportedOnceAndLoginAfterItSwitchesAccount() throws Exception {
        loggedIn();
        // Logout is expected to report at once, with no SDK round trip.
        plugin.Logout();
        assertEquals(List.of("100"), unity("NotifyLogout", "result_code"));

        // A Login after a logout is expected to go through doAccountSwitch. The switch's code 5
        // must not add a second logout report, while its login does add a NotifyLogin.
        plugin.Login();
        idle();
        assertEquals(1, received("doAccountSwitch").size());
        assertEquals(List.of("100"), unity("NotifyLogout", "result_code"));
        assertEquals(2, unity("NotifyLogin", "user_id").size());

        // An unprompted code 5 does report a logout. The Login that follows is still waiting on
        // the looper, and code 6 is then expected to report 301.
        sdkAnswers(5);
        assertEquals(List.of("100", "100"), unity("NotifyLogout", "result_code"));
        plugin.Login();
        assertEquals(2, unity("NotifyLogin", "user_id").size());
        sdkAnswers(6);
        assertEquals(List.of("100", "100", "301"), unity("NotifyLogout", "result_code"));
    }

    @Test
    public void switchAccountLogsOutThenInAndLoginResendsIt() throws Exception {
        loggedIn();
        // SwitchAccount is expected to yield one logout, then a login as a new user.
        plugin.SwitchAccount();
        idle();
        assertEquals(List.of("100"), unity("NotifyLogout", "result_code"));
        List<String> users = unity("NotifyLogin", "user_id");
        assertEquals(2, users.size());
        assertNotEquals(users.get(0), users.get(1));

        // Login right after a switch is expected to resend the current user without a third
        // doLogin. The next Login switches account again, the second doAccountSwitch in all.
        plugin.Login();
        idle();
        assertEquals(List.of(users.get(0), users.get(1), users.get(1)), unity("NotifyLogin", "user_id"));
        assertEquals(2, received("doLogin ").size());
        plugin.Login();
        assertEquals(2, received("doAccountSwitch").size());
    }

    @Test
    public void gameDataReachesTheSdkByType() {
        plugin.onCreate(activity, null);
        // This call comes before the init answer is delivered, so it is expected to be dropped.
        plugin.SubmitGameData("{\"data_type\":1," + ROLE + "}");
        idle();
        assertEquals(List.of(), received("setRoleInfo"));

        plugin.SubmitGameData("{\"data_type\":1," + ROLE + "}");
        plugin.SubmitGameData("{\"data_type\":2," + ROLE + "}");
        // The stub logs the map's toString, so each field appears as key=value; data_type 1 gives
        // isNewRole=0 and 2 gives isNewRole=1.
        List<String> roles = received("setRoleInfo ");
        assertEquals(2, roles.size());
        for (String expected : new String[] {"roleId=r1", "roleName=Agumon", "zoneId=7", "zoneName=S7",
                "partyName=Digi", "roleLevel=12", "roleVipLevel=3", "balance=500", "isNewRole=0"}) {
            assertTrue(expected, roles.get(0).contains(expected));
        }
        assertTrue(roles.get(1).contains("isNewRole=1"));

        plugin.SubmitGameData("{\"data_type\":3,\"role_level\":\"13\"}");
        // A level that is not an integer is expected to be skipped, so only 13 reaches the SDK.
        plugin.SubmitGameData("{\"data_type\":3,\"role_level\":\"thirteen\"}");
        assertEquals(List.of("13"), received("onRoleLevelUpgrade "));
    }

    @Test
    public void payNeedsLoginAndReportsTheSdkAnswer() throws Exception {
        String order = "{" + ROLE + ",\"bill_number\":\"B1\",\"item_id\":\"gem60\",\"real_price\":\"6\",\"ratio\":\"10\"}";
        initialized();
        // Without a login, the order is expected to produce neither doPay nor a result.
        plugin.PayItem(order);
        idle();
        assertEquals(List.of(), received("doPay"));
        assertEquals(List.of(), unity("NotifyPayResult", "result_code"));

        plugin.Login();
        idle();
        plugin.PayItem(order);
        idle();
        String sent = received("doPay ").get(0);
        // The expected mapping is item_id to productId, real_price to productPrice, ratio to
        // coinRate and bill_number to extendInfo, with a count of 1.
        for (String expected : new String[] {"productId=gem60", "productPrice=6", "productCount=1", "coinRate=10",
                "extendInfo=B1", "roleId=r1", "zoneId=7", "balance=500"}) {
            assertTrue(expected, sent.contains(expected));
        }
        // The stub answers code 8 while unpaid, which reports 501; after setPaid(true) it answers
        // 7, which reports 100.
        assertEquals(List.of("501"), unity("NotifyPayResult", "result_code"));

        SYSDKPlatform.getInstance().setPaid(true);
        plugin.PayItem(order);
        idle();
        assertEquals(List.of("501", "100"), unity("NotifyPayResult", "result_code"));
    }

    @Test
    public void superStoreOpensTheTruncatedShopId() {
        // The string "2.9" is expected to be cut to 2, and other function names to be ignored.
        plugin.CallDoAnyFunction("DoShowSuperStore", "{\"shop_id\":\"2.9\"}");
        plugin.CallDoAnyFunction("DoShowOtherThing", "{\"shop_id\":\"5\"}");
        assertEquals(List.of("2"), received("doShowSuperStore "));
    }

    @Test
    public void toolBarOpensTheUserCenter() {
        plugin.ShowToolBar(true);
        assertEquals(1, received("doEnterPlatform").size());
    }

    @Test
    public void exitGameAndExitDataShowTheSdkExitDialog() {
        // doExit builds its dialog on the activity that the stub stored during init, so init must
        // come first.
        initialized();
        plugin.ExitGame();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // data_type 4 is expected to open the same exit dialog as ExitGame.
        plugin.SubmitGameData("{\"data_type\":4}");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, received("doExit").size());
    }

    @Test
    public void antiAddictionQueryReachesTheSdkAndItsAnswerIsLogged() {
        loggedIn();
        plugin.doAntiAddictionQuery();
        idle();
        assertEquals(1, received("doAntiAddictionQuery").size());
        // The code 13 answer is expected to make the plug-in log this exact message under MoleSDK.
        assertEquals(1, logged("MoleSDK", "[telnorel]msg:实名制查询成功").size());
    }

    @Test
    public void lifecycleReachesSPluginWrapper() {
        plugin.onStart(activity);
        plugin.onRestart(activity);
        plugin.onResume(activity);
        plugin.onWindowFocusChanged(activity, true);
        plugin.onNewIntent(activity, new Intent("open"));
        plugin.onActivityResult(activity, 1, 2, null);
        plugin.onRequestPermissionsResult(activity, 3, new String[] {"p"}, new int[] {0});
        plugin.onSaveInstanceState(new Bundle());
        plugin.onConfigurationChanged(activity, new Configuration());
        plugin.onPause(activity);
        plugin.onStop(activity);
        plugin.onDestroy(activity);
        List<String> calls = new ArrayList<>();
        for (String call : received("SPluginWrapper.")) {
            // The stub logs the arguments after a space, so only the method name is kept; the
            // order must match the order of the calls.
            calls.add(call.split(" ")[0]);
        }
        assertEquals(List.of("onStart", "onRestart", "onResume", "onWindowFocusChanged", "onNewIntent", "onActivityResult",
                "onRequestPermissionsResult", "onSaveInstanceState", "onConfigurationChanged", "onPause", "onStop",
                "onDestroy"), calls);
    }
}
