/*
 * Static helpers for toasts, install and hardware identifiers, app version lookups, MD5 hex
 * digests, timestamps as strings and web page URLs. getFloatViewURL picks a page by menu type and
 * screen orientation. It then passes the result through appendParams2WebUrl, which adds the stored
 * user token, the login account, the game id from UserInformation and the SDK version as query
 * parameters. The two version getters share getPackageInfo and turn any lookup failure into an
 * empty string. lastClickTime is the only mutable state, and every caller of isFastClick in the
 * process shares it.
 */
package com.lanrato.h5gamessdk.utils.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.lanrato.h5gamessdk.IGameSDK;
import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.utils.Constant;

import java.security.MessageDigest;

/**
 * 两个 SDK 共用的工具方法
 */
public class CommonUtils {

    /**
     * Time in milliseconds of the last click that isFastClick accepted. Because it is static, one
     * debounce window covers every button that uses it.
     */
    private static long lastClickTime = 0;

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 设备标识：本次安装的唯一 id
     */
    public static String getUnionDeviceId(Context context) {
        return Installation.id(context);
    }

    public static String getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // versionCode is returned as a decimal string, or "" when the package lookup failed.
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A missing PackageInfo and a null versionName both give "".
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        // Flag 0 asks for no extra sections of package data. Any exception, including a
        // name-not-found, is logged and turned into null for the two getters above.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            Logger.e("getPackageInfo failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * @return 32 位小写 md5
     */
    public static String getMd5EncryptionStr(String str) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // null is hashed as the empty string, so null and "" give the same digest.
            byte[] bytes = md5.digest((str == null ? "" : str).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // The mask turns the signed byte into 0..255, so -1 prints as "ff", and %02x pads
                // values such as 10 to "0a". 16 digest bytes therefore give the 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            Logger.e("md5 failed: " + e.getMessage());
            // Any failure gives "" instead of throwing, so callers cannot tell it apart from a
            // real result without checking.
            return "";
        }
    }

    /**
     * 登录协议中的密码编码
     */
    public static String encryptPwd(String pwd) {
        return EncUtil.enc(pwd);
    }

    public static String getSystemTimeSeconds() {
        return String.valueOf(DateUtil.getUnixTime());
    }

    public static String getSystemTimeMillis() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * 悬浮窗菜单页面
     *
     * @param type 1 用户中心，2 礼包，3 客服
     */
    public static String getFloatViewURL(Context context, int type) {
        String url;
        // Only the service constant gets the fixed service URL, with no type parameter. Every
        // other value, including ones outside 1..3, goes to the helper page with its type
        // appended.
        if (type == IGameSDK.USER_CENTER_TYPE_SERVICE) {
            url = Constant.SDK_KEFU_CONTROLLER_URL;
        } else {
            // Orientation is read at call time. Anything other than portrait, including undefined,
            // uses SDK_HELPER_URL.
            boolean portrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            String page = portrait ? Constant.SDK_HELPER_URL_PORT : Constant.SDK_HELPER_URL;
            // For example, type 2 adds type=2 and keeps any query the page already has.
            url = Uri.parse(page).buildUpon().appendQueryParameter("type", String.valueOf(type)).toString();
        }
        return appendParams2WebUrl(context, url);
    }

    /**
     * 网页地址拼上用户 token、账号、游戏 id、SDK 版本
     */
    public static String appendParams2WebUrl(Context context, String url) {
        // appendQueryParameter encodes each value and appends it. It does not replace a parameter
        // with the same name, so running a URL through here twice duplicates all four parameters.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // A missing preference becomes an empty parameter such as user_token=, not an omitted one.
        builder.appendQueryParameter("user_token", ApplicationPrefUtils.getString(context, "app_pst", ""));
        builder.appendQueryParameter("login_account", ApplicationPrefUtils.getString(context, "login_account", ""));
        builder.appendQueryParameter("game_id", UserInformation.getInstance().getAppid());
        builder.appendQueryParameter("version_name", SQGamesSDK.SDK_VERSION);
        return builder.toString();
    }

    public static void startWebView(Activity activity, String url, String title, Bundle extras) {
        SQGamesSDK.getInstance().sqLoadUrl(activity, url, title, extras);
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidID(Context context) {
        // ANDROID_ID can be null; it is mapped to "" so callers never get null.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * IMEI，无权限或取不到时为空串
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service and a null id both give "". A permission failure is
            // caught below and also gives "".
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            Logger.w("getDeviceId failed: " + e.getMessage());
            return "";
        }
    }

    public static String getOSVersion() {
        // This is the release string, not the integer API level; VersionUtils compares API levels.
        return Build.VERSION.RELEASE;
    }

    /**
     * 800 毫秒内的再次点击视为重复点击
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // Example: clicks at 1000 and 1500 ms make the second return true. A rejected click does
        // not move lastClickTime, so a click at 2000 ms is accepted again.
        if (now - lastClickTime < 800) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
