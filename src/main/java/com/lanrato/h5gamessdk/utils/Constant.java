/*
 * Holds the SDK's service addresses and keys as static final String constants. Because they are
 * built from constant expressions, Java inlines them into the classes that read them, so a change
 * here only takes effect once those classes are recompiled. Web pages are formed by appending a
 * path to SDK_H5_URL; for example, USER_AGREEMENT becomes SDK_H5_URL followed by
 * "/sdk_agreement.html". Account endpoints append a path to HOSTS, which already ends in "/", so
 * those paths start without a slash. URL_FREQUENCY_INIT holds two %s slots, game id then version,
 * meant for String.format. DATA_TUIA_REPORT and URL_TIME_ONLINE_INIT end in "?" so callers append
 * the query string.
 */
package com.lanrato.h5gamessdk.utils;

/**
 * Description 常量类
 */
public final class Constant {

    /**
     * Log tag for this class.
     */
    public static final String TAG = "Constant";

    //h5请求域名
    public static final String SDK_H5_URL = "https://web.example";
    // 用户协议
    public static final String USER_AGREEMENT = SDK_H5_URL +"/sdk_agreement.html";
    //忘记密码页面
    public static final String FORGET_PWD = SDK_H5_URL +"/sdk_password.html";
    //充值页面
    public static final String SDK_PAY_URL = SDK_H5_URL +"/sdk_pay.html";
    //帮助中心页面
    public static final String SDK_HELPER_URL = SDK_H5_URL +"/sdk_helper.html";
    /**
     * The vertical-layout counterpart of SDK_HELPER_URL on the same host.
     */
    public static final String SDK_HELPER_URL_PORT = SDK_H5_URL +"/sdk_helper_vertical.html";
    //联系客服
    public static final String SDK_KEFU_CONTROLLER_URL = "https://support.example/controller/jump/index.php?action=yssdk_jump";
    //实名认证页面
    public static final String SDK_REALNAME_URL = SDK_H5_URL +"/sdk_realname.html";

    //注册域名
    public static final String HOSTS = "https://account.example/";
    //校验账号接口
    public static final String CHECKA_CCOUNT_URL = HOSTS+"index.php?c=api-check&a=check_account";
    //初始化接口
    public static final String INIT_URL =  "https://gameapi.example/index.php?c=app-pakageinfo";
    //登录
    public static final String LOGIN_URL = HOSTS+"index.php?c=api-login&a=act_login";
    //注册接口
    public static final String REGISTER_URL = HOSTS+"index.php?c=api-register&a=act_register";
    //游客登录
    public static final String GUEST_URL = HOSTS+"index.php?c=api-youke&a=act_try";
    //自动登录
    public static final String AUTO_LOGIN_URL = HOSTS +"index.php?c=api-login&a=check_pst";

    //第三方登录
    public static final String THRID_PART_LOGIN_URL = HOSTS+"oauth_api.php?action=act_login";

    //手机号登录发送验证码
    public static final String GET_SMS_CODE_URL = HOSTS+"index.php?c=api-phone_login&a=act_send_phone_code";
    //手机号登录
    public static final String PHONE_LOGIN_URL = HOSTS +"index.php?c=api-phone_login&a=act_login";
    //短信验证
    public static final String CHECK_SMS_CODE_URL = HOSTS+"register.php?action=act_verify_phone";
    //预进入接口
    public static final String DATA_REPORT_PRE_ENTER_GAME_SERVER = "http://pushdata.example/?c=h5-entergame";
    
    //数据上报密钥
    public static final String DATE_REPORT_KEY = "REPORT_KEY_PLACEHOLDER";
    //签名密钥
    public static final String SCRETKEY = "SECRET_KEY_PLACEHOLDER";
    //激活报数
    public static final String FIRST_REPORT = "http://clickdata.example/controller/pt.php";
    /**
     * Unlike FIRST_REPORT, this address carries its apikey and id query parameters in the string
     * itself.
     */
    public static final String FIRST_REPORT_V2 = "http://datain.example/api/v1/gn/sqw/platform/startup?apikey=API_KEY_PLACEHOLDER&id=21";
    //创角
    public static final String DATA_REPORT_CREATE_ROLE = "http://pushdata.example/?c=h5-push&a=create_role";
    //进入游戏服接口
    public static final String DATA_REPORT_ENTER_GAME_SERVER  = "http://pushdata.example/?c=h5-push&a=enter_game_server";
    //进入游戏后接口
    public static final String DATA_REPORT_ENTER_GAME  = "http://pushdata.example/?c=h5-push&a=enter_game_after";

    //限频
    public static final String URL_FREQUENCY_INIT = "https://gameapp.example/?c=api-admcontrl&a=apptimerate&c_game_id=%s&version=%s";
    /**
     * Message-push heartbeat endpoint, on the same host as the frequency and device-token
     * addresses.
     */
    public static final String PUSH_HEART_BEAT = "https://gameapp.example/?c=api-messagepush&a=heartbeat";
    /**
     * Message-push endpoint for reporting a device's push token.
     */
    public static final String PUSH_REPORT_DEVICE_TOKEN = "https://gameapp.example/?c=api-messagepush&a=userpush";

    //追踪推啊
    public static final String DATA_TUIA_REPORT = "http://activity.tuia.cn/log/effect/v1?";

    //统计总时长接口
    public static final String URL_TIME_ONLINE_INIT  = "http://datain.example/api/v1/gn/63/platform/online?";
}
