/*
 * Payment contract a channel implements: pay an order and report the outcome through the listener.
 */
package com.game.usdk.interfaces;

import android.content.Context;

import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.model.GameUOrder;

/**
 * 渠道支付接口
 */
public interface IGamePayPluginApi {
    void pay(Context context, GameUOrder order, GameUPayListener listener);
}
