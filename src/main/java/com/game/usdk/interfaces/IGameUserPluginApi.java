/*
 * Contract for a channel's account side: init, login, logout, data reports, exit, and forwarded
 * activity events, permission results and configuration changes. Each result comes back through
 * the listener passed in, not as a return value.
 */
package com.game.usdk.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.model.GameUGameData;

/**
 * 渠道用户接口：初始化、登录、登出、上报、退出及生命周期
 */
public interface IGameUserPluginApi {
    boolean isSupportMethod(String funcName);

    void init(Context context, GameUInitListener listener);

    void login(Context context, GameULoginListener listener);

    void queryAntiAddiction();

    void logout(Context context, GameULogoutListener listener);

    void realNameRegister();

    void reportData(GameUGameData gameData);

    void exit(Context context, GameUExitListener listener);

    void postGiftCode(String giftCode);

    /**
     * Deprecated; the overload that also takes the Activity supersedes it.
     */
    @Deprecated
    void onCreate(Bundle bundle);

    /**
     * Receives the activity together with its saved state.
     */
    void onCreate(Activity activity, Bundle bundle);

    void performFeature(int requestCode);

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);

    void onStart();

    void onPause();

    void onResume();

    void onStop();

    void onRestart();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent intent);
}
