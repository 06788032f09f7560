/*
 * Loads a channel class named by the APPLICATION key of the SDK config and relays the
 * application's attach, create, configuration-change and terminate events to it. The class is
 * created once, in attachBaseContext, so every later relay goes to the same object. When the key
 * is empty or creation fails, the relays are skipped.
 */
package com.game.usdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.game.usdk.interfaces.IApplicationListener;
import com.game.usdk.xutils.SDKTools;
import com.lanrato.h5gamessdk.utils.util.Logger;

/**
 * 宿主 manifest 中声明的 Application：把各阶段转给 config_sdk.properties 的 APPLICATION 所指的渠道类
 */
public class GameUApplication extends Application {
    private IApplicationListener listener;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // base is used because it is the context available at this stage.
        String name = SDKTools.getAssetPropConfig(base, GameUSDK.CONFIG_NAME).get("APPLICATION");
        if (!TextUtils.isEmpty(name)) {
            try {
                // The class needs a public no-argument constructor; any failure is logged and
                // leaves listener null.
                listener = (IApplicationListener) Class.forName(name).newInstance();
            } catch (Exception e) {
                Logger.e("[GameUApplication] create " + name + " failed: " + e);
            }
        }
        if (listener != null) {
            // The channel hook runs only after super has attached the base context.
            listener.onProxyAttachBaseContext(base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (listener != null) {
            listener.onProxyCreate();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (listener != null) {
            listener.onProxyConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (listener != null) {
            listener.onProxyTerminate();
        }
    }
}
