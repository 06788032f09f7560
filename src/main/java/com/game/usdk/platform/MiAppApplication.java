/*
 * Serves as the application-level hook for the MiCommplatform SDK, driven through the
 * IApplicationListener proxy methods, each of which forwards to the matching Application lifecycle
 * call. On create it reads APP_ID and APP_KEY from the SDK's asset config file and stores them in
 * static fields. It then initialises MiCommplatform with a MiAppInfo kept in the public static
 * appInfo.
 */
package com.game.usdk.platform;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.game.usdk.GameUSDK;
import com.game.usdk.interfaces.IApplicationListener;
import com.game.usdk.model.GameUParams;
import com.game.usdk.xutils.SDKTools;
import com.lanrato.h5gamessdk.utils.util.Logger;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.Map;

public class MiAppApplication extends Application implements IApplicationListener {
    public static MiAppInfo appInfo;
    private static String appId;
    private static String appKey;

    @Override
    public void onProxyCreate() {
        super.onCreate();
        Logger.i("MiAppApplication.onProxyCreate");
        // The config is read from assets again on each call, under the file name
        // GameUSDK.CONFIG_NAME.
        Map<String, String> configs = SDKTools.getAssetPropConfig(this, GameUSDK.CONFIG_NAME);
        GameUParams params = new GameUParams(configs);
        appId = params.getString("APP_ID");
        appKey = params.getString("APP_KEY");

        appInfo = new MiAppInfo();
        appInfo.setAppId(appId);
        appInfo.setAppKey(appKey);
        // Init receives this Application and whatever getString returned for the two keys.
        MiCommplatform.Init(this, appInfo);
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {
        super.attachBaseContext(base);
        Logger.i("MiAppApplication.attachBaseContext");
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.i("MiAppApplication.onProxyConfigurationChanged");
    }

    @Override
    public void onProxyTerminate() {
        super.onTerminate();
    }
}
