/*
 * Opens payment pages in the SDK's WebViewActivity and remembers the last payment URL in a
 * process-wide singleton. goPay stores the URL, resets isGoPay to false and launches the page with
 * the SDK context through startWebView, which does nothing for a null context or an empty URL.
 */
package com.lanrato.h5gamessdk.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.activity.WebViewActivity;
import com.lanrato.h5gamessdk.utils.util.Logger;
import com.lanrato.h5gamessdk.utils.util.StringVerifyUtil;

public class PayManager {

    private static PayManager instance;
    public boolean isGoPay = false;
    //pay url
    private String mPayUrl = "";

    private PayManager() {

    }

    /**
     * Lazily creates the single instance, rechecking under the class lock so concurrent first
     * calls share one object.
     */
    public static PayManager getInstance() {
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }

    public String getPayUrl() {
        return mPayUrl;
    }

    public void setPayUrl(String payUrl) {
        mPayUrl = payUrl;
    }

    public void goPay(String payUrl) {
        setPayUrl(payUrl);
        isGoPay = false;
        // 启动支付页面
        startWebView(SQGamesSDK.getInstance().getContext(), payUrl, "客户端储值", null);
    }

    /**
     * 启动网页
     */
    public void startWebView(Context context, String url,
                             String title, Bundle extras) {
        if (context == null) {
            return;
        }
        if (StringVerifyUtil.isEmpty(url)) {
            return;
        }
        Logger.i("pay startWebView url=" + url);
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // Extras are added after url and title, so an extras entry with either key replaces them.
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }
}
