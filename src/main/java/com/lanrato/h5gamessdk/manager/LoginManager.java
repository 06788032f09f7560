/*
 * Drives account login, registration and logout against the SDK's HTTP API and records the
 * resulting session. Each login or register method builds a Bundle of form fields, sends it with
 * DoRequestUtils.doRequest and handles the JSON reply in an anonymous DataCallback. A reply with
 * code 1 always goes through loginSuccessCallback, which stores loginType, app_pst and
 * login_account in ApplicationPrefUtils, fills the shared UserInformation singleton and notifies
 * the callback registered under key 2 in CallbackManager. autoLogin depends on the app_pst saved
 * by an earlier successful login, and logout removes it again.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.h5gamessdk.IGameSDK;
import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.SQSDKCallback;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.callback.DataCallback;
import com.lanrato.h5gamessdk.model.Account;
import com.lanrato.h5gamessdk.model.HttpRequestEntity;
import com.lanrato.h5gamessdk.model.RequestModel;
import com.lanrato.h5gamessdk.model.SQUserInfo;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.net.DoRequestUtils;
import com.lanrato.h5gamessdk.utils.util.ApplicationPrefUtils;
import com.lanrato.h5gamessdk.utils.util.CommonUtils;
import com.lanrato.h5gamessdk.utils.util.EncUtil;
import com.lanrato.h5gamessdk.utils.util.Logger;
import com.lanrato.h5gamessdk.utils.util.ResourceMan;
import com.lanrato.h5gamessdk.utils.util.SDKUtil;
import com.lanrato.h5gamessdk.utils.util.StringVerifyUtil;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Holds no per-instance state; session data lives in ApplicationPrefUtils and the UserInformation
 * singleton, so every caller of getInstance shares it.
 */
public class LoginManager {


    private static LoginManager instance;
    private static final String CODE_TJ_WAY_DEFAULT = "1";
    private static final String CODE_TJ_WAY_URSER_ACCOUNT = "11";
    private static final String CODE_TJ_WAY_URSER_AUTO = "12";
    private static final String CODE_TJ_WAY_URSER_PHONE = "13";
    private static final String CODE_TJ_WAY_URSER_GUEST = "14";
    private static final String CODE_TJ_FROM_ANDROID_NORMAL = "400";
    private static final String CODE_TJ_FROM_ANDROID_FLOAT = "401";


    /**
     * Lazily creates the single instance, checking again inside the class lock so two threads
     * racing on first use do not both construct one.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    private LoginManager() {

    }


    /**
     * 注销
     */
    public void logout(Activity activity, SQSDKCallback sqsdkCallback) {
        // Removing app_pst means a later autoLogin sends an empty app_pst, and removing loginType
        // makes a later autoLogin fall back to type 1.
        ApplicationPrefUtils.remove(activity, "loginType");
        ApplicationPrefUtils.remove(activity, "app_pst");
        UserInformation.getInstance().setmUser(null);
        UserInformation.getInstance().setLogin(false);
        DataReportManager.getInstance().GUID = "";
        // The caller gets success code 10000 with an empty Bundle; nothing about the logged-out
        // user is passed back.
        sqsdkCallback.onSuccess(10000, new Bundle());

        // Clearing the uid only takes effect when ThirdDataReportManager reporting is enabled,
        // since setUniqueUid returns early otherwise.
        ThirdDataReportManager.getInstance(activity).setUniqueUid("");
    }

    /**
     * 体验用户登录
     */
    public void guestLogin(final Activity activity, final SDKCallback sdkCallback) {
        // Reply handler: code 1 is a completed login; otherwise a data object whose safe_true
        // equals 1 gets its msg shown and sdkCallback.onFinished(null) without marking the user
        // logged out; anything else is a failure.
        DataCallback<JSONObject> dataCallback = new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject jsonObject) {
                try {
                    Logger.i("guestLogin code:" + jsonObject.optInt("code"));
                    int code = jsonObject.optInt("code");
                    JSONObject safeData = jsonObject.optJSONObject("data");
                    // Falls back to the localized sq_h5_sdk_login_fail string when the reply has
                    // no msg key.
                    String msg = jsonObject.optString("msg", activity.getString(ResourceMan.getStringId(activity, "sq_h5_sdk_login_fail")));
                    if (code == 1) {
                        SDKUtil.showToastByData(activity, "登录成功");
                        if (sdkCallback != null) {
                            // The guest flow hands the whole reply JSON to sdkCallback, whereas
                            // autoLogin, phoneLogin and register pass null.
                            sdkCallback.onFinished(jsonObject.toString());
                        }
                        loginSuccessCallback(activity, 1, jsonObject);
                        // The activity is finished only after loginSuccessCallback, so the session
                        // is saved and the float view requested before the login screen closes.
                        activity.finish();
                    } else if (safeData != null && safeData.optInt("safe_true") == 1) {
                        String safeMsg = jsonObject.optString("msg");
                        if (StringVerifyUtil.isNotEmpty(safeMsg)) {
                            SDKUtil.showToastByData(activity, safeMsg);
                        }
                        sdkCallback.onFinished(null);
                    } else {
                        // Failure is reported twice: to this screen's sdkCallback and to the
                        // global callback under key 2 with code -10004.
                        sdkCallback.onFailure();
                        SDKUtil.showToastByData(activity, msg);
                        UserInformation.getInstance().setLogin(false);
                        CallbackManager.getInstance().getCallback(2)
                                .onFailure(-10004, msg);
                    }
                } catch (Exception e) {
                    // Any exception while handling the reply, including one thrown from
                    // loginSuccessCallback, is only printed, so neither callback hears about it.
                    e.printStackTrace();
                }
            }

            @Override
            public void callbackError(String msg) {
                // An error with an empty or null message produces no toast and no callback.
                if (StringVerifyUtil.isNotEmpty(msg)) {
                    SDKUtil.showToastByData(activity, msg);
                    CallbackManager.getInstance().getCallback(2)
                            .onFailure(-10004, msg);
                }

            }
        };
        String deviceUUID = CommonUtils.getUnionDeviceId(activity);
        String seconds = CommonUtils.getSystemTimeSeconds();
        // device_token is the MD5 of the time in seconds, the device id and a fixed salt
        // concatenated in that order, so it changes with each second and is bound to this device
        // id.
        String signature = CommonUtils.getMd5EncryptionStr(seconds + deviceUUID +
                "DEVICE_TOKEN_SALT_PLACEHOLDER");

        Bundle bundle = new Bundle();
        bundle.putString("appid", UserInformation.getInstance().getAppid());
        bundle.putString("device_id", deviceUUID);
        bundle.putString("device_time", seconds);
        bundle.putString("ajax", "1");
        bundle.putString("return", "1");
        // Sends any app_pst stored by an earlier login, or an empty string when none is saved.
        bundle.putString("app_pst", ApplicationPrefUtils.getString(activity, "app_pst", ""));
        bundle.putString("referer", UserInformation.getInstance().getData_publish_platform());
        bundle.putString("device_token", signature);

        HttpRequestEntity httpRequestEntity = new HttpRequestEntity(bundle);
        RequestModel requestModel = new RequestModel("https://mysdk.gamesdk.example/index.php?c=api-youke&a=act_try"
                , activity, httpRequestEntity);
        DoRequestUtils.doRequest(activity, dataCallback, requestModel);
    }

    /**
     * 正常登录操作
     */
    public void normalLogin(final Activity activity, final String name, final String password, String imageCode, final SDKCallback sdkCallback) {
        // An invalid password stops here with a toast from verifyPassword; no request is sent and
        // no callback fires.
        boolean verifyOk = verifyPassword(activity, password);
        if (!verifyOk) {
            return;
        }

        DataCallback<JSONObject> dataCallback = new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject jsonObject) {
                try {
                    Logger.i("normalLogin code:" + jsonObject.optInt("code"));
                    int code = jsonObject.optInt("code");
                    JSONObject safeData = jsonObject.optJSONObject("data");
                    String msg = jsonObject.optString("msg", activity.getString(ResourceMan.getStringId(activity, "sq_h5_sdk_login_fail")));
                    if (code == 1) {
                        SDKUtil.showToastByData(activity, "登录成功");
                        // 将本次登录成功的用户设置
                        ApplicationPrefUtils.addAccount(activity, new Account(name, password));
                        loginSuccessCallback(activity, 1, jsonObject);
                        // This flow does not call sdkCallback on success; closing the activity is
                        // the only signal to the login screen.
                        if (null != activity) {
                            activity.finish();
                        }
                    } else if (safeData != null && safeData.optInt("safe_true") == 1) {
                        String safeMsg = jsonObject.optString("msg");
                        if (StringVerifyUtil.isNotEmpty(safeMsg)) {
                            SDKUtil.showToastByData(activity, safeMsg);
                        }
                        sdkCallback.onFinished(null);
                    } else {
                        sdkCallback.onFailure();
                        SDKUtil.showToastByData(activity, msg);
                        UserInformation.getInstance().setLogin(false);
                        CallbackManager.getInstance().getCallback(2)
                                .onFailure(-10004, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callbackError(String msg) {
                if (StringVerifyUtil.isNotEmpty(msg)) {
                    SDKUtil.showToastByData(activity, msg);
                    CallbackManager.getInstance().getCallback(2)
                            .onFailure(-10004, msg);
                }
            }
        };

        Bundle bundle = new Bundle();
        bundle.putString("login_account", name);
        // The password goes out through CommonUtils.encryptPwd while login_account is sent as
        // entered.
        bundle.putString("password", CommonUtils.encryptPwd(password));
        bundle.putString("s", "1");
        bundle.putString("appid", UserInformation.getInstance().getAppid());
        bundle.putString("referer", UserInformation.getInstance().getData_publish_platform());
        bundle.putString("img_code", imageCode);
        bundle.putString("save_state", "1");
        bundle.putString("ajax", "1");

        HttpRequestEntity httpRequestEntity = new HttpRequestEntity(bundle);
        RequestModel requestModel = new RequestModel("https://mysdk.gamesdk.example/index.php?c=api-login&a=act_login"
                , activity, httpRequestEntity);
        DoRequestUtils.doRequest(activity, dataCallback, requestModel);
    }

    /**
     * 自动登录
     */
    public void autoLogin(final Activity activity, final SDKCallback sdkCallback) {

        // This handler reports only through sdkCallback: a failed auto login neither marks
        // UserInformation as logged out nor notifies the callback under key 2.
        DataCallback<JSONObject> dataCallback = new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject jsonObject) {

                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("msg", activity.getString(ResourceMan.getStringId(activity, "sq_h5_sdk_login_fail")));
                if (code == 1) { // 自动登录
                    SDKUtil.showToastByData(activity, "登录成功");
                    // Restores the login type saved by the previous loginSuccessCallback,
                    // defaulting to 1 when none is stored, for example after logout.
                    int loginType = ApplicationPrefUtils.getInt(activity,
                            "loginType", 1);
                    loginSuccessCallback(activity, loginType, jsonObject);
                    sdkCallback.onFinished(null);
                } else {
                    SDKUtil.showToastByData(activity, msg);
                    sdkCallback.onFailure();
                }
            }

            @Override
            public void callbackError(String msg) {
                // As in the other flows, an empty error message means sdkCallback.onFailure is
                // never called.
                if (StringVerifyUtil.isNotEmpty(msg)) {
                    SDKUtil.showToastByData(activity, msg);
                    sdkCallback.onFailure();
                }
            }
        };

        Bundle bundle = new Bundle();
        // The stored app_pst is the only credential in this request; after logout it is an empty
        // string.
        bundle.putString("app_pst", ApplicationPrefUtils.getString(activity,
                "app_pst", ""));
        bundle.putString("referer", UserInformation.getInstance().getData_publish_platform());
        bundle.putString("ajax", "1");
        HttpRequestEntity httpRequestEntity = new HttpRequestEntity(bundle);
        // This is the only request here built with the four-argument RequestModel constructor,
        // passing false.
        RequestModel requestModel = new RequestModel("https://mysdk.gamesdk.example/index.php?c=api-login&a=check_pst",
                activity, httpRequestEntity, false);
        DoRequestUtils.doRequest(activity, dataCallback, requestModel);
    }

    /**
     * 校验密码是否合法
     */
    private boolean verifyPassword(Activity activity, String password) {
        // Returns true only for a non-empty password of at least 6 characters; e.g. "abc12" (5
        // characters) shows the too-short toast and returns false, and null counts as empty.
        boolean isPassed = false;
        if (TextUtils.isEmpty(password)) {
            CommonUtils.showToast(activity, "密码不能为空");
        } else if (password.length() < 6) {
            CommonUtils.showToast(activity, "密码不能少于6位数");
        } else {
            isPassed = true;
        }
        return isPassed;
    }


    /**
     * 手机登录
     */
    public void phoneLogin(final Activity activity, final String phone,
                           final String smsCode, final SDKCallback sdkCallback) {

        // On success sdkCallback.onFinished(null) is called, but failure never reaches
        // sdkCallback; it marks the user logged out and reports -10004 to the callback under key
        // 2.
        DataCallback<JSONObject> dataCallback = new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject jsonObject) {
                try {
                    Logger.i("phoneLogin code:" + jsonObject.optInt("code"));
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg",
                            activity.getString(ResourceMan.getStringId(activity, "sq_h5_sdk_login_fail")));
                    if (code == 1) { // 登录成功
                        SDKUtil.showToastByData(activity, "登录成功");
                        loginSuccessCallback(activity, 1, jsonObject);
                        sdkCallback.onFinished(null);
                    } else {
                        SDKUtil.showToastByData(activity, msg);
                        UserInformation.getInstance().setLogin(false);
                        CallbackManager.getInstance().getCallback(2)
                                .onFailure(-10004, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callbackError(String msg) {
                if (StringVerifyUtil.isNotEmpty(msg)) {
                    SDKUtil.showToastByData(activity, msg);
                    UserInformation.getInstance().setLogin(false);
                    CallbackManager.getInstance().getCallback(2)
                            .onFailure(-10004, msg);
                }
            }
        };

        Bundle bundle = new Bundle();
        // The phone number goes out twice: plain as login_account and encoded by EncUtil.enc as
        // phone_account.
        bundle.putString("login_account", phone);
        bundle.putString("phone_account", EncUtil.enc(phone));
        bundle.putString("phone_code", smsCode);
        bundle.putString("s", "1");

        bundle.putString("st", "1");
        bundle.putString("appid", UserInformation.getInstance().getAppid());
        bundle.putString("referer", UserInformation.getInstance().getData_publish_platform());
        bundle.putString("save_state", "1");
        bundle.putString("ajax", "1");

        HttpRequestEntity httpRequestEntity = new HttpRequestEntity(bundle);
        RequestModel requestModel = new RequestModel("https://mysdk.gamesdk.example/index.php?c=api-phone_login&a=act_login", activity, httpRequestEntity);
        DoRequestUtils.doRequest(activity, dataCallback, requestModel);
    }


    /**
     * 注册用户
     * 通过手机注册或者普通注册两种方式
     */
    public void register(final Activity activity, final String login_account,
                         final String phone, String imageCode, String phoneCode, final String password,
                         final SDKCallback sdkCallback) {
        // Both registration styles share this password check, so a phone registration also needs a
        // password of at least 6 characters.
        boolean verifyOK = verifyPassword(activity, password);
        if (!verifyOK) {
            return;
        }

        DataCallback<JSONObject> dataCallback = new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject jsonObject) {
                try {
                    Logger.i("register code:" + jsonObject.optInt("code"));
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg",
                            activity.getString(ResourceMan.getStringId(activity, "sq_h5_sdk_register_fail")));
                    if (code == 1) { // 注册成功
                        SDKUtil.showToastByData(activity, "注册成功");
                        // 将本次注册成功的用户设置
                        ApplicationPrefUtils.addAccount(activity, new Account(login_account, password));
                        // 注册成功回调
                        loginSuccessCallback(activity, 1, jsonObject);
                        // Registration additionally reports to DataReportManager with type "3",
                        // after loginSuccessCallback has set up the session.
                        DataReportManager.getInstance().reportTuiaInfo(activity,"3");
                        sdkCallback.onFinished(null);
                    } else {
                        SDKUtil.showToastByData(activity, msg);
                        UserInformation.getInstance().setLogin(false);
                        CallbackManager.getInstance().getCallback(2)
                                .onFailure(-10004, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callbackError(String msg) {
                if (StringVerifyUtil.isNotEmpty(msg)) {
                    SDKUtil.showToastByData(activity, msg);
                    UserInformation.getInstance().setLogin(false);
                    CallbackManager.getInstance().getCallback(2)
                            .onFailure(-10004, msg);
                }
            }
        };

        Bundle bundle = new Bundle();
        bundle.putString("login_account", login_account);
        bundle.putString("phone_account", EncUtil.enc(phone));
        bundle.putString("img_code", imageCode);
        bundle.putString("phone_code", phoneCode);
        bundle.putString("password", CommonUtils.encryptPwd(password));
        bundle.putString("s", "1");
        bundle.putString("st", "1");
        bundle.putString("appid", UserInformation.getInstance().getAppid());
        bundle.putString("referer", UserInformation.getInstance().getData_publish_platform());

        bundle.putString("save_state", "1");
        bundle.putString("ajax", "1");

        HttpRequestEntity httpRequestEntity = new HttpRequestEntity(bundle);
        RequestModel requestModel = new RequestModel("https://mysdk.gamesdk.example/index.php?c=api-register&a=act_register", activity, httpRequestEntity);
        DoRequestUtils.doRequest(activity, dataCallback, requestModel);
    }


    /**
     * 登录成功保存信息
     * 以及对api返回结果进行处理分析
     */
    private void loginSuccessCallback(Activity activity, int logType, JSONObject jsonObject) {
        // Expects the reply to contain data.app_pst and data.userinfo; each caller invokes it only
        // when code equals 1.
        Logger.d("loginSuccessCallback code:" + jsonObject.optInt("code"));
        // This bundle becomes the payload of onSuccess(10000, ...) below: loginType, apps,
        // app_pst, expire_time and msg, followed by every userinfo field.
        Bundle bundle = new Bundle();
        // 登录类型
        bundle.putInt("loginType", logType);
        // Persisting loginType here is what autoLogin later reads back.
        ApplicationPrefUtils.setInt(activity, "loginType", logType);
        bundle.putString("apps", UserInformation.getInstance().getData_apps());
        // 保存 app_pst
        String app_pst = jsonObject.optJSONObject("data").optString("app_pst");
        bundle.putString("app_pst", app_pst);
        // The saved app_pst is what autoLogin and guestLogin send on later requests, until logout
        // removes it.
        ApplicationPrefUtils.setString(activity, "app_pst", app_pst);
        // 保存user登录信息
        UserInformation.getInstance().setLogin(true);
        SQGamesSDK.getInstance().displayFloatView(activity);
        // expire_time is read from the top level of the reply, not from data.
        bundle.putString("expire_time", jsonObject.optString("expire_time"));
        bundle.putString("msg", activity.getString(ResourceMan.getStringId(activity, "sq_h5_sdk_login_success")));
        JSONObject userModelJSON = jsonObject.optJSONObject("data");
        JSONObject userJSON = userModelJSON.optJSONObject("userinfo");
        String login_account = userJSON.optString("login_account");
        String uid = userJSON.optString("uid");
        JSONObject for_show = userJSON.optJSONObject("for_show");
        Logger.i("loginSuccess uid:" + uid);
        ApplicationPrefUtils.setString(activity, "login_account", login_account);
        // Every userinfo field is copied as a string, so nested objects such as for_show arrive as
        // JSON text and a userinfo key equal to an earlier one, such as msg, overwrites it.
        Iterator<String> iterator = userJSON.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            bundle.putString(key, userJSON.optString(key));
        }
        SQUserInfo sqUserInfo = new SQUserInfo();
        sqUserInfo.setUid(uid);
        sqUserInfo.setLogin_account(login_account);
        // Adult status stays at the SQUserInfo default when for_show is absent; when present, only
        // IS_ADULT equal to 1 counts, and a missing IS_ADULT reads as 0.
        if(for_show != null) {
            int is_adult = for_show.optInt("IS_ADULT",0);
            sqUserInfo.setAdult(is_adult == 1);
        }

        UserInformation.getInstance().setmUser(sqUserInfo);

        // 回调登录成功
        CallbackManager.getInstance().getCallback(2)
                .onSuccess(10000, bundle);


        // The pre-enter-game report is wrapped so a failure there cannot stop the real-name dialog
        // and third-party uid below.
        try {
            Bundle enterGameBundle = new Bundle();
            // 上报进入游戏接口
            DataReportManager.getInstance().reportEnterGameData(activity, enterGameBundle, IGameSDK.DATA_TYPE_PRE_ENTER_GAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
        InitConfigManager.getInstance().showRealNameAuthDialog(true, null);

        // Pairs with the empty uid set on logout, so the third-party reporter follows the current
        // user.
        ThirdDataReportManager.getInstance(activity).setUniqueUid(uid);

    }
}
