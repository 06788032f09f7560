/*
 * Fetches the SDK's startup configuration from a remote endpoint and acts on the reply. The
 * update, notice and splash dialogs are shown as soon as the reply is parsed. The realname,
 * floating-button and guest settings are stored in a lazily created singleton. Until a successful
 * reply arrives, showRealNameAuthDialog and the float getters see the field defaults.
 * showRealNameAuthDialog later reads the stored realname flags and URL and opens a web page either
 * right after login or one second later before payment. Each config block is optional, and a
 * missing block leaves its fields unchanged.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.callback.DataCallback;
import com.lanrato.h5gamessdk.model.HttpRequestEntity;
import com.lanrato.h5gamessdk.model.RequestModel;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.net.DoRequestUtils;
import com.lanrato.h5gamessdk.utils.util.CommonUtils;
import com.lanrato.h5gamessdk.utils.util.Logger;
import com.game.usdk.weidget.GameUSDKNoticeDialog;
import com.lanrato.h5gamessdk.view.SQSplashView;
import com.game.usdk.weidget.GameUSDKUpdateDialog;
import com.lanrato.h5gamessdk.view.SQWebviewDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class InitConfigManager {
    /**
     * Saved by init and later cast to Activity in showRealNameAuthDialog, so the realname flow
     * throws ClassCastException unless init was given an Activity.
     */
    private Context mContext;
    /**
     * By default the realname prompt appears after login only, and it is not forced; init
     * overwrites all four flags together, but only when the reply has a realnameConfig block.
     */
    private boolean isShowOnLogin = true;
    private boolean isShowBeforePay = false;

    private boolean isForceOnLogin = false;
    private boolean isForceOnPay = false;

    /**
     * Realname page address; an empty value makes showRealNameAuthDialog fall back to a built-in
     * URL.
     */
    private String rnUrl = "";

    /**
     * Floating-button placement as sent by the server, with no range check; the defaults apply
     * until a floatConfig block is parsed.
     */
    private int floatSide = 1;
    private int floatY = 0;
    private boolean isShowFloat = true;
    /**
     * Kept here and also pushed to SQGamesSDK.setGuestModel when guestConfig is parsed.
     */
    private boolean isShowGuest = false;

    private static InitConfigManager instance;

    private InitConfigManager() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static InitConfigManager getInstance() {
        if (instance == null) {
            instance = new InitConfigManager();
        }
        return instance;
    }

    /**
     * Every config block below is looked up inside the "data" object of the reply.
     */
    private static final String NAME_JSON_DATA = "data";

    private static final String NAME_JSON_UPDATE_CONFIG = "updateConfig";

    private static final String NAME_JSON_UPDATE_MSG = "updateMsg";

    private static final String NAME_JSON_UPDATE_URL = "updateUrl";

    private static final String NAME_JSON_NOTICE_CONFIG = "noticeConfig";

    private static final String NAME_JSON_NOTICE_MSG = "msg";

    private static final String NAME_JSON_SPLASH_CONFIG = "splashConfig";
    private static final String NAME_JSON_SPLASH_ISSHOWSPLASH = "isShowSplash";
    private static final String NAME_JSON_SPLASH_SHOWTIME = "showTime";
    private static final String NAME_JSON_SPLASH_SPLASHTIPS = "splashTips";
    private static final String NAME_JSON_SPLASH_SPLASHMSGS = "splashMsgs";

    private static final String NAME_JSON_REALNAME_CONFIG = "realnameConfig";
    private static final String NAME_JSON_REALNAME_ISFORCEONLOGIN = "isForceOnLogin";
    private static final String NAME_JSON_REALNAME_ISFORCEONPAY = "isForceOnPay";
    private static final String NAME_JSON_REALNAME_SHOWONLOGIN = "showOnLogin";
    private static final String NAME_JSON_REALNAME_SHOWBEFOREPAY = "showBeforePay";
    private static final String NAME_JSON_REALNAME_REALNAMEURL = "realnameUrl";

    private static final String NAME_JSON_FLOAT_CONFIG = "floatConfig";
    private static final String NAME_JSON_FLOAT_ISSHOWFLOAT = "isShowFloat";
    private static final String NAME_JSON_FLOAT_SIDE = "floatSide";
    private static final String NAME_JSON_FLOAT_Y = "floatY";

    private static final String NAME_JSON_GUEST_CONFIG = "guestConfig";
    private static final String NAME_JSON_GUEST_SHOWGUEST = "showGuest";

    public void init(final Context context) {
        mContext = context;

        Logger.i("InitConfigManager init ~ ");
        // Parses the reply block by block in a fixed order: update, notice, splash, realname,
        // float, guest.
        DataCallback callBack = new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                // A null reply or a missing "data" object ends parsing silently, so all stored
                // settings keep their current values.
                if (null == result) {
                    return;
                }

                Logger.i("init success:" + result.toString());

                try {
                    JSONObject dataObj = result.optJSONObject(NAME_JSON_DATA);
                    if (null == dataObj) {
                        return;
                    }

                    // The update dialog opens whenever the block exists, even if its message or
                    // URL is empty. show is called before the text is set.
                    JSONObject updateObj = dataObj.optJSONObject(NAME_JSON_UPDATE_CONFIG);
                    if (null != updateObj) {
                        String updateMsg = updateObj.optString(NAME_JSON_UPDATE_MSG);
                        String updateUrl = updateObj.optString(NAME_JSON_UPDATE_URL);
                        Logger.i("updateMsg:" + updateMsg + ",updateUrl:" + updateUrl);

                        GameUSDKUpdateDialog updateDialog = new GameUSDKUpdateDialog(context);
                        updateDialog.show();
                        updateDialog.setUpdateMsg(updateMsg);
                        updateDialog.setUpdateUrl(updateUrl);
                    }

                    JSONObject noticeObj = dataObj.optJSONObject(NAME_JSON_NOTICE_CONFIG);
                    if (null != noticeObj) {
                        Logger.i("[init] parse notice config");
                        String noticeMsg = noticeObj.optString(NAME_JSON_NOTICE_MSG);

                        // Unlike the update dialog, the notice opens only when its message is
                        // non-empty.
                        if (!TextUtils.isEmpty(noticeMsg)) {
                            GameUSDKNoticeDialog notice = new GameUSDKNoticeDialog(context);
                            notice.show();
                            notice.setNoticeMsg(noticeMsg);
                        }

                    }

                    JSONObject splashObj = dataObj.optJSONObject(NAME_JSON_SPLASH_CONFIG);
                    if (null != splashObj) {
                        Logger.i("[init] parse splash config");
                        // Only the integer 1 enables the splash, so 0, 2 or a missing key all
                        // disable it. The display time falls back to 3000 when showTime is absent.
                        boolean isShowSplash = (splashObj.optInt(NAME_JSON_SPLASH_ISSHOWSPLASH, 0) == 1);
                        long showTime = splashObj.optLong(NAME_JSON_SPLASH_SHOWTIME, 3000);
                        String splashTips = splashObj.optString(NAME_JSON_SPLASH_SPLASHTIPS);

                        if (isShowSplash) {
                            ArrayList<String> splashMsgs = new ArrayList<String>();
                            JSONArray splashArr = splashObj.optJSONArray(NAME_JSON_SPLASH_SPLASHMSGS);
                            // optJSONArray returns null when "splashMsgs" is missing or not an
                            // array; the splash then opens with no messages.
                            for (int i = 0; splashArr != null && i < splashArr.length(); i++) {
                                String msg = splashArr.optString(i);
                                // Empty entries are dropped; for example, ["a", "", "b"] yields
                                // [a, b].
                                if (!TextUtils.isEmpty(msg)) {
                                    splashMsgs.add(msg);
                                }
                            }

                            SQSplashView splash = new SQSplashView(context);
                            splash.setSplashTime(showTime);
                            splash.setMsgs(splashMsgs);
                            splash.setTips(splashTips);
                            // Guards against calling show twice on the same view.
                            if (!splash.isShowing()) {
                                splash.show();
                            }
                        }
                    }

                    JSONObject realnameObj = dataObj.optJSONObject(NAME_JSON_REALNAME_CONFIG);
                    if (null != realnameObj) {
                        Logger.i("[init] parse realname config");
                        // Each flag is true only when its value is 1. showOnLogin defaults to 1,
                        // so a block without that key still prompts after login, while the other
                        // three default to off.
                        isShowOnLogin = realnameObj.optInt(NAME_JSON_REALNAME_SHOWONLOGIN, 1) == 1;
                        isShowBeforePay = realnameObj.optInt(NAME_JSON_REALNAME_SHOWBEFOREPAY, 0) == 1;
                        isForceOnLogin = realnameObj.optInt(NAME_JSON_REALNAME_ISFORCEONLOGIN, 0) == 1;
                        isForceOnPay = realnameObj.optInt(NAME_JSON_REALNAME_ISFORCEONPAY, 0) == 1;

                        // A block without realnameUrl resets rnUrl to empty, which later selects
                        // the built-in URL.
                        rnUrl = realnameObj.optString(NAME_JSON_REALNAME_REALNAMEURL, "");

                        Logger.d("parse realname, isShowOnLogin:" + isShowOnLogin + ",isShowBeforePay:" + isShowBeforePay + ",isForceOnLogin:" + isForceOnLogin + ",isForceOnPay:" + isForceOnPay + ",rnUrl:" + rnUrl);
                    }

                    JSONObject floatObj = dataObj.optJSONObject(NAME_JSON_FLOAT_CONFIG);
                    if(null != floatObj) {
                        Logger.i("[init] parse float config");
                        // A missing key keeps the button visible; side falls back to 1 and Y to 0.
                        isShowFloat = (floatObj.optInt(NAME_JSON_FLOAT_ISSHOWFLOAT, 1) == 1);
                        floatSide = floatObj.optInt(NAME_JSON_FLOAT_SIDE, 1);
                        floatY = floatObj.optInt(NAME_JSON_FLOAT_Y, 0);
                    }

                    JSONObject guestObj = dataObj.optJSONObject(NAME_JSON_GUEST_CONFIG);
                    if(null != guestObj) {
                        Logger.i("[init] parse guest config");
                        isShowGuest = (guestObj.optInt(NAME_JSON_GUEST_SHOWGUEST, 0) == 1);
                        // Pushes the guest flag into the SDK right away, not only into this
                        // manager.
                        SQGamesSDK.getInstance().setGuestModel(isShowGuest);

                    }
                } catch (Exception e) {
                    // Any exception stops parsing here. Blocks already handled keep their new
                    // values, and later blocks are skipped.
                    e.printStackTrace();
                }
            }

            @Override
            public void callbackError(String error) {
                // A failed request is only logged, and the stored settings keep their previous
                // values.
                Logger.e("SDK get Init Config failed! error:" + error);
            }
        };

        // Identifies the app, device, SDK version and game to the config endpoint.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("packageName", context.getPackageName());
        params.put("versionCode", CommonUtils.getVersionCode(context));
        params.put("versionName", CommonUtils.getVersionName(context));
        params.put("deviceNum", CommonUtils.getUnionDeviceId(context));
        params.put("sdkVersion", SQGamesSDK.SDK_VERSION);
        params.put("gameId", UserInformation.getInstance().getData_game_id());
        params.put("referer", UserInformation.getInstance().getData_publish_platform());
        //取推广相关参数
        HttpRequestEntity httpRequestEntity = new HttpRequestEntity();
        // Both values are cast to String and sent as-is, null included.
        String referParams = (String)httpRequestEntity.get("REFERER_PARAM");
        String adParams = (String)httpRequestEntity.get("AD_PARAM");
        params.put("referParams", referParams);
        params.put("adParams", adParams);

        RequestModel requestModel = new RequestModel("https://gameapi.gamesdk.example/index.php?c=app-pakageinfo", context, params, false);

        // The parsed result comes back through callBack, which updates this singleton's fields.
        DoRequestUtils.doRequest(context, callBack, requestModel);
    }

    /**
     * Returns true when a realname page is opened or scheduled, and false when no prompt applies.
     * The first branch handles the post-login case and the second handles pre-payment.
     */
    public boolean showRealNameAuthDialog(boolean isOnLogin,
                                          SQWebviewDialog.DialogDismissCallback mDismisscallback) {

        // The fallback URL is stored in rnUrl, so later calls reuse it.
        if (TextUtils.isEmpty(rnUrl)) {
            rnUrl = "https://h5.gamesdk.example/sdk_realname.html";

        }

        // Adult users skip both prompts, so for them the method always returns false.
        boolean isStayGame = UserInformation.getInstance().getmUser().isAdult();
        // pay flow is active only when not called on login
        PayManager.getInstance().isGoPay = !isOnLogin;
        //登录成功之后弹窗
        if (isOnLogin && isShowOnLogin && !isStayGame) {

            // isForce tells the web page whether the prompt may be dismissed, using the
            // login-specific force flag.
            Bundle bundle = new Bundle();
            bundle.putBoolean("isForce", isForceOnLogin);
            CommonUtils.startWebView((Activity) mContext, CommonUtils.appendParams2WebUrl(mContext, rnUrl), "", bundle);

            return true;

            //支付前认证
        } else if (!isOnLogin && isShowBeforePay && !isStayGame) {
            // Opens the page 1000 ms later on the main thread. true is returned before the page
            // has actually opened.
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    // Reads isForceOnPay when the task runs, not when it was scheduled.
                    bundle.putBoolean("isForce", isForceOnPay);
                    CommonUtils.startWebView((Activity) mContext, CommonUtils.appendParams2WebUrl(mContext, rnUrl), "", bundle);
                }
            }, 1000);

            return true;
        }
        return false;
    }

    public boolean isShowFloat() {
        return isShowFloat;
    }

    /**
     * Returns the server value or the default 1, unless setFloatSide has changed it.
     */
    public int getFloatSide() {
        return floatSide;
    }

    public int getFloatY() {
        return floatY;
    }

    /**
     * Overrides the server value locally, but a later successful init with a floatConfig block
     * overwrites it again.
     */
    public void setFloatSide(int floatSide) {
        this.floatSide = floatSide;
    }
}
