/*
 * Carries out the SDK operations forwarded by SQGamesSDK. Each entry point first stores its
 * callback in CallbackManager under a fixed slot: 1 init, 2 login, 4 logout, 5 pay, 6
 * back-to-login. Login state comes from saved preferences, with "app_pst" holding the token and
 * "login_account" the account name. Login and the user center open SDKLoginActivity or
 * WebViewActivity, payment builds a pay-page URL for PayManager, role reports go to
 * DataReportManager by type, and logout asks for confirmation through LogoutDialog. Most lifecycle
 * methods are empty; onDestroy stops the report ping, and the float-view methods defer to
 * FloatViewManager.
 */
package com.lanrato.h5gamessdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.h5gamessdk.activity.SDKLoginActivity;
import com.lanrato.h5gamessdk.activity.WebViewActivity;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.floatview.FloatViewManager;
import com.lanrato.h5gamessdk.manager.DataReportManager;
import com.lanrato.h5gamessdk.manager.InitConfigManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.PayManager;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.utils.images.FileUtils;
import com.lanrato.h5gamessdk.utils.util.ApplicationPrefUtils;
import com.lanrato.h5gamessdk.utils.util.CommonUtils;
import com.lanrato.h5gamessdk.utils.util.LogHelper;
import com.lanrato.h5gamessdk.utils.util.Logger;
import com.lanrato.h5gamessdk.utils.util.ResourceMan;
import com.lanrato.h5gamessdk.utils.util.SDKTrackerManager;
import com.lanrato.h5gamessdk.utils.util.StringVerifyUtil;
import com.lanrato.h5gamessdk.view.LogoutDialog;

public class SQGamesSDKImpl {

    public static final String TAG = SQGamesSDKImpl.class.getSimpleName();

    public SQGamesSDKImpl() {
    }

    /**
     * Success code 10000 is reported synchronously, after device info and the tracker are set up.
     * That happens before the storage-permission request and before InitConfigManager.init runs,
     * so callback must be non-null and cannot rely on the config having loaded.
     */
    public void sqSDKInit(final Activity activity, final SQSDKCallback callback) {
        CallbackManager.getInstance().setCallback(1, callback);
        //离线初始化
        UserInformation.getInstance().initCellPhoneInfo(activity);
        //埋点列表
        SDKTrackerManager sdkTrackerManager = new SDKTrackerManager(activity);
        sdkTrackerManager.onCreate();
        //初始化回调
        callback.onSuccess(10000, new Bundle());
        //读写授权申请
        FileUtils.hasPemission(activity);
        //初始化配置
        InitConfigManager.getInstance().init(activity);
    }

    public void sqSDKLogin(Activity activity, final SQSDKCallback callback) {
        //保存登录监听
        CallbackManager.getInstance().setCallback(2, callback);
        //判断登陆状态
        String token = ApplicationPrefUtils.getString(activity, "app_pst", "");
        // Both branches open the same login screen. A saved token adds hasLogin=true and the saved
        // account as userName; for example, a token with account "abc" gives the extras
        // hasLogin=true and userName=abc.
        if (StringVerifyUtil.isEmpty(token)) {
            Intent intentLogin = new Intent(activity, SDKLoginActivity.class);
            activity.startActivity(intentLogin);
        } else {
            String loginAccount = ApplicationPrefUtils.getString(activity, "login_account", "");
            Intent intentLogin = new Intent(activity, SDKLoginActivity.class);
            intentLogin.putExtra("hasLogin", true);
            intentLogin.putExtra("userName", loginAccount);
            activity.startActivity(intentLogin);
        }
    }

    public void sqSDKBackLoginViewListener(SQSDKCallback callback) {
        CallbackManager.getInstance().setCallback(6, callback);
    }

    public void sqSDKGamePay(final Activity activity, final String orderInfo, SQSDKCallback callback) {
        CallbackManager.getInstance().setCallback(5, callback);
        LogHelper.i(TAG, "---------sqSDKGamePay------------");

        String login_account = ApplicationPrefUtils.getString(activity, "login_account", "");
        String user_token = ApplicationPrefUtils.getString(activity, "app_pst", "");
        String appid = UserInformation.getInstance().getAppid();
        // orderInfo is concatenated unencoded after payData=, so it must already be URL-safe; a
        // raw & or # inside it would split or cut the query.
        String payUrl = "https://h5.pay.example/sdk_pay.html" +
                "?payData=" +
                orderInfo;
        Uri uri = Uri.parse(payUrl);
        Uri.Builder uriBuilder = uri.buildUpon();
        // These four values go through Uri.Builder, which encodes them. An empty token or account
        // is still sent as an empty value, and the version is SQGamesSDK.SDK_VERSION, not
        // SDKConfig's.
        uriBuilder.appendQueryParameter("user_token", user_token);
        uriBuilder.appendQueryParameter("login_account", login_account);
        uriBuilder.appendQueryParameter("version_name", SQGamesSDK.SDK_VERSION);
        uriBuilder.appendQueryParameter("game_id", appid);
        payUrl = uriBuilder.toString();
        PayManager.getInstance().setPayUrl(payUrl);
        PayManager.getInstance().goPay(payUrl);
        InitConfigManager.getInstance().showRealNameAuthDialog(false,null);
    }

    public void sqSDKReportRoleInfo(Activity activity, Bundle data) {
        int dataType;
        // A null Bundle is ignored. A Bundle without dataType yields 0 from getInt and falls to
        // the default, so nothing is reported.
        if (data == null) {
            return;
        }
        dataType = data.getInt(SQGamesSDK.DATATYPE);
        switch (dataType) {

            case IGameSDK.DATA_TYPE_PRE_CREATE_ROLE:
            case IGameSDK.DATA_TYPE_CREATE_ROLE:
                DataReportManager.getInstance().reportEnterGameServerData(activity, data, dataType);
                break;
            // SDK画面上的“进入游戏”按钮
            case IGameSDK.DATA_TYPE_PRE_ENTER_GAME:
            case IGameSDK.DATA_TYPE_ENTER_GAME:
                DataReportManager.getInstance().reportEnterGameData(activity, data, dataType);
                break;
            default:
                break;
        }

    }

    public void sqSDKLogout(final Activity activity, final SQSDKCallback callback) {
        CallbackManager.getInstance().setCallback(4, callback);
        // The confirmation dialog is shown at once, and both outcomes report to the callback given
        // here.
        new LogoutDialog(activity, new LogoutDialog.Callback() {
            @Override
            public void onConfirm() {
                Logger.i("sqSDKLogout , onConfirm ~");
                // The floating view is destroyed on confirm even when no user is logged in.
                FloatViewManager.getInstance().destroyFloatView();//删除悬浮球
                if (!UserInformation.getInstance().isLogin()) {
                    // When no user is logged in, this fails with -10003 and a localized message.
                    // Otherwise the login flag is cleared before LoginManager.logout, which
                    // receives the callback.
                    callback.onFailure(-10003, activity.getString(ResourceMan.getStringId(activity, "sq_h5_sdk_not_login")));
                } else {
                    UserInformation.getInstance().setLogin(false);
                    LoginManager.getInstance().logout(activity,callback);
                }
            }

            @Override
            public void onCancel() {
                // Cancel reports -10005; callback must be non-null on both paths.
                callback.onFailure(-10005, "logout cancel!");
            }
        }).show();
    }

    public void sqOpenUserCenter(final Activity activity, final int type) {
        String token = ApplicationPrefUtils.getString(activity, "app_pst", "");
        // Without a saved token only a toast is shown and no page opens.
        if (TextUtils.isEmpty(token)) {
            CommonUtils.showToast(activity, "请先登录");
            return;
        }

        String url = CommonUtils.getFloatViewURL(activity, type);
        startWebView(activity, url, "", new Bundle());
    }

    public void startWebView(Activity activity, String url, String title, Bundle extras) {
        if (activity == null) {
            return;
        }
        if (StringVerifyUtil.isEmpty(url)) {
            return;
        }
        LogHelper.i(TAG, "new startWebView url=" + url);
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", url);
        // Extras are added after url and title, so an extras entry keyed url or title replaces
        // them.
        intent.putExtra("title", title);

        if (null != extras) {
            intent.putExtras(extras);
        }

        activity.startActivity(intent);
    }

    public void onCreate(Activity activity) {

    }

    public void onStart(Activity activity) {

    }

    public void onRestart(Activity activity) {

    }

    public void onResume(Activity activity) {
        Logger.i("sdk onResume ~");
    }

    //活动界面onPause
    public void onPause(Activity activity) {
        Logger.i("sdk onPause ~");
    }

    public void onStop(Activity activity) {

    }

    public void onDestroy(Activity activity) {
        // Ties stopping the report ping to the host Activity's onDestroy.
        DataReportManager.getInstance().stopPushPing();
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {


    }

    public synchronized void displayFloatView(Activity activity) {
       // Synchronized on this impl. The view is shown only when the init config enables it, while
       // hideFloatView hides it unconditionally.
       if (InitConfigManager.getInstance().isShowFloat()) FloatViewManager.getInstance().showFloatView(activity);
    }

    public synchronized void hideFloatView(Activity activity) {
       FloatViewManager.getInstance().hideFloatView();
    }

}
