// Replacement for the host's bridge library (com.mole.sdk): the calls that the game host makes on a plug-in.
package com.mole.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public abstract class MoleSDKApi {
    public abstract void onCreate(Activity m_activity, Bundle bundle);
    public abstract void InitSDK();
    public abstract void Login();
    public abstract void Logout();
    public abstract void SwitchAccount();
    public abstract void SubmitGameData(String gameInfo);
    public abstract void ShowToolBar(boolean m_onLeft);
    public abstract void ExitGame();
    public abstract void PayItem(String m_orderInfo);
    public abstract void CallDoAnyFunction(String m_funcName, String m_data);
    public abstract void onResume(Activity m_activity);
    public abstract void onPause(Activity m_activity);
    public abstract void onStop(Activity m_activity);
    public abstract void onDestroy(Activity m_activity);
    public abstract void onRestart(Activity m_activity);
    public abstract void onStart(Activity m_activity);
    public abstract void onNewIntent(Activity m_activity, Intent intent);
    public abstract void onActivityResult(Activity m_activity, int requestCode, int resultCode, Intent data);
    public abstract void onWindowFocusChanged(Activity m_activity, boolean m_focusOrNot);
    public abstract void onRequestPermissionsResult(Activity m_activity, int requestCode, String[] permissions, int[] grantResults);
    public abstract void onSaveInstanceState(Bundle outState);
    public abstract void onConfigurationChanged(Activity m_activity, Configuration newConfig);
    public abstract void onBackPressed(Activity appActivity);
    public abstract void AddLocalPush(Context m_context, String m_pushInfo);
    public abstract void RemoveLocalPush(Context m_context, String m_pushInfo);
    public abstract void RemoveAllLocalPush(Context m_context);
    public abstract String GetChannel();
    public abstract String GetVersion();
}
