/*
 * Shows an SDK web page in a DWebView with JsApi attached as its JavaScript bridge, and steers
 * where its links go. onCreate reads url, title, orientation and the isForce flag from the intent,
 * marks whether the page is the pay page, and shows a progress dialog until loading reaches 80
 * percent. shouldOverrideUrlLoading routes links by marker and scheme: sq_new=1 opens a new SDK
 * page, sq_out=1 and non-http schemes go to another app, and other http links load in place.
 * isGoOutPay makes onResume close the page on return, and isForce blocks leaving it.
 */
package com.lanrato.h5gamessdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.manager.ActivityResultManager;
import com.lanrato.h5gamessdk.utils.util.AndroidBug5497Workaround;
import com.lanrato.h5gamessdk.utils.util.CommonUtils;
import com.lanrato.h5gamessdk.utils.util.Logger;
import com.lanrato.h5gamessdk.utils.util.ResourceMan;
import com.lanrato.h5gamessdk.utils.util.StringVerifyUtil;
import com.lanrato.h5gamessdk.view.SDKProgressDialog;

import java.util.HashMap;
import java.util.Map;

import wendu.dsbridge.DWebView;

public class WebViewActivity extends Activity implements View.OnClickListener, IWebUrl {

    public static final String TAG = "WebViewActivity";

    /**
     * 传入本次使用的referer
     */
    public static String configReferer = "http://game.portal.example";

    /**
     * Static and overwritten by each onCreate, so the most recently created page decides whether
     * the Referer header is added.
     */
    public static boolean isForPay = false;

    //flag标记1：强制竖屏；0：强制横屏；
    private int pagestyle;

    private String url = null;

    private String title = "";

    private DWebView webView;

    private SDKProgressDialog sdkProgressDialog;

    /**
     * Set when a link leaves for another app and this page should close once the user returns;
     * checked in onResume.
     */
    private boolean isGoOutPay = false;

    private boolean isLandScreen = true;

    /**
     * While true, back and the bridge's sdkCloseBox are refused; set from the intent and cleared
     * through setForce.
     */
    private boolean isForce = false;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    /**
     * 根据flag标记设置相应的横屏或竖屏
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Default -1 leaves orientation alone; 1 forces portrait and 0 landscape, each applied
        // only if not already requested.
        pagestyle = getIntent().getIntExtra("pagestyle", -1);

        if (pagestyle == 1 && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (pagestyle == 0 && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        setContentView(ResourceMan.getLayoutId(this, "sq_h5_sdk_webview_layout"));
        AndroidBug5497Workaround.assistActivity(this);
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            // Read from the extras bundle, defaulting to false when the extra or the bundle is
            // absent.
            isForce = bundle.getBoolean("isForce", false);
        }

        webView = (DWebView) findViewById(ResourceMan.getResourceId(this, "sq_h5_sdk_webview"));

        // Prefix match: only a url starting with the pay page address sets isForPay; any other
        // url, or none, resets it to false.
        if (!TextUtils.isEmpty(url) && url.startsWith("https://h5.pay.example/sdk_pay.html")) {
            Logger.i("go pay url");
            isForPay = true;
        } else {
            isForPay = false;
        }

        sdkProgressDialog = new SDKProgressDialog(this);
        // Cancelable so the user can dismiss it if the page never reaches 80 percent.
        sdkProgressDialog.setCancelable(true);
        sdkProgressDialog.show();

        webView.setJavascriptInterface(new JsApi(this, webView));

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                    SslError error) {
                Logger.e("[webview] onReceivedSslError");
                // cancel aborts the load on any certificate error instead of proceeding.
                handler.cancel(); // 拒绝无效的证书
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                handleWebError(errorCode, description);
            }

            public void handleWebError(int errorCode, String description) {
                Logger.e("[webview] onReceivedError, errorCode: " + errorCode
                        + ",description: " + description);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false for an empty url lets the WebView handle it itself.
                if (TextUtils.isEmpty(url)) {
                    return false;
                }

                try {
                    if (url.startsWith("http:") || url.startsWith("https:")) {
                        if (url.contains("sq_new=1")) {
                            isGoOutPay = url.contains("backclose=1");

                            Bundle bundle = new Bundle();
                            if (url.contains("pagestyle=1")) {
                                bundle.putInt("pagestyle", 1);
                            } else if (url.contains("pagestyle=0")) {
                                bundle.putInt("pagestyle", 0);
                            }

                            url = url.replace("sq_new=1", "");
                            url = url.replaceAll("pagestyle=\\d*", "");
                            url = url.replace("backclose=1", "");

                            Context context = SQGamesSDK.getInstance().getContext();

                            // The new page is opened from the context stored in SQGamesSDK, cast
                            // to Activity, not from this activity.
                            SQGamesSDK.getInstance().sqLoadUrl((Activity) context, url, "", bundle);
                            return true;
                        } else if (url.contains("sq_out=1")) {
                            Logger.i("[webview] has sq_out=1 , out open,url:" + url);

                            // sq_out=1 opens the stripped url in an outside viewer; backclose=1
                            // makes this page close when the user comes back.
                            isGoOutPay = url.contains("backclose=1");


                            url = url.replace("sq_out=1", "");
                            url = url.replace("backclose=1", "");

                            Intent new_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(new_intent);
                            return true;
                        } else {
                            // Plain http links may switch orientation on the fly, clear isGoOutPay
                            // and load in this WebView; true is returned because the load is done
                            // here.
                            if (url.contains("pagestyle=1")) {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            } else if (url.contains("pagestyle=0")) {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            }
                            isGoOutPay = false;

                            if (isForPay) {
                                Logger.i("isForPay , referer:" + configReferer);
                                Map<String, String> headers = new HashMap<String, String>();
                                // configReferer is sent as Referer only while this is the pay
                                // page.
                                headers.put("Referer", configReferer);
                                view.loadUrl(url, headers);
                            } else {
                                view.loadUrl(url);
                            }
                            return true;

                        }
                    } else if (url.startsWith("weixin:")) {

                        try {
                            // A missing handler makes startActivity throw, which lands in the
                            // catch: a toast asks the user to install the app and the page
                            // finishes; success sets isGoOutPay so returning closes the page.
                            Intent new_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(new_intent);
                            isGoOutPay = true;
                        } catch (Exception e) {

                            CommonUtils.showToast(WebViewActivity.this, "请先安装微信");

                            isGoOutPay = false;
                            finish();
                        }
                        return true;
                    } else if (url.startsWith("alipays:") || url.startsWith("alipay:")) {

                        try {
                            Intent new_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(new_intent);
                            isGoOutPay = true;
                        } catch (Exception e) {
                            // Here failure only logs, so the page stays open and isGoOutPay keeps
                            // its value.
                            e.printStackTrace();
                            Logger.w("未安装支付宝，使用支付宝web支付");
                        }

                        return true;
                    } else {
                        try {
                            // Any other scheme is opened outside with isGoOutPay false, so the
                            // page stays after return; failure toasts the scheme name and
                            // finishes.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                            isGoOutPay = false;
                        } catch (Exception e) {
                            CommonUtils.showToast(WebViewActivity.this,
                                    "请安装相关应用 [" + Uri.parse(url).getScheme() + "]");
                            Logger.e("url不能处理，" + url);
                            isGoOutPay = false;
                            finish();
                        }

                        return true;
                    }
                } catch (Exception e) {
                    // Returning false after finish hands the url back to the WebView while the
                    // activity is closing.
                    CommonUtils.showToast(WebViewActivity.this, "请检查相关应用是否已经安装");
                    Logger.e("url不能处理，" + url);
                    isGoOutPay = false;
                    finish();
                    return false;
                }

            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // The dialog goes away at 80 percent rather than 100; later progress calls dismiss
                // again.
                if (sdkProgressDialog != null && newProgress >= 80) {
                    sdkProgressDialog.dismiss();
                }
                super.onProgressChanged(view, newProgress);

            }

        });

        webView.setBackgroundColor(Color.TRANSPARENT);
        // With no url the transparent WebView stays blank and the progress dialog stays up until
        // cancelled.
        if (StringVerifyUtil.isEmpty(url)) {
            return;
        }

        Logger.d("startWebView url=" + url);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (isForce) {
            CommonUtils.showToast(WebViewActivity.this, "请先完成实名认证");
            return;
        }
        // Page history is walked back first; the activity closes only when there is none left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            close();
        }
    }

    /**
     * Dismisses the dialog and stops and destroys the WebView before finishing, so no load runs on
     * after the page is gone.
     */
    private void close() {
        if (sdkProgressDialog != null) {
            sdkProgressDialog.dismiss();
        }
        if (webView != null) {
            webView.stopLoading();
            // 停止加载
            webView.destroy();
            // 销毁
        }

        finish();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Coming back from an app opened with isGoOutPay set closes this page.
        if (isGoOutPay) {
            close();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.i("webview onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to ActivityResultManager so other SDK components can handle them.
        ActivityResultManager.getInstance().process(requestCode, resultCode, data);
    }

    public boolean isForce() {
        return this.isForce;
    }

    /**
     * JsApi.sdkSyncAdult calls this with false once the user is reported as adult.
     */
    public void setForce(boolean isForce) {
        this.isForce = isForce;
    }
}
