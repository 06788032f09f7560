package com.game.usdk.xutils;

import android.content.Context;

import com.lanrato.h5gamessdk.utils.util.Logger;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class SDKTools {

    /**
     * 读取 assets 下的 properties 配置；文件不存在时返回空表
     */
    public static Map<String, String> getAssetPropConfig(Context context, String assetName) {
        Map<String, String> configs = new HashMap<>();
        Properties prop = new Properties();
        try {
            InputStream in = context.getAssets().open(assetName);
            prop.load(in);
            in.close();
        } catch (Exception e) {
            Logger.e("getAssetPropConfig " + assetName + " failed: " + e.getMessage());
        }
        for (String key : prop.stringPropertyNames()) {
            configs.put(key, prop.getProperty(key).trim());
        }
        return configs;
    }
}
