package com.game.usdk;

/**
 * 渠道 SDK 检查项
 */
public class GameUSDKCheckList {
    /**
     * This is a mutable static flag, false unless set elsewhere.
     */
    public static boolean isDebug = false;
}
