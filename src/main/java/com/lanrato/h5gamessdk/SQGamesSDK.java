/*
 * Singleton front end that a game calls for every SDK operation; most calls are forwarded to the
 * one SQGamesSDKImpl created with the instance. It adds some behavior of its own. During sqSDKInit
 * it reads the guest-mode switch from game.cfg, and it remembers the last Activity given to init,
 * login or pay. It drops payment calls that arrive within 800 ms of the last accepted one. Its
 * onResume, onPause, onStop and onDestroy hooks toggle the floating view and the report managers'
 * pause state. The guest flag stays false until sqSDKInit or setGuestModel sets it.
 */
package com.lanrato.h5gamessdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.h5gamessdk.floatview.FloatViewManager;
import com.lanrato.h5gamessdk.manager.DataReportManager;
import com.lanrato.h5gamessdk.manager.ThirdDataReportManager;
import com.lanrato.h5gamessdk.utils.util.Logger;
import com.lanrato.h5gamessdk.utils.util.SDKUtil;

import java.util.Properties;

public class SQGamesSDK implements IGameSDK {

    public static final String TAG = "SQGamesSDK";   //自定义日志TAG值便于过滤日志调试
    /**
     * SDK版本号
     */
    public static final String SDK_VERSION = "1.4.0";

    /**
     * Static, but assigned only in the private constructor, which getInstance runs once.
     */
    private static SQGamesSDKImpl h5gamessdkImpl;

    private boolean isGuestSDK = false;

    /**
     * The last Activity passed to init, login or pay. It is null until one of those runs, and
     * afterwards it keeps a reference to that Activity.
     */
    private Context context;

    private static SQGamesSDK instance;
    /**
     * 单例实例
     *
     * @return 返回
     */
    public static SQGamesSDK getInstance() {

        if (instance == null) {
            synchronized (SQGamesSDK.class) {
                if (instance == null) {
                    instance = new SQGamesSDK();
                }
            }
        }
        return instance;
    }

    /**
     * Bundle key names; the DATATYPE entry decides how sqSDKReportRoleInfo routes a report.
     */
    public static final String GAME_ID = "game_id";
    public static final String TOKEN = "token";
    public static final String SID = "sid";
    public static final String SUBJECT = "subject";
    public static final String MONEY = "money";
    public static final String DATATYPE = "dataType";
    public static final String SERVERID = "serverId";
    public static final String SERVERNAME = "serverName";
    public static final String VIPLEVEL = "vipLevel";
    public static final String ROLEID = "roleId";
    public static final String ROLELEVEL = "roleLevel";
    public static final String ROLENAME = "roleName";
    public static final String ORDER_NO = "order_no";
    public static final String SIGN = "sign";
    public static final String TIME = "time";
    public static final String LOGIN_ACCOUNT = "login_account";
    public static final String ACTOR_ID = "actor_id";
    public static final String BALANCE = "balance";

    private SQGamesSDK() {
        h5gamessdkImpl = new SQGamesSDKImpl();
    }

    @Override
    public void sqSDKInit(final Activity activity, final SQSDKCallback callback) {
        context = activity;
        // A failure while reading the config, such as an unreadable game.cfg, is only logged. Init
        // still continues into the impl, and the guest flag keeps its previous value.
        try {
            initSDKModel(context);
        } catch (Exception e) {
            Logger.e("initSDKModel failed, please check!");
            e.printStackTrace();
        }
        h5gamessdkImpl.sqSDKInit(activity, callback);
    }

    private void initSDKModel(Context context) {
        // 读取游戏配置中的游客模式开关
        Properties gameProp = SDKUtil.readPropertites(context, CONFIG_GAME_NAME);
        // Defaults to "0". An empty value or "0" means no guest mode, and any other value, such as
        // "1" or "true", turns it on.
        String hasGuestConfig = gameProp.getProperty("hasGuest", "0");
        Logger.i("hasGuestConfig:" + hasGuestConfig);
        isGuestSDK = (!TextUtils.isEmpty(hasGuestConfig) && !"0".equals(hasGuestConfig));

    }

    @Override
    public void sqSDKLogin(Activity activity, final SQSDKCallback callback) {
        context = activity;
        h5gamessdkImpl.sqSDKLogin(activity, callback);
    }

    @Override
    public void sqSDKReportRoleInfo(Activity activity, Bundle data) {
        h5gamessdkImpl.sqSDKReportRoleInfo(activity, data);
    }


    /**
     * Public and static, so the throttle is shared by every call in the process and can be reset
     * from outside.
     */
    public static long lastClickTime = 0;

    @Override
    public void sqSDKGamePay(Activity activity, String orderInfo, SQSDKCallback callback) {
        context = activity;
        long now = System.currentTimeMillis();
        Logger.d("sqSDKGamePay :" + now);
        // Only accepted calls update lastClickTime. With an accepted call at 1000 ms, a call at
        // 1500 ms (gap 500) is dropped without invoking the callback, and one at 1801 ms (gap 801)
        // goes through.
        if (now - lastClickTime > 800) {
            lastClickTime = now;
        } else {
            Logger.d("sqSDKGamePay <= 800ms，屏蔽点击");

            return;
        }
        h5gamessdkImpl.sqSDKGamePay(activity, orderInfo, callback);
    }

    @Override
    public void sqSDKBackLoginViewListener(SQSDKCallback callback) {
        h5gamessdkImpl.sqSDKBackLoginViewListener(callback);
    }

    @Override
    public void sqSDKLogout(Activity activity,SQSDKCallback callback) {
        h5gamessdkImpl.sqSDKLogout(activity,callback);
    }

    @Override
    public void sqOpenUserCenter(Activity activity, int type) {
        h5gamessdkImpl.sqOpenUserCenter(activity, type);
    }

    /**
     * Not part of IGameSDK; the impl silently ignores a null activity or an empty url.
     */
    public void sqLoadUrl(Activity activity, String url, String title, Bundle extras) {
        h5gamessdkImpl.startWebView(activity, url, title, extras);
    }

    @Override
    public void onCreate(Activity activity) {
        h5gamessdkImpl.onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        Logger.i("sdk onStart ~");
    }

    @Override
    public void onRestart(Activity activity) {
        Logger.i("sdk onRestart ~");
    }

    @Override
    public void onResume(Activity activity) {
        Logger.i("sdk onResume ~");
        // The allow flag is set before the display request. The impl then shows the view only when
        // the init config enables it.
        FloatViewManager.getInstance().setCanShowFloat(true);
        h5gamessdkImpl.displayFloatView(activity);
        ThirdDataReportManager.getInstance(activity).onResume();
        DataReportManager.getInstance().setGamePause(false);
    }

    @Override
    public void onPause(Activity activity) {
        Logger.i("sdk onPause ~");
        // Mirror of onResume: blocks the floating view, hides it and marks reporting as paused.
        FloatViewManager.getInstance().setCanShowFloat(false);
        h5gamessdkImpl.hideFloatView(activity);
        ThirdDataReportManager.getInstance(activity).onPause();
        DataReportManager.getInstance().setGamePause(true);
    }

    @Override
    public void onStop(Activity activity) {
        Logger.i("sdk onStop ~");
        FloatViewManager.getInstance().setCanShowFloat(false);
        // The impl's onStop is empty, so here only the floating view is blocked.
        h5gamessdkImpl.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        FloatViewManager.getInstance().setCanShowFloat(false);
        Logger.i("sdk onDestroy ~");
        // The impl stops DataReportManager's ping here.
        h5gamessdkImpl.onDestroy(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only logs; neither this method nor onNewIntent reaches the impl.
        Logger.i("sdk onActivityResult ~");
    }

    @Override
    public void onNewIntent(Intent intent) {
        Logger.i("sdk onNewIntent ~");
    }

    public void displayFloatView(Activity activity) {
        h5gamessdkImpl.displayFloatView(activity);
    }

    public void hideFloatView(Activity activity) {
        h5gamessdkImpl.hideFloatView(activity);
    }

    public Context getContext() {
        return context;
    }


    /**
     * Logs on every read.
     */
    public boolean isGuestModel() {
        Logger.i("SDK is Guest model: " + isGuestSDK);
        return isGuestSDK;
    }

    public void setGuestModel(boolean isGuestMode) {
        Logger.i("set SDK model,has guest: " + isGuestMode);
        isGuestSDK = isGuestMode;
    }
}
