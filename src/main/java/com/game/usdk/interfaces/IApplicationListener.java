/*
 * Hooks a channel implements to receive application events. GameUApplication calls them after its
 * own super calls, attach before create.
 */
package com.game.usdk.interfaces;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 渠道在 Application 各阶段的回调，由 GameUApplication 转发
 */
public interface IApplicationListener {
    void onProxyCreate();

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration newConfig);

    void onProxyTerminate();
}
