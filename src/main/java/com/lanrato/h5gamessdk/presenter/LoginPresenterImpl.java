/*
 * Drives the SDK's login screens and guest login. The normal, phone and main-view methods each
 * cast the given Activity to SDKLoginActivity, ask the SDKFragmentManager singleton to build a
 * fragment from a type constant and a layout name, and then show it in that activity. guestLogin
 * hands the request to the LoginManager singleton and, when the JSON reply carries code 1 and both
 * credentials, shows them in an AccountImageDialog on the UI thread of the SDK-wide context.
 * startWebView opens WebViewActivity with the page address and title as Intent extras.
 */
package com.lanrato.h5gamessdk.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.SQSDKCallback;
import com.lanrato.h5gamessdk.activity.SDKLoginActivity;
import com.lanrato.h5gamessdk.activity.WebViewActivity;
import com.lanrato.h5gamessdk.fragment.BaseFragment;
import com.lanrato.h5gamessdk.fragment.SDKFragmentManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.lanrato.h5gamessdk.utils.util.LogHelper;
import com.lanrato.h5gamessdk.utils.util.Logger;
import com.lanrato.h5gamessdk.view.AccountImageDialog;

import org.json.JSONObject;

public class LoginPresenterImpl implements LoginPresenter {

    public static final String TAG = "LoginPresenterImpl";

    @Override
    public void normalLogin(final Activity context, Bundle params, final SQSDKCallback callback) {
        LogHelper.i(TAG,"normalLogin");
        // The cast throws ClassCastException unless the caller passes an SDKLoginActivity, so this
        // is a precondition of the method.
        SDKLoginActivity loginActivity = (SDKLoginActivity) context;
        BaseFragment loginFragment = SDKFragmentManager.getInstance().createFragment(loginActivity, SDKFragmentManager.NORMAL,
                SDKLoginActivity.NORMAL_FRAGMENT_LAYOUT_NAME);
        SDKFragmentManager.getInstance().showFragment(loginActivity, loginFragment);
    }

    @Override
    public void register(final Activity context, Bundle params, final SQSDKCallback callback) {
    }

    @Override
    public void guestLogin(Activity context, Bundle params, final SQSDKCallback callback) {
        LogHelper.i(TAG,"guestLogin");
        LoginManager.getInstance().guestLogin(context, new SDKCallback() {
            @Override
            public void onFinished(String resultJson) {
                // A null or empty reply is only logged; no dialog is shown.
                if (TextUtils.isEmpty(resultJson)) {
                    Logger.e("guestLogin error! response is null!");
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(resultJson);
                    // optInt yields 0 when "code" is missing or not numeric, so such a reply is
                    // treated like any other non-1 code and stops here.
                    int code = jsonObject.optInt("code");
                    if (code != 1) {
                        Logger.e("guestLogin error! response code is :" + code);
                        return;
                    }
                    // optJSONObject returns null when "data" is absent, and the optString call on
                    // the next line then throws; the catch block below prints that stack trace,
                    // and no dialog is shown.
                    JSONObject dataJson = jsonObject.optJSONObject("data");
                    final String account = dataJson.optString("account", "");
                    final String pwd = dataJson.optString("pwd", "");

                    // optString falls back to "", so a missing account or pwd key ends up in this
                    // check as an empty string.
                    if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
                        Logger.e("guestLogin error! response [account/pwd] is null ");
                        return;
                    }
                    // The dialog is built from the SDK-wide stored context rather than the context
                    // argument, and the cast requires that stored context to be an Activity.
                    // runOnUiThread keeps the dialog work on the main thread, whichever thread
                    // calls onFinished.
                    if (SQGamesSDK.getInstance().getContext() != null) {
                        ((Activity) SQGamesSDK.getInstance().getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AccountImageDialog accountDialog = new AccountImageDialog(SQGamesSDK.getInstance().getContext());
                                accountDialog.showDialog();
                                accountDialog.setAccountInfo(account, pwd);
                                accountDialog.setTipsState(1);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    @Override
    public void phoneLogin(final Activity context, Bundle params, final SQSDKCallback callback) {
        LogHelper.i(TAG,"phoneLogin");
        SDKLoginActivity loginActivity = (SDKLoginActivity) context;
        BaseFragment loginFragment = SDKFragmentManager.getInstance().createFragment(loginActivity, SDKFragmentManager.PHONE,
                SDKLoginActivity.PHONE_FRAGMENT_LAYOUT_NAME);
        SDKFragmentManager.getInstance().showFragment(loginActivity, loginFragment);
    }

    @Override
    public void toMainView(final Activity context) {
        SDKLoginActivity loginActivity = (SDKLoginActivity) context;
        // This uses the same PHONE type constant as phoneLogin; only the layout name selects the
        // main view.
        BaseFragment loginFragment = SDKFragmentManager.getInstance().createFragment(loginActivity, SDKFragmentManager.PHONE,
                SDKLoginActivity.MAIN_FRAGMENT_LAYOUT_NAME);
        SDKFragmentManager.getInstance().showFragment(loginActivity, loginFragment);
    }

    @Override
    public void startWebView(Activity context, String url, String title, Bundle params) {
        // A null context or an empty url makes the call return without starting anything or
        // logging.
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(url)){
            return;
        }
        LogHelper.i(TAG,"startWebView url="+url);
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // putExtras runs after the two putExtra calls. A "url" or "title" key inside params
        // therefore replaces the value set above.
        if (params != null) {
            intent.putExtras(params);
        }
        context.startActivity(intent);
    }

}
