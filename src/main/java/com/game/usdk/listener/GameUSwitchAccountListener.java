/*
 * Set through GameUSDK.setSwitchAccountListener, and DemoGameActivity logs in again from it.
 */
package com.game.usdk.listener;

/**
 * 切换账号回调：渠道侧注销后通知游戏回到登录
 */
public interface GameUSwitchAccountListener {
    void logoutSuccess();
}
