/*
 * Helpers for toasts by text, by resource id or by resource name, for loading a UTF-8 properties
 * file from assets, for launching another installed app and for checking whether an activity can
 * still show UI. showToastByName resolves the name through ResourceMan and then calls
 * showToastById. A failed asset read and a missing launch intent are logged instead of thrown.
 */
package com.lanrato.h5gamessdk.utils.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * SDK 通用工具：提示、配置读取、打开应用
 */
public class SDKUtil {

    public static void showToastByData(Context context, String msg) {
        CommonUtils.showToast(context, msg);
    }

    public static void showToastById(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToastByName(Context context, String stringName) {
        showToastById(context, ResourceMan.getStringId(context, stringName));
    }

    /**
     * 读取 assets 下的配置文件，文件不存在时返回空的 Properties
     */
    public static Properties readPropertites(Context context, String assetName) {
        // The object is created before the try, so a missing or unreadable asset still returns an
        // empty Properties, never null.
        Properties properties = new Properties();
        try {
            InputStream in = context.getAssets().open(assetName);
            try {
                // Wrapping the stream in an InputStreamReader decodes it as UTF-8, whereas
                // load(InputStream) would read ISO-8859-1.
                properties.load(new InputStreamReader(in, "UTF-8"));
            } finally {
                // The inner finally closes the stream even when load throws. A failure to close
                // falls into the outer catch.
                in.close();
            }
        } catch (Exception e) {
            Logger.e("readPropertites " + assetName + " failed: " + e.getMessage());
        }
        return properties;
    }

    /**
     * 按包名打开已安装的应用
     */
    public static void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            Logger.w("openApp: no launch intent for " + packageName);
            return;
        }
        // NEW_TASK lets a non-Activity context, such as the application context, start the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isValidActivity(Activity activity) {
        if (activity.isFinishing()) {
            return false;
        }
        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1). On older devices only isFinishing
        // is checked.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed();
    }
}
