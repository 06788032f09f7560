/*
 * A parameter map built in three layers, in this order: channel.cfg entries, then device and
 * activation fields when asked for, then the bundle. Later puts replace earlier ones. A bundle key
 * therefore wins over a device field of the same name, and both win over an upper-cased channel
 * key of that name.
 */
package com.lanrato.h5gamessdk.model;

import android.os.Build;
import android.os.Bundle;

import com.lanrato.h5gamessdk.SQGamesSDK;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;

/**
 * 请求参数：channel.cfg 的公共参数（键名大写，如 REFERER_PARAM、AD_PARAM、SDK_IS_JRTT），
 * 可选的设备与激活信息，再加上 bundle 中的参数。toString 为 JSON。
 */
public class HttpRequestEntity extends HashMap<String, Object> {

    public HttpRequestEntity() {
        this(null, false);
    }

    public HttpRequestEntity(Bundle bundle) {
        this(bundle, false);
    }

    /**
     * @param withDeviceInfo 为 true 时附带游戏、渠道、设备及激活信息（启动统计、H5 取应用信息）
     */
    public HttpRequestEntity(Bundle bundle, boolean withDeviceInfo) {
        UserInformation info = UserInformation.getInstance();
        Properties channelProp = info.getChannelProp();
        for (String key : channelProp.stringPropertyNames()) {
            // Locale.US keeps the result the same on every device. Under a Turkish locale,
            // sdk_is_jrtt would become SDK_İS_JRTT.
            put(key.toUpperCase(Locale.US), channelProp.getProperty(key));
        }
        if (withDeviceInfo) {
            put("appid", info.getAppid());
            put("game_id", info.getData_game_id());
            put("referer", info.getData_publish_platform());
            put("dev", info.getData_device_code());
            put("is_first", info.getData_is_first());
            put("activation_time", info.getData_activation_time());
            put("os", "android");
            put("os_version", Build.VERSION.RELEASE);
            put("brand", Build.BRAND);
            put("model", Build.MODEL);
            put("sdk_version", SQGamesSDK.SDK_VERSION);
        }
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                // bundle.get returns each value as it was stored, so values keep their types, such
                // as int or boolean.
                put(key, bundle.get(key));
            }
        }
    }

    @Override
    public String toString() {
        // Serialized through the org.json map constructor, which is what logs and string building
        // see.
        return new JSONObject(this).toString();
    }
}
