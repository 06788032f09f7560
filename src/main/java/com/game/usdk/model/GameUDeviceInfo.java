/*
 * Gathers device and package attributes under short fixed keys in a LinkedHashMap, so the order of
 * the puts in the constructor is the order later serialised. getDeviceInfo flattens the map into
 * one key=value|key=value string and Base64-encodes it without line breaks, giving a single token
 * for a request field. The constructor takes a Context but casts it to Activity for the screen
 * size, so it must be given an Activity.
 */
package com.game.usdk.model;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.game.usdk.manager.DataReportManager;
import com.lanrato.h5gamessdk.utils.util.CommonUtils;
import com.lanrato.h5gamessdk.utils.util.DBUtil;
import com.lanrato.h5gamessdk.utils.util.DeviceUUIDFactory;
import com.game.usdk.xutils.tools.utils.ScreenUtil;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 设备属性
 */

public class GameUDeviceInfo extends LinkedHashMap<String, Object> implements Serializable {
    public static final long serialVersionUID = 1L;

    /**
     * Short keys that name each entry in the encoded string; changing one changes what the
     * receiver sees.
     */
    public static final String KEY_IS_CLIENT = "IC";
    public static final String KEY_DEVICEFORM = "DF";
    public static final String KEY_OS_VERSION = "OS";
    public static final String KEY_ACTIVATION_TIME = "AT";
    public static final String KEY_DEVICE_CODE = "DC";
    public static final String KEY_PHONE_MODEL = "PM";
    public static final String KEY_BROWSER = "BW";
    public static final String KEY_ACTIVATION_CODE = "AC";
    public static final String KEY_RESOLUTION = "RL";
    public static final String KEY_PACKAGE_NAME = "PN";
    public static final String KEY_PACKAGE_VERSION = "PV";
    public static final String KEY_SDK_VERSION = "SDKV";
    public static final String KEY_IDFA = "IDFA";
    public static final String KEY_UEANDROIDID = "UEADID";
    public static final String KEY_ANDROIDID = "ADID";
    public static final String KEY_IMEI = "IMEI";

    public GameUDeviceInfo(Context context) {
        put(KEY_IS_CLIENT, "1");
        put(KEY_DEVICEFORM, DataReportManager.getInstance().getDevicePlatform());//device_plat
        put(KEY_OS_VERSION, CommonUtils.getOSVersion());
        // First-launch time read from stored data under db_usdk_game / key_first_launch_time; if
        // that read returns null, getDeviceInfo writes an empty value.
        put(KEY_ACTIVATION_TIME, DBUtil.getString(context, "db_usdk_game", "key_first_launch_time"));
        put(KEY_DEVICE_CODE, CommonUtils.getUnionDeviceId(context));
        put(KEY_PHONE_MODEL, Build.MODEL);
        put(KEY_BROWSER, "");
        put(KEY_ACTIVATION_CODE, DeviceUUIDFactory.getInstance(context).getDeviceUUID());
        // Pixel width and height joined by '*', e.g. 1080 and 2340 give "1080*2340"; a
        // non-Activity context fails here with a ClassCastException.
        put(KEY_RESOLUTION, ScreenUtil.getInStance((Activity) context).getPxWidth() + "*" + ScreenUtil.getInStance((Activity) context).getPxHeight());
        put(KEY_PACKAGE_NAME, context.getPackageName());
        put(KEY_PACKAGE_VERSION, CommonUtils.getVersionName(context));
        put(KEY_SDK_VERSION, "2.3.1");
        put(KEY_IDFA, "");
        put(KEY_UEANDROIDID, CommonUtils.getAndroidID(context));
        // ADID holds an MD5 of the same Android id that UEADID stores in plain form.
        put(KEY_ANDROIDID, CommonUtils.getMd5EncryptionStr(CommonUtils.getAndroidID(context)));
        put(KEY_IMEI, CommonUtils.getDeviceId(context));
    }

    /**
     * Walks the entries in insertion order and turns null values into empty strings, e.g. IC=1,
     * DF=x, OS=null builds "IC=1|DF=x|OS=|" before the last character is cut.
     */
    public String getDeviceInfo() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : this.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value == null) {
                value = "";
            }
            sb.append(key).append("=").append(value).append("|");
        }
        // Drops the trailing '|'; after the constructor the map holds sixteen entries, so the
        // length is at least one, while an emptied map would make substring throw.
        String s = sb.toString().substring(0, sb.toString().length() - 1);
        // NO_WRAP keeps the Base64 output on one line; getBytes uses the platform default charset.
        return Base64.encodeToString(s.getBytes(), Base64.NO_WRAP);
    }
}
