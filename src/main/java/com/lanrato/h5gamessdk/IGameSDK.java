/*
 * Declares the contract a game calls into: init, login, role reporting, payment, logout, the user
 * center, a back-to-login listener, and forwarding of the host Activity's lifecycle events. It
 * also holds constants shared by SQGamesSDK and SQGamesSDKImpl for config file names, role-report
 * types and user-center types.
 */
package com.lanrato.h5gamessdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public interface IGameSDK {

    /**
     * Property file that SQGamesSDK reads during init to get the hasGuest switch.
     */
    String CONFIG_GAME_NAME = "game.cfg";

    String CONFIG_CHANNEL_NAME = "channel.cfg";

    /**
     * Values of the dataType entry in the role-report Bundle. 1001 and 1002 go to the server-data
     * report, 1000 and 1003 go to the enter-game report, and any other value is ignored.
     */
    int DATA_TYPE_PRE_ENTER_GAME = 1000;// SDK画面上的“进入游戏”按钮
    int DATA_TYPE_PRE_CREATE_ROLE = 1001;// SDK画面上的“创建角色”按钮
    int DATA_TYPE_CREATE_ROLE = 1002;// 游戏创建角色
    int DATA_TYPE_ENTER_GAME = 1003;// 登录游戏

    /**
     * Passed as type to sqOpenUserCenter, which hands it on to pick the page URL.
     */
    int USER_CENTER_TYPE_USER = 1;
    int USER_CENTER_TYPE_GIFT = 2;
    int USER_CENTER_TYPE_SERVICE = 3;

    /**
     * 初始化SDK
     *
     * @param activity
     * @param callback
     */
    void sqSDKInit(final Activity activity, final SQSDKCallback callback);

    /**
     * 登录
     *
     * @param activity
     * @param callback
     */
    void sqSDKLogin(Activity activity, final SQSDKCallback callback);

    /**
     * 上报角色信息，每次进入和创建都有调用，主要用埋点数据上报
     * @param data
     */
    void sqSDKReportRoleInfo(Activity activity, Bundle data);

    /**
     * 支付
     *
     * @param activity
     * @param orderInfo
     */
    void sqSDKGamePay(final Activity activity, final String orderInfo, SQSDKCallback callback);

    /**
     * 设置返回登录界面的监听
     * @param callback
     */
    void sqSDKBackLoginViewListener(SQSDKCallback callback);

    /**
     * 登出
     * @param activity
     */
    void sqSDKLogout(Activity activity,final SQSDKCallback callback);

    /**
     * type := 1:用户中心，2:礼包，3:客服
     * @param type
     */
    void sqOpenUserCenter(Activity activity, int type);

    /***************************管理与Activity生命周期同步**********************************/

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);
}
