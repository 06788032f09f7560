/*
 * Builds a snapshot of the parameters for the SDK initialisation request: device, network and
 * package data, the SDK app and platform ids, the channel from ChannelUtil and three attribution
 * values from the current game channel. uid, puid and token are field initializers, so they read
 * the current game user before the constructor body runs; an instance built before login carries
 * whatever that user object holds at that moment.
 */
package com.game.usdk.model;

import android.content.Context;

import com.game.usdk.GameUSDK;
import com.game.usdk.manager.DataReportManager;
import com.game.usdk.xutils.ChannelUtil;
import com.game.usdk.xutils.IpUtils;
import com.game.usdk.xutils.tools.net.NetworkUtil;
import com.lanrato.h5gamessdk.utils.util.CommonUtils;

import java.util.Date;

/**
 * Android sdk 初始化接口传参
 *
 */
public class GameUInitParams {
	public static int DEVICE_TYPE_ANDROID = 1;

	public static int DEVICE_TYPE_IOS = 2;

	public String deviceNum;
	public int deviceType;
	public String network;
	public String timestamp;//时间戳
	public String ip;
	public String packageName;
	public String versionCode;
	public String versionName;
	public String gameId;
	public String pid;
	public String channel;
	public String sdkVersion;
	public String referer;
	public String referParams;
	public String adParams;

	/**
	 * os is the string "1", the same value as DEVICE_TYPE_ANDROID.
	 */
	public String os = "1";
	public String uid = GameUSDK.getInstance().getGameUser().getUid();
	public String puid = GameUSDK.getInstance().getGameUser().getPuid();
	public String token = GameUSDK.getInstance().getGameUser().getToken();
    /**
     * The constructor does not assign c_game_id, so it stays null.
     */
    public String c_game_id;

    public GameUInitParams(Context context) {
		this.deviceNum = CommonUtils.getUnionDeviceId(context);
		this.deviceType = DEVICE_TYPE_ANDROID;
		this.network = NetworkUtil.getNetworkName(context);
		// Seconds since the epoch as a string, the same form as in GameUBaseParams.
		this.timestamp = (new Date().getTime() / 1000) + "";
		this.ip = IpUtils.getIpAddressString();
		this.packageName = context.getPackageName();
		this.versionCode = CommonUtils.getVersionCode(context);
		this.versionName = CommonUtils.getVersionName(context);
		this.gameId = GameUSDK.getInstance().getAppId();
		this.pid = GameUSDK.getInstance().getPlatformId();
		this.channel = ChannelUtil.getChannel(context);
		this.sdkVersion = "2.3.1";
		this.referer = DataReportManager.getInstance().getGameChannel().referer;
		this.referParams = DataReportManager.getInstance().getGameChannel().referer_param;
		this.adParams = DataReportManager.getInstance().getGameChannel().ad_param;
	}
}
