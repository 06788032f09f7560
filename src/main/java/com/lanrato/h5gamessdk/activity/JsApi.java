/*
 * Exposes native operations to the page loaded in a DWebView through @JavascriptInterface methods,
 * each taking the page's JSON message. The methods close or reload the host activity, show toasts,
 * copy text, open another app, tune logging, and read or write login token, account and adult
 * status held in ApplicationPrefUtils and UserInformation. Two pieces of state are shared with
 * WebViewActivity: its isForce flag blocks sdkCloseBox until sdkSyncAdult clears it, and the
 * static configReferer set by sdkSetReferer is sent on pay-page loads. Work that touches views is
 * posted with runOnUiThread, and most methods print and swallow exceptions instead of passing them
 * to the page.
 */
package com.lanrato.h5gamessdk.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.SQSDKCallback;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.PayManager;
import com.lanrato.h5gamessdk.model.Account;
import com.lanrato.h5gamessdk.model.DeviceInfo;
import com.lanrato.h5gamessdk.model.HttpRequestEntity;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.utils.util.ApplicationPrefUtils;
import com.lanrato.h5gamessdk.utils.util.CommonUtils;
import com.lanrato.h5gamessdk.utils.util.LogHelper;
import com.lanrato.h5gamessdk.utils.util.Logger;
import com.lanrato.h5gamessdk.utils.util.SDKUtil;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;

public class JsApi {

    public static final String TAG = "JsApi";

    /**
     * Host activity, used as the context for preferences, clipboard and toasts, and finished by
     * the close and account-switch calls.
     */
    private Activity mActivity;

    /**
     * WebView this bridge is attached to; the target of sdkClearWeb and sdkReload.
     */
    private DWebView mWebView;

    public JsApi(Activity activity, DWebView webview) {
        mActivity = activity;
        mWebView = webview;
    }

    //1. closeBox
    @JavascriptInterface
    public void sdkCloseBox(JSONObject msg) throws JSONException {
        LogHelper.i(TAG, "----js call native function:sdkCloseBox");
        // While the host is a WebViewActivity in forced mode (isForce from the intent, cleared
        // only by sdkSyncAdult), closing is refused and a toast asks the user to finish real-name
        // verification first; in every other case the activity finishes.
        if (mActivity != null) {
            if (mActivity instanceof WebViewActivity && ((WebViewActivity) mActivity).isForce()) {
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        CommonUtils.showToast(mActivity, "请先完成实名认证");
                    }
                });
            } else {
                mActivity.finish();
            }
        }
    }

    //2. toast Info
    @JavascriptInterface
    public void sdkToast(JSONObject msg) throws JSONException {
        LogHelper.i(TAG, "----js call native function:sdkToast");
        try {
            // optString yields "" when "msg" is absent, so the empty check covers both a missing
            // key and an empty value, and no toast is shown.
            String toastInfo = msg.optString("msg");
            if (!TextUtils.isEmpty(toastInfo)) {
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        CommonUtils.showToast(mActivity, toastInfo + "");
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置referer，仅用于SDK的H5支付
     */
    @JavascriptInterface
    public void sdkSetReferer(JSONObject msg) throws JSONException {
        LogHelper.i(TAG, "----js call native function:sdkSetReferer");
        try {
            String referer = msg.optString("referer");
            if (!TextUtils.isEmpty(referer)) {
                // Static, so the value outlives this bridge and is read by WebViewActivity as the
                // Referer header while isForPay is true; an empty or missing "referer" keeps the
                // previous value.
                WebViewActivity.configReferer = referer;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 复制到剪切板
     */
    @JavascriptInterface
    public void sdkCopy(JSONObject msg) throws JSONException {
        LogHelper.i(TAG, "----js call native function:sdkCopy");
        try {
            String content = msg.optString("msg");
            if (mActivity != null && !TextUtils.isEmpty(content)) {
                ClipboardManager clipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboardManager != null) {
                    // The trimmed text goes to the clipboard, and the confirmation toast is posted
                    // to the UI thread only after that succeeds.
                    clipboardManager.setText(content.trim());
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            CommonUtils.showToast(mActivity, "已复制到剪贴板");
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 切换账号
     */
    @JavascriptInterface
    public void sdkChangeAccount(JSONObject msg) throws JSONException {

        LogHelper.i(TAG, "----js call native function:sdkChangeAccount");
        // The callback registered under key 6 in CallbackManager is handed to logout so its
        // listener hears the result; finish is called as soon as logout returns.
        SQSDKCallback callback = CallbackManager.getInstance().getCallback(6);

        LoginManager.getInstance().logout(mActivity, callback);
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    @JavascriptInterface
    public String sdkGetAppInfo(JSONObject msg) throws JSONException {
        LogHelper.i(TAG, "----js call native function:sdkGetAppInfo");

        // HttpRequestEntity
        String httpInfo = "";
        try {
            // Serializes a HttpRequestEntity built from an empty Bundle and a true flag; if
            // building or toString throws, the page gets "" because httpInfo keeps its initial
            // value.
            HttpRequestEntity requestEntity = new HttpRequestEntity(
                    new Bundle(), true);

            httpInfo = requestEntity.toString();
            Logger.i("sdkGetAppInfo => " + httpInfo);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return "" + httpInfo;
    }

    @JavascriptInterface
    public String getDeviceInfo(JSONObject msg) throws JSONException {

        DeviceInfo deviceInfo = new DeviceInfo();

        // The DeviceInfo string is returned to the page unchanged.
        String content = deviceInfo.getDeviceInfo();
        LogHelper.d(TAG, "----js call native function:getDeviceInfo:\n" + content);
        return content;
    }

    @JavascriptInterface
    public String sdkGetTokeninfo(JSONObject msg) throws JSONException {
        LogHelper.d(TAG, "----js call native function:sdkGetTokeninfo:\n");
        // Without an activity the page gets "" instead of JSON, so callers must accept both
        // shapes.
        if (mActivity == null) {
            return "";
        }
        // Missing preferences read as "", so a fresh install returns
        // {"user_token":"","login_account":"",...} with only version_name and game_id filled.
        String login_account = ApplicationPrefUtils.getString(mActivity,
                "login_account", "");
        String app_pst = ApplicationPrefUtils.getString(mActivity,
                "app_pst", "");

        String appid = UserInformation.getInstance().getAppid();
        JSONObject object = new JSONObject();
        object.put("user_token", app_pst);
        object.put("login_account", login_account);
        object.put("version_name", SQGamesSDK.SDK_VERSION);
        object.put("game_id", appid);
        return object.toString();
    }

    //5. sync app_pst
    @JavascriptInterface
    public void sdkSyncToken(JSONObject msg) throws JSONException {
        if (msg == null) {
            return;
        }
        try {
            LogHelper.i(TAG, "----js call native function:sdkSyncToken");
            // optString gives "" for a missing "token", and that value is still written, so a
            // message without the key overwrites app_pst with "".
            String token = msg.optString("token");
            ApplicationPrefUtils.setString(mActivity,
                    "app_pst", token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步成人用户和非成人用户的状态的改变
     */
    @JavascriptInterface
    public void sdkSyncAdult(JSONObject msg) throws JSONException {
        if (msg == null) {
            return;
        }
        try {
            LogHelper.i(TAG, "----js call native function:sdkSyncAdult:" + msg.toString());
            String adult = msg.optString("adult");
            if (!TextUtils.isEmpty(adult)) {
                // Any non-empty value other than "0" counts as adult: "1" gives true, "0" gives
                // false, and an absent key changes nothing.
                boolean isAdult = !"0".equals(adult);

                UserInformation.getInstance().getmUser().setAdult(isAdult);
                Logger.i("isAdult:" + isAdult + ",isGoPay:" + PayManager.getInstance().isGoPay);
                // Only the adult case touches the force flag, lifting it so back and sdkCloseBox
                // work again; a non-adult value never sets it back to true.
                if (isAdult) {
                    if (mActivity instanceof WebViewActivity && mActivity != null) {
                        ((WebViewActivity) mActivity).setForce(false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void sdkSyncAccount(JSONObject msg) throws JSONException {
        if (msg == null) {
            return;
        }
        try {
            LogHelper.i(TAG, "----js call native function:sdkSyncAccount");
            String token = msg.optString("token");
            String account = msg.optString("account");
            String accountPwd = msg.optString("pwd");

            // Unlike sdkSyncToken, each value is written only when non-empty, so a message
            // carrying just "account" keeps the stored token.
            if (!TextUtils.isEmpty(token)) {
                ApplicationPrefUtils.setString(mActivity, "app_pst", token);
            }

            if (!TextUtils.isEmpty(account)) {
                ApplicationPrefUtils.setString(mActivity, "login_account",
                        account);
                // The account is also added to the saved account list together with "pwd", which
                // is "" when the key is absent.
                ApplicationPrefUtils.addAccount(mActivity, new Account(account, accountPwd));
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @JavascriptInterface
    public void sdkGetScreen(JSONObject msg) throws JSONException {
        if (msg == null) {
            return;
        }
        try {
            LogHelper.i(TAG, "----js call native function:sdkGetScreen:" + msg.toString());
            String account = msg.optString("account");
            String accountPwd = msg.optString("pwd");

            if (!TextUtils.isEmpty(account)) {
                if (!TextUtils.isEmpty(accountPwd)) {
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public void sdkOpenApp(JSONObject msg) throws JSONException {
        if (msg == null) {
            return;
        }
        try {
            LogHelper.i(TAG, "----js call native function:sdkOpenApp:" + msg.toString());
            String packageNameString = msg.optString("app");
            Logger.i("sdkOpenApp :" + packageNameString);
            // Opens through the SDK's global context rather than mActivity; the package name comes
            // from "app" and is "" when that key is missing.
            SDKUtil.openApp(SQGamesSDK.getInstance().getContext(), packageNameString);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除webview的缓存
     */
    @JavascriptInterface
    public void sdkClearWeb(JSONObject msg) throws JSONException {
        if (msg == null) {
            return;
        }
        try {
            LogHelper.i(TAG, "----js call native function:sdkClearWeb:" + msg.toString());
            if (mWebView != null) {

                Logger.i("start clear web cache!");
                // The true argument makes WebView.clearCache remove disk files as well as the
                // in-memory cache.
                mWebView.clearCache(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * reload web
     */
    @JavascriptInterface
    public void sdkReload(JSONObject msg) throws JSONException {
        if (msg == null) {
            return;
        }
        try {
            LogHelper.i(TAG, "----js call native function:sdkReload:" + msg.toString());

            if (mWebView != null) {
                Logger.i("start sdkReload web !");
                // WebView calls must run on the UI thread; stopLoading first cancels any load in
                // flight before reload restarts the current page.
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        mWebView.stopLoading();
                        mWebView.reload();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启日志的等级
     */
    @JavascriptInterface
    public void sdkLogSetting(JSONObject msg) {
        if (msg == null) {
            return;
        }
        Logger.i("----js call native function:sdkLogSetting:" + msg.toString());
        try {
            // optInt returns 0 for a missing or non-numeric value, so {"level":3} alone turns
            // debug off, while {"open":1,"level":3} turns it on at level 3; the level is passed on
            // unchecked.
            int openOption = msg.optInt("open");
            int levelOption = msg.optInt("level");
            Logger.i("sdkLogSetting =>  openOption:" + openOption + ",levelOption:" + levelOption);
            //开关
            Logger.setDebug(openOption == 1);

            //等级
            Logger.setDebugLevel(levelOption);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
