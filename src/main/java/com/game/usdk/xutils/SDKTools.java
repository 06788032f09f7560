/*
 * Turns an assets properties file, read through SDKUtil, into a plain string map.
 */
package com.game.usdk.xutils;

import android.content.Context;

import com.lanrato.h5gamessdk.utils.util.SDKUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class SDKTools {

    /**
     * 读取 assets 下的 properties 配置；文件不存在时返回空表
     */
    public static Map<String, String> getAssetPropConfig(Context context, String assetName) {
        Map<String, String> configs = new HashMap<>();
        Properties prop = SDKUtil.readPropertites(context, assetName);
        for (String key : prop.stringPropertyNames()) {
            // Values are trimmed but keys are kept as read, so a value of "  x " is stored as "x".
            configs.put(key, prop.getProperty(key).trim());
        }
        return configs;
    }
}
