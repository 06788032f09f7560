/*
 * Collects the common request fields sent with each server call in one snapshot taken at
 * construction: device id, network name, IP, package and version data, the SDK's game and platform
 * ids, and the attribution values of the current game channel. The field initializers for phone
 * model and OS version run before the constructor body, which then fills every other field. Values
 * are read once, so later changes in the SDK singletons or the channel are not seen by an existing
 * instance, and a new instance is needed for a fresh timestamp.
 */
package com.game.usdk.model;

import android.content.Context;
import android.os.Build;

import com.game.usdk.GameUSDK;
import com.game.usdk.manager.DataReportManager;
import com.game.usdk.xutils.IpUtils;
import com.game.usdk.xutils.tools.net.NetworkUtil;
import com.lanrato.h5gamessdk.utils.util.CommonUtils;

import java.util.Date;

/**
 * 渠道参数
 *
 */
public class GameUBaseParams {
	
	/**
	 * Numeric device-type codes; the constructor sets deviceType to the Android code.
	 */
	public static int DEVICE_TYPE_ANDROID = 1;

	public static int DEVICE_TYPE_IOS = 2;

    public String dev;
    public int deviceType;
    public String nettype;
    public String timestamp;//时间戳
    public String ip;
    public String pkgName;
    public String pkgVersionCode;
    public String pkgVersionName;
    public String gid;
    public String game_id;
    public String sq_game_id;
    public String pid;
    public String sdkVersion;
    public String guid;
    public String device_plate;
    public String phone_model = Build.MODEL;
    public String os_sdk_code = Build.VERSION.SDK_INT + "";
    public String os_version = Build.VERSION.RELEASE;

    //go渠道参数
    public String pt_code = "";
    public String referer = "";
    public String referer_type = "";
    public String referer_param = "";
    public String ad_type = "";
    public String ad_param = "";
    public String bid = "";
    public String lid = "";
    public String app_param = "";
    public String browser = "";
    public String c_game_id = "";
    public String sub_game_id = "";
    /**
     * These defaults hold only until the constructor runs; it replaces each one, and pt_type "2"
     * gives way to the channel's pt_type.
     */
    public String pt_type = "2";

    public GameUBaseParams(Context context) {
        this.dev = CommonUtils.getUnionDeviceId(context);//设备标识
        this.deviceType = DEVICE_TYPE_ANDROID;
        this.nettype = NetworkUtil.getNetworkName(context);
        // Unix time in whole seconds as a string: 1700000000123 ms divided by 1000 in long
        // arithmetic gives "1700000000".
        this.timestamp = (new Date().getTime() / 1000) + "";
        this.ip = IpUtils.getIpAddressString();//当前使用的ip地址
        this.pkgName = context.getPackageName();//包名
        this.pkgVersionCode = CommonUtils.getVersionCode(context);
        this.pkgVersionName = CommonUtils.getVersionName(context);
        // gid and game_id both hold the app id, so a server reading either name gets the same
        // value.
        this.gid = GameUSDK.getInstance().getAppId();
        this.game_id = GameUSDK.getInstance().getAppId();
        this.sq_game_id = GameUSDK.getInstance().getSQGameId();
        this.pid = GameUSDK.getInstance().getPlatformId();
        this.sdkVersion = "2.3.1";
        this.guid = DataReportManager.getInstance().getGUID();
        this.device_plate = DataReportManager.getInstance().getDevicePlatform();

        // Each channel field calls getGameChannel() again; a null channel at this point throws a
        // NullPointerException and aborts construction.
        this.pt_code = DataReportManager.getInstance().getGameChannel().pt_code;
        this.referer = DataReportManager.getInstance().getGameChannel().referer;
        this.referer_type = DataReportManager.getInstance().getGameChannel().referer_type;
        this.referer_param = DataReportManager.getInstance().getGameChannel().referer_param;
        this.ad_type = DataReportManager.getInstance().getGameChannel().ad_type;
        this.ad_param = DataReportManager.getInstance().getGameChannel().ad_param;
        this.bid = DataReportManager.getInstance().getGameChannel().bid;
        this.lid = DataReportManager.getInstance().getGameChannel().lid;
        // app_param and browser are fixed values here rather than taken from the channel.
        this.app_param = "jhsdk";
        this.browser = "";
        this.pt_type = DataReportManager.getInstance().getGameChannel().pt_type;
        this.c_game_id = DataReportManager.getInstance().getGameChannel().c_game_id;
        this.sub_game_id = DataReportManager.getInstance().getGameChannel().c_game_id;
    }
}
