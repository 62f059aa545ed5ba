/*
 * Connects the game engine's SDK calls to the SYSDK platform SDK. Engine requests for login,
 * logout, account switch, role data, payment and exit are posted to the activity's UI thread and
 * passed on to SYSDKPlatform. One listener, installed before init, turns the platform's numeric
 * callback codes into result_code values that MoleUtil.SendUnityEvent sends back to the engine.
 * The result_code in initData gates login and role submission, while the isLogin, m_sdkLogout and
 * m_gameLogout flags are read and reset by login, logout and the listener. onCreate must run
 * first, because it stores the activity that every posted call uses and starts init, and lifecycle
 * events go straight to SPluginWrapper.
 */
package com.telnorel.shuma;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.mole.sdk.MoleLog;
import com.mole.sdk.MoleSDKApi;
import com.mole.sdk.MoleSDKData;
import com.mole.sdk.MoleUtil;
import com.sy.framework.SPluginWrapper;
import com.sy.framework.SYSDK;
import com.sy.framework.SYSDKListener;
import com.sy.framework.platform.SYSDKPlatform;

import java.util.HashMap;
import java.util.Map;

public class YGSDKImpl extends MoleSDKApi {
    private static final String TAG = YGSDKImpl.class.getSimpleName();

    /**
     * Created on the first GetInst call, after which that same instance is returned.
     */
    private static YGSDKImpl _inst;
    public static YGSDKImpl GetInst() {
        if (_inst == null) {
            _inst = new YGSDKImpl();
        }

        return _inst;
    }

    /**
     * Every info line gets the same bracketed prefix, so this adapter's output can be filtered in
     * the log.
     */
    static void printLog(String m_message) {
        MoleLog.i("[telnorel]" + m_message);
    }

    static void printLogE(String m_message) {
        MoleLog.e("[telnorel]" + m_message);
    }

    // Access to AppActivity
    private Activity appActivity = null;
    /**
     * Holds the init outcome under result_code: the listener writes 100 on success and 101 on
     * failure, CheckInit treats 0 and 101 as not initialized, and InitSDK sends the object as it
     * stands.
     */
    private MoleSDKData.BaseData initData = new MoleSDKData.BaseData();
    /**
     * Set true by a login-success callback and false by an SDK logout. doPay refuses while it is
     * false, and together with m_sdkLogout it decides whether a login callback reaches the engine.
     */
    private boolean isLogin = false;
    /**
     * True after the engine calls Logout and cleared on login success. While it is false, an SDK
     * logout callback sends NotifyLogout itself through doLogout.
     */
    private boolean m_gameLogout = false;
    /**
     * Set when the SDK reports a logout and cleared at the end of each doLogin that passes
     * CheckInit. doLogin uses it to choose between a plain login, resending the cached result and
     * an account switch.
     */
    private boolean m_sdkLogout = false;
    /**
     * Counts failed-init callbacks and is compared before it is incremented. With MAX_INIT_RETRIES
     * at 3, the values 0, 1 and 2 pass, so failures one to three each call initSdk again and the
     * fourth failure does not.
     */
    private int m_initRetries = 0;
    /**
     * Reused across logins. A success overwrites user_id, session_id and result_code, and doLogin
     * may resend it unchanged. A failure sets only result_code 202, so the earlier user_id and
     * session_id stay in it.
     */
    private MoleSDKData.LoginResultData login_result_data = new MoleSDKData.LoginResultData();
    private Context context;

    //上报事件类型;
    final int  TYPE_ENTER_GAME=1;
    /**
     * The data_type values that doSubmitGameData switches on; only 1 to 4 have a case there.
     */
    final int  TYPE_CREATE_ROLE=2;
    final int  TYPE_ROLE_LEVEL_UP=3;
    final int  TYPE_EXITGAME=4;
    final int  TYPE_GAME_PURCHASE=5;
    final int  TYPE_COMPLETE_TUTORIAL=6;
    final int  TYPE_PAYSUCCESS=7;
    final int  TYPE_ROLE_VIP_LEVEL_UP=8;
    final int  MAX_INIT_RETRIES=3;

    /**
     * 初始化函数
     */
    @Override
    public void onCreate(Activity m_activity, Bundle bundle) {
        appActivity = m_activity;

        // Login, SwitchAccount, SubmitGameData, ExitGame and PayItem all post through the activity
        // stored above, so onCreate has to run before any of them.
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initSdk(appActivity);
            }
        });
    }

    /**
     * Posted from onCreate so the SDK is set up on the UI thread. A second call returns early once
     * init has succeeded, but after a failed init (result_code 101) it registers the listener and
     * calls init again, at most MAX_INIT_RETRIES times.
     */
    private void initSdk(Activity app) {
        printLog("init SDK!");

        // Has inited
        if (CheckInit() == true) {
            return;
        }

        // Set listener
        SetListener();

        // This point is reached only while result_code is 0 or 101. The listener is installed just
        // before it so that init's outcome, code 1 or 2, is handled, and each retry installs the
        // listener again before calling init.
        Map<String, String> parmes = new HashMap<>();
        parmes.put("name", "数码进化兽【0.1折】（联盟混服）");
        parmes.put("shortName", "smjhsldyzlmhf");
        parmes.put("direction", "0");
        parmes.put("marketingArea", "0");
        parmes.put("language", "0");

        SYSDK.getInstance().setDebug(false);
        SYSDK.getInstance().init(app, parmes);
    }

    /**
     * Reused for every role submission: StringToData fills it from the engine's string, and the
     * fields are then read back by key.
     */
    private MoleSDKData.RoleInfoData m_roleData = new MoleSDKData.RoleInfoData();

    private void SetListener() {
        // Codes 1 and 2 report init (100 or 101, NotifyInitFinish), 3 and 4 login (100 or 202,
        // NotifyLogin), 5 and 6 logout, 7 and 8 pay (100 or 501, NotifyPayResult), and 9 and 10
        // exit. Codes 13 and 14 only set a message, and any other code is logged with msg null.
        SYSDKPlatform.getInstance().setListener(new SYSDKListener() {
            @Override
            public void onCallBack(int m_code, Map<String, String> m_data) {

                String msg = null;

                switch (m_code) {
                    case 1: //init success
                    {
                        initData.SetData("result_code", String.valueOf(100));
                        MoleUtil.SendUnityEvent("NotifyInitFinish", initData.DataToString());
                        msg = "初始化成功";
                    }
                    break;
                    case 2: //init failed
                    {
                        initData.SetData("result_code", String.valueOf(101));
                        // The retry is started before NotifyInitFinish is sent, so the engine
                        // still gets 101 for this attempt even when another init is under way.
                        if (m_initRetries++ < MAX_INIT_RETRIES) {
                            initSdk(appActivity);
                        }
                        MoleUtil.SendUnityEvent("NotifyInitFinish", initData.DataToString());
                        msg = "初始化失败";
                    }
                    break;
                    case 3: //login success
                    {
                        msg = "登录成功,isLogin:" + isLogin + ",m_sdkLogout:" + m_sdkLogout;
                        // Clearing this means a later SDK logout is treated as coming from the SDK
                        // again, and NotifyLogout is sent for it through doLogout.
                        m_gameLogout = false;
                        String userId = m_data.get("userId");
                        String userToken = m_data.get("token");
                        String platId = m_data.get("platformId");
                        String isHoliday = m_data.get("isHoliday");

                        // login
                        login_result_data.SetData("user_id", userId);
                        login_result_data.SetData("session_id", userToken);
                        login_result_data.SetData("result_code",String.valueOf(100));

                        // The new credentials are already stored above, but NotifyLogin goes out
                        // only on a first login or after an SDK logout. For example, with isLogin
                        // true and m_sdkLogout false the event is dropped. The break leaves the
                        // switch, so the log line at the end still runs.
                        if (isLogin && !m_sdkLogout) {
                            break;
                        }
                        //reset status
                        isLogin = true;
                        printLog("send MSG_LOGIN");
                        MoleUtil.SendUnityEvent("NotifyLogin", login_result_data.DataToString());
                    } break;
                    case 4: //login failed
                    {
                        // Only result_code changes here; user_id and session_id from an earlier
                        // success stay in the payload.
                        login_result_data.SetData("result_code",String.valueOf(202));
                        MoleUtil.SendUnityEvent("NotifyLogin", login_result_data.DataToString());
                        msg = "登录失败";
                    }
                    break;
                    case 5: // logout success
                    {
                        printLog("sdk logout success,m_gameLogout:" + m_gameLogout);
                        //reset status
                        m_sdkLogout = true;
                        isLogin = false;
                        if (!m_gameLogout) {
                            doLogout();
                        }
                        msg = "帐号切换-注销成功";
                    }
                    break;
                    case 6: // logout failed
                    {
                        // A fresh object carrying 301 is sent, and none of the login flags are
                        // changed.
                        MoleSDKData.BaseData logoutData = new MoleSDKData.BaseData();
                        logoutData.SetData("result_code", String.valueOf(301));
                        MoleUtil.SendUnityEvent("NotifyLogout", logoutData.DataToString());
                        msg = "帐号切换失败";
                    }
                    break;
                    case 7: // pay success
                    {
                        MoleSDKData.PayResultData resData = new MoleSDKData.PayResultData();
                        resData.SetData("result_code", String.valueOf(100));
                        MoleUtil.SendUnityEvent("NotifyPayResult", resData.DataToString());
                        msg = "⽀付成功";
                    }
                    break;
                    case 8: // pay failed
                    {
                        MoleSDKData.PayResultData resData = new MoleSDKData.PayResultData();
                        resData.SetData("result_code", String.valueOf(501));
                        MoleUtil.SendUnityEvent("NotifyPayResult", resData.DataToString());
                        msg = "⽀付失败";
                    }
                    break;
                    case 9: // exit result
                    {
                        // doExit ends with System.exit, so the message assignment after it and the
                        // log line at the end of the callback do not run for codes 9 and 10.
                        doExit();

                        msg = "第三⽅平台退出";
                    }
                    break;
                    case 10: // exit result
                    {
                        doExit();

                        msg = "游戏退出";
                    }
                    break;
                    case 13: // 实名制查询成功
                    {
                        msg = "实名制查询成功";
                    }
                    break;
                    case 14: // 实名制查询失败
                    {
                        msg = "实名制查询失败";
                    }
                    break;
                }

                // m_data may be null, and in that case the literal null is printed.
                printLog("msg:" + msg + "\t result:" + (m_data != null ? m_data.toString() : null));
            }
        });
    }

    /**
     * 初始化
     */
    @Override
    public void InitSDK() {
        // This does not start init, which onCreate does. It only resends the current initData:
        // unset before any callback, then 100 or 101.
        if (CheckAppActivity() == false) {
            return;
        }

        printLog("InitSDK()");

        MoleUtil.SendUnityEvent("NotifyInitFinish", initData.DataToString());
    }

    /**
     * 登录
     */
    @Override
    public void Login() {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doLogin();
            }
        });
    }

    private void doLogin() {
        // First login (neither flag set) calls the SDK's doLogin. After an SDK logout the engine
        // did not start, the cached result is resent only once a later login success has set
        // isLogin again, for example SDK logout, then SDK login, then this call. Every other mix
        // of flags, such as being already logged in with no SDK logout, calls doAccountSwitch.
        if (CheckInit() == false ) {
            return;
        }

        printLog("Do sdk Login! ,isLogin:" + isLogin + ",m_gameLogout:" + m_gameLogout + ",m_sdkLogout:" + m_sdkLogout);

        if (isLogin == false && m_sdkLogout == false) { //没登录，没有⼿动切换过帐号
            SYSDKPlatform.getInstance().doLogin();
        } else if (m_sdkLogout == true && m_gameLogout == false) {//在游戏内，⼿动切换过帐号
            if (isLogin) {
                MoleUtil.SendUnityEvent("NotifyLogin", login_result_data.DataToString());
            }
        } else {//在游戏外,⼿动切换过帐号,账号已注销;
            SYSDKPlatform.getInstance().doAccountSwitch();
        }

        // This reset runs whichever branch was taken, but it is skipped when CheckInit fails.
        m_sdkLogout = false;
    }

    /**
     * 登出
     */
    @Override
    public void Logout() {
        printLog("Logout(),isLogin:" + isLogin);
        // The flag is set first so that a later logout callback (code 5) does not send
        // NotifyLogout again. Only the engine is notified, and no platform call is made here.
        m_gameLogout = true;
        doLogout();
    }

    private void doLogout() {
        printLog("doLogout!,isLogin:" + isLogin + ",m_sdkLogout:" + m_sdkLogout + ",m_gameLogout:" + m_gameLogout);

        // Always reports 100. Both Logout and the code-5 callback use this method.
        MoleSDKData.BaseData baseData = new MoleSDKData.BaseData();
        baseData.SetData("result_code", String.valueOf(100));
        MoleUtil.SendUnityEvent("NotifyLogout", baseData.DataToString());
    }

    /**
     * 切帐号
     */
    @Override
    public void SwitchAccount() {
        printLog("SwitchAccount!");

        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doSwitchAccount();
            }
        });
    }

    private void doSwitchAccount() {
        printLog("doSwitchAccount!");

        SYSDKPlatform.getInstance().doAccountSwitch();
    }

    @Override
    public void  SubmitGameData(final String gameInfo){
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doSubmitGameData(gameInfo);
            }
        });
    }

    private void doSubmitGameData(String gameCenterInfo){
        // These checks run on the UI thread, and when they fail the submission is dropped without
        // being retried.
        if (!CheckAppActivity() || !CheckInit()) {
            MoleLog.e("doSubmitGameData check failed");
            return;
        }
        printLog("Submit GameData:" + gameCenterInfo);
        try {
            // Any exception thrown while parsing here or in Integer.parseInt below is caught and
            // printed at the end. A non-numeric role_level on a level-up therefore sends nothing.
            m_roleData.StringToData(gameCenterInfo);
            final String roleId = m_roleData.GetData("role_id");
            final String roleName = m_roleData.GetData("role_name");
            final String roleLevel = m_roleData.GetData("role_level");
            final String vipLevel = m_roleData.GetData("vip_level");
            String partyName = m_roleData.GetData("party_name");
            final String serverID = m_roleData.GetData("server_id");
            String serverName = m_roleData.GetData("server_name");
            String _gold = m_roleData.GetData("saved_balance");
            final int dataType = m_roleData.GetInt("data_type");

            Map<String, String> roleInfo = new HashMap<>();
            roleInfo.put("roleId",roleId);
            roleInfo.put("roleName",roleName);
            roleInfo.put("zoneId",serverID);
            roleInfo.put("zoneName",serverName);
            roleInfo.put("partyName",partyName);
            roleInfo.put("roleLevel",roleLevel);
            roleInfo.put("roleVipLevel",vipLevel);
            roleInfo.put("balance", _gold);
            // Any other data_type builds roleInfo but sends nothing to the SDK.
            switch (dataType) {
                // isNewRole is "0" when entering with an existing role and "1" in the create-role
                // case below; otherwise the payload is the same.
                case TYPE_ENTER_GAME: { // enterGameType=1; //进入游戏
                    roleInfo.put("isNewRole","0");
                    SYSDKPlatform.getInstance().setRoleInfo(roleInfo);
                    break;
                }
                case TYPE_CREATE_ROLE: {//createRoleType=2; //创建角色
                    roleInfo.put("isNewRole","1");
                    SYSDKPlatform.getInstance().setRoleInfo(roleInfo);
                    break;
                }
                case TYPE_ROLE_LEVEL_UP: {//roleUpgradeType=3; //角色升级
                    // role_level arrives as a string and is parsed here, so "12" becomes 12.
                    SYSDKPlatform.getInstance().onRoleLevelUpgrade(Integer.parseInt(roleLevel));
                    break;
                }
                case TYPE_EXITGAME: {//doExit: game exit
                    // TYPE_EXITGAME hands exit to the SDK. The process is ended in doExit when the SDK
                    // reports code 9 or 10.
                    SYSDKPlatform.getInstance().doExit();
                    break;
                }
            }
            printLog("roleInfo:" + roleInfo.toString());
        } catch (Exception err) {
            err.printStackTrace();
        }
    }
    /**
     * 显示SDK工具栏
     */
    @Override
    public void ShowToolBar(boolean m_onLeft) {
        // m_onLeft is ignored, and the platform user center opens only when the platform reports
        // that it has one. Unlike most SDK calls here, this one is not posted to the UI thread.
        if(SYSDKPlatform.getInstance().hasPlatformUserCenter()) {
            SYSDKPlatform.getInstance().doEnterPlatform();
        }
    }

    /**
     * 退出游戏
     */
    @Override
    public void ExitGame() {
        // This only asks the SDK to exit; the process ends later, in doExit, when the listener
        // gets code 9 or 10.
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                printLog("ExitGame!");
                SYSDKPlatform.getInstance().doExit();
            }
        });

    }

    private void doExit(){
        printLog("doExit!");


        // The SDK is released before the activity finishes. System.exit then ends the process, so
        // nothing after the call to doExit runs.
        SYSDK.getInstance().release();
        this.appActivity.finish();
        // kill self progress
        System.exit(0);
    }

    /**
     * 支付
     */
    @Override
    public void PayItem(final String m_orderInfo) {

        // doPay checks isLogin on the UI thread, not here.
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doPay(m_orderInfo);
            }
        });
    }

    @Override
    public void CallDoAnyFunction(String m_funcName, String m_data) {
        // show super store
        printLog("CallDoAnyFunction,[" + m_funcName + "]==>" + m_data);
        // Only DoShowSuperStore is handled; any other name is just logged.
        String dofuncName = "DoShowSuperStore";
        if (m_funcName.equals(dofuncName)) {
            MoleSDKData.RoleInfoData tmpData = new MoleSDKData.RoleInfoData();
            tmpData.StringToData(m_data);
            // shop_id goes through float parsing and is then truncated, so "2.0" becomes 2 and
            // "3.7" becomes 3. A non-numeric value makes parseFloat throw, and this method has no
            // catch.
            int index = (int) Float.parseFloat(tmpData.GetData("shop_id"));
            SYSDKPlatform.getInstance().doShowSuperStore(index);
        }
    }

    //执行实名制查询;
    public void doAntiAddictionQuery(){
        SYSDKPlatform.getInstance().doAntiAddictionQuery();
    }

    /**
     * Each lifecycle hook from here on passes its event to SPluginWrapper and ignores the activity
     * argument.
     */
    @Override
    public void onResume(Activity m_activity) {
        SPluginWrapper.onResume();

    }

    @Override
    public void onPause(Activity m_activity) {
        SPluginWrapper.onPause();

    }

    @Override
    public void onStop(Activity m_activity) {
        SPluginWrapper.onStop();

    }

    @Override
    public void onDestroy(Activity m_activity) {
        SPluginWrapper.onDestroy();
    }

    @Override
    public void onRestart(Activity m_activity) {
        SPluginWrapper.onRestart();

    }

    @Override
    public void onStart(Activity m_activity) {
        SPluginWrapper.onStart();

    }

    @Override
    public void onNewIntent(Activity m_activity, Intent intent) {

        SPluginWrapper.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(Activity m_activity, int requestCode, int resultCode, Intent data) {

        SPluginWrapper.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onWindowFocusChanged(Activity m_activity, boolean m_focusOrNot) {
        SPluginWrapper.onWindowFocusChanged(m_focusOrNot);
    }

    @Override
    public void onRequestPermissionsResult(Activity m_activity, int requestCode, String[] permissions, int[] grantResults) {
        SPluginWrapper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        SPluginWrapper.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Activity m_activity, Configuration newConfig) {
        SPluginWrapper.onConfigurationChanged(newConfig);
    }

    private void doPay(final String m_orderInfo){
        // Payment needs a prior login-success callback. When it is refused, no NotifyPayResult is
        // sent to the engine.
        if (isLogin == false) {
            MoleLog.e("Login is failed, you should login before pay!");
            return;
        }

        printLog("doPay OrderInfo:" + m_orderInfo);
        try {
            MoleSDKData.PayInfoData payData = new MoleSDKData.PayInfoData();
            payData.StringToData(m_orderInfo);

            final String billNo = payData.GetData("bill_number");
            final String roleId = payData.GetData("role_id");
            final String roleName = payData.GetData("role_name");
            String cpCallbackUrl = payData.GetData("cp_callback_url"); // ⼚商回调地址
            final String itemId = payData.GetData("item_id"); // 商品ID
            final String itemName = payData.GetData("item_name"); // 商品名字
            final String itemDesc = payData.GetData("item_desc"); // 商品介绍
            final String payAmount = payData.GetData("real_price"); // 实际⽀付价格
            final String coinRate = payData.GetData("ratio"); // 元宝⽐率;
            final String serverID = payData.GetData("server_id");
            String serverName = payData.GetData("server_name");
            final String roleLevel = payData.GetData("role_level");
            final String vipLevel = payData.GetData("vip_level");
            String partyName = payData.GetData("party_name");
            String _gold = payData.GetData("saved_balance");

                // Count is fixed at "1", type at "0" and the coin name is a constant. bill_number
                // travels as extendInfo, and real_price is passed as productPrice exactly as
                // received.
                Map<String, String> params = new HashMap<>();
                params.put("productId", itemId);
                params.put("productName", itemName);
                params.put("productDesc", itemDesc);
                params.put("productPrice", payAmount);
                params.put("productCount", "1");
                params.put("productType", "0");
                params.put("coinName", "钻石");
                params.put("coinRate", coinRate);
                params.put("extendInfo", billNo); // CP扩展字段
                params.put("roleId",roleId);
                params.put("roleName",roleName);
                params.put("zoneId",serverID);
                params.put("zoneName",serverName);
                params.put("partyName",partyName);
                params.put("roleLevel",roleLevel);
                params.put("roleVipLevel",vipLevel);
                params.put("balance",_gold);


            SYSDKPlatform.getInstance().doPay(params);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    private boolean CheckAppActivity() {
        if (appActivity == null) {
            MoleLog.e("CheckAppActivity: AppActivity is null, please exit game and try again");
            return false;
        }

        return true;
    }

    /**
     * Any code other than 0 and 101 counts as initialized, so 100 returns true and 101 returns
     * false.
     */
    private boolean CheckInit() {
        int code = initData.GetInt("result_code");

        printLog("CheckInit:code = " + code);

        // 0: not init; 101: init failed
        if (code != 0 && code != 101) {
            return true;
        }

        MoleLog.e("CheckInit: SDK is not initialized, please exit game and try again");
        return false;
    }

    /**
     * The back event is not passed to SPluginWrapper or to the platform SDK.
     */
    @Override
    public void onBackPressed(Activity appActivity) {

    }

    /**
     * The local push methods below do nothing.
     */
    @Override
    public void AddLocalPush(Context m_context, String m_pushInfo) {

    }

    @Override
    public void RemoveLocalPush(Context m_context, String m_pushInfo) {

    }

    @Override
    public void RemoveAllLocalPush(Context m_context) {

    }

    /**
     * Both GetChannel and GetVersion return null.
     */
    @Override
    public String GetChannel() {
        return null;
    }
    @Override
    public String GetVersion() {
        return null;
    }
}
