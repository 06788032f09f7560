/*
 * Holds static SDK constants: a version string, a log tag, and app identifiers for WeChat, Sina
 * Weibo and QQ, plus a Weibo redirect address.
 */
package com.lanrato.h5gamessdk;

public final class SDKConfig {
    /**
     * Not final, and not the value the pay URL sends; the pay URL uses SQGamesSDK.SDK_VERSION.
     */
    public static String SDK_VERSION = "1.0.1"; //当前SDK版本号
    public static final String TAG = "SDKConfig";

    public static final String WX_APPID = "YOUR_WX_APPID";

    // 新浪微博判定appid值
    public static final String SINA_WEIBO_APPID = "YOUR_SINA_WEIBO_APPID";
    public final static String SINA_WEIBO_REDIRECT_URL = "http://sns.whalecloud.com";

    // QQ 的appid
    public static final String QQ_APPID = "YOUR_QQ_APPID";
}
