/*
 * Single entry point the game calls. init loads config_sdk.properties into params and reflectively
 * builds the Platform class named by PLATFORM. Every game call and lifecycle event after that is
 * handed to that platform unchanged. The singleton also holds shared state that other SDK code
 * reads: the init activity as context, the current GameUser used by data reports, the
 * switch-account listener, and getters for config keys.
 */
package com.game.usdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.listener.GameUSwitchAccountListener;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUParams;
import com.game.usdk.model.GameUser;
import com.game.usdk.platform.Platform;
import com.game.usdk.xutils.SDKTools;
import com.lanrato.h5gamessdk.utils.util.Logger;

/**
 * 渠道 SDK 入口：init 按 config_sdk.properties 的 PLATFORM 创建渠道 Platform，其余调用都交给它
 */
public class GameUSDK {
    public static final String CONFIG_NAME = "config_sdk.properties";
    /**
     * Created lazily on the first getInstance call and reused after that.
     */
    private static GameUSDK instance;
    private Context context;
    private GameUParams params;
    private Platform platform;
    /**
     * Starts as an empty GameUser, so getGameUser is non-null until set otherwise.
     * DataReportManager reads uid and name from it for reports.
     */
    private GameUser gameUser = new GameUser();
    private GameUSwitchAccountListener switchAccountListener;

    public static GameUSDK getInstance() {
        if (instance == null) {
            instance = new GameUSDK();
        }
        return instance;
    }

    /**
     * Stores the activity as the SDK context, loads the config into params and builds the PLATFORM
     * class through its Context constructor. If that class is missing, unnamed or lacks that
     * constructor, initFail(-1, ...) is sent and platform.init is skipped. Otherwise the platform
     * reports success or failure.
     */
    public void init(Activity activity, GameUInitListener listener) {
        context = activity;
        params = new GameUParams(SDKTools.getAssetPropConfig(activity, CONFIG_NAME));
        String platformClass = params.getString("PLATFORM");
        try {
            platform = (Platform) Class.forName(platformClass).getConstructor(Context.class).newInstance(activity);
        } catch (Exception e) {
            Logger.e("[GameUSDK] create platform " + platformClass + " failed: " + e);
            listener.initFail(-1, "渠道配置错误，请检查 " + CONFIG_NAME);
            return;
        }
        platform.init(activity, listener);
    }

    /**
     * This method and every delegating method below need a successful init, since platform is only
     * assigned there.
     */
    public void login(Activity activity, GameULoginListener listener) {
        platform.login(activity, listener);
    }

    public void pay(Activity activity, GameUOrder order, GameUPayListener listener) {
        platform.pay(activity, order, listener);
    }

    public void logout(Activity activity, GameULogoutListener listener) {
        platform.logout(activity, listener);
    }

    public void exit(Activity activity, GameUExitListener listener) {
        platform.exit(activity, listener);
    }

    public void reportData(GameUGameData gameData) {
        platform.reportData(gameData);
    }

    /**
     * The game calls these lifecycle forwards from its own activity callbacks, after init.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        platform.onCreate(activity, savedInstanceState);
    }

    public void onStart() {
        platform.onStart();
    }

    public void onRestart() {
        platform.onRestart();
    }

    public void onResume() {
        platform.onResume();
    }

    public void onPause() {
        platform.onPause();
    }

    public void onStop() {
        platform.onStop();
    }

    public void onDestroy() {
        platform.onDestroy();
    }

    public void onNewIntent(Intent intent) {
        platform.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        platform.onActivityResult(requestCode, resultCode, data);
    }

    public Context getContext() {
        return context;
    }

    public GameUParams getParams() {
        return params;
    }

    /**
     * Each config getter returns whatever params holds for its key, which is null when the key is
     * absent.
     */
    public String getAppId() {
        return params.getString("GAME_ID");
    }

    public String getPlatformId() {
        return params.getString("PLATFORM_ID");
    }

    public String getInterceptorPid() {
        return params.getString("INTERCEPTOR_PID");
    }

    public String getSQGameId() {
        return params.getString("SQ_GAME_ID");
    }

    public GameUser getGameUser() {
        return gameUser;
    }

    public void setGameUser(GameUser gameUser) {
        this.gameUser = gameUser;
    }

    public GameUSwitchAccountListener getSwitchAccountListener() {
        return switchAccountListener;
    }

    /**
     * DemoGameActivity sets this listener before init.
     */
    public void setSwitchAccountListener(GameUSwitchAccountListener switchAccountListener) {
        this.switchAccountListener = switchAccountListener;
    }
}
