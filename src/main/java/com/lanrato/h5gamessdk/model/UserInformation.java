/*
 * Singleton holding the app, channel and device values that the request builders read.
 * initCellPhoneInfo loads them from the game and channel config files and the device id. Until it
 * runs, every string is empty and channelProp is an empty Properties, so HttpRequestEntity and
 * DataReportManager still work but send empty values. Login state and the current user are set
 * separately through setLogin and setmUser.
 */
package com.lanrato.h5gamessdk.model;

import android.app.Activity;

import com.lanrato.h5gamessdk.IGameSDK;
import com.lanrato.h5gamessdk.manager.ThirdDataReportManager;
import com.lanrato.h5gamessdk.utils.util.CommonUtils;
import com.lanrato.h5gamessdk.utils.util.Logger;
import com.lanrato.h5gamessdk.utils.util.SDKUtil;

import java.util.Properties;

/**
 * 游戏、渠道、设备与登录状态信息
 */
public class UserInformation {

    private static UserInformation instance;

    /**
     * Starts as an empty Properties, so readers before init iterate nothing instead of hitting
     * null.
     */
    private Properties channelProp = new Properties();
    private String appid = "";
    private String data_game_id = "";
    private String data_publish_platform = "";
    private String data_device_code = "";
    private String data_apps = "";
    private String data_is_first = "";
    private String data_activation_time = "";
    private boolean isLogin = false;
    private SQUserInfo mUser;

    private UserInformation() {
    }

    public static synchronized UserInformation getInstance() {
        if (instance == null) {
            instance = new UserInformation();
        }
        return instance;
    }

    /**
     * 读取 game.cfg、channel.cfg 和设备标识；channel.cfg 打开 sdk_is_jrtt 时启动今日头条统计
     */
    public void initCellPhoneInfo(Activity activity) {
        Properties gameProp = SDKUtil.readPropertites(activity, IGameSDK.CONFIG_GAME_NAME);
        // Replaced as a whole, so keys from an earlier call do not linger.
        channelProp = SDKUtil.readPropertites(activity, IGameSDK.CONFIG_CHANNEL_NAME);
        appid = gameProp.getProperty("appid", "");
        // The game id mirrors appid; both are empty when game.cfg has no appid.
        data_game_id = appid;
        data_publish_platform = channelProp.getProperty("referer", "");
        data_device_code = CommonUtils.getUnionDeviceId(activity);
        Logger.i("appid:" + appid + ",referer:" + data_publish_platform + ",device:" + data_device_code);
        // Only the exact value 1 turns this on; true or yes do not.
        if ("1".equals(channelProp.getProperty("sdk_is_jrtt"))) {
            ThirdDataReportManager.getInstance(activity).init(data_publish_platform);
        }
    }

    /**
     * Package-private, like the two getters below, so that HttpRequestEntity in the same package
     * can read them.
     */
    Properties getChannelProp() {
        return channelProp;
    }

    String getData_is_first() {
        return data_is_first;
    }

    String getData_activation_time() {
        return data_activation_time;
    }

    public String getAppid() {
        return appid;
    }

    public String getData_game_id() {
        return data_game_id;
    }

    public String getData_publish_platform() {
        return data_publish_platform;
    }

    public String getData_device_code() {
        return data_device_code;
    }

    public String getData_apps() {
        return data_apps;
    }

    /**
     * is_first and activation_time are only ever set from outside. They are sent when
     * HttpRequestEntity is built with device info.
     */
    public void setData_is_first(String data_is_first) {
        this.data_is_first = data_is_first;
    }

    public void setData_activation_time(String data_activation_time) {
        this.data_activation_time = data_activation_time;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public SQUserInfo getmUser() {
        return mUser;
    }

    public void setmUser(SQUserInfo mUser) {
        this.mUser = mUser;
    }
}
