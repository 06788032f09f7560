/*
 * Robolectric tests that drive WebViewActivity the way a game does. Each test goes through open,
 * which calls sqLoadUrl from a plain host activity and builds the WebViewActivity that call
 * started. The tests then act as page script by calling DWebView.call with JSON arguments, or they
 * call the WebViewClient and WebChromeClient the activity installed directly. setUp must
 * initialise the SDK before any page is opened. The static fields configReferer, isForPay and
 * DWebView.valueCallbackV5 outlive a single test, so setUp saves them or tearDown resets them.
 */
package com.lanrato.h5gamessdk.activity;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.TestSupport;
import com.lanrato.h5gamessdk.model.Account;
import com.lanrato.h5gamessdk.model.SQUserInfo;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.utils.util.ApplicationPrefUtils;
import com.lanrato.h5gamessdk.utils.util.ResourceMan;
import com.lanrato.h5gamessdk.view.SDKProgressDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import wendu.dsbridge.DWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * Every opened page loads this URL. The first test checks that the WebView really loaded it.
     */
    private static final String PAGE = "https://h5.gamesdk.example/page.html";

    private Activity game;
    private String referer;

    @Before
    public void setUp() {
        // configReferer is static, so its value is saved here and put back in tearDown.
        referer = WebViewActivity.configReferer;
        // This bare activity plays the game. Activities the SDK starts from it are recorded on its
        // shadow, where open and the sq_new check read them.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        SQGamesSDK.getInstance().sqSDKInit(game, TestSupport.slot(1));
    }

    @After
    public void tearDown() {
        WebViewActivity.configReferer = referer;
        // This flag is static and one test sets it, so it is cleared here so later tests start
        // from a non-pay page.
        WebViewActivity.isForPay = false;
        DWebView.valueCallbackV5 = null;
    }

    @Test
    public void pageScriptCallsJsApiThroughTheBridge() throws Exception {
        // The recorder is registered as the back-to-login listener. Its code field later shows
        // that sdkChangeAccount reported 10000.
        TestSupport.Recorder backToLogin = TestSupport.slot(6);
        SQGamesSDK.getInstance().sqSDKBackLoginViewListener(backToLogin);
        WebViewActivity page = open(PAGE, null).get();
        DWebView web = web(page);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());

        // The synced token and account come back in sdkGetTokeninfo's JSON and are appended as the
        // last entry of the stored account list.
        web.call("sdkSyncAccount", "{\"token\":\"tok-web7\",\"account\":\"web7\",\"pwd\":\"pw7\"}");
        JSONObject info = new JSONObject(web.call("sdkGetTokeninfo", "{}"));
        assertEquals("tok-web7", info.getString("user_token"));
        assertEquals("web7", info.getString("login_account"));
        assertEquals("1001", info.getString("game_id"));
        List<Account> accounts = ApplicationPrefUtils.getAccountsList(page);
        assertEquals("web7", accounts.get(accounts.size() - 1).getName());

        // The toast counter is cleared so that only this call's toasts count. An empty msg must
        // show no toast at all.
        ShadowToast.reset();
        web.call("sdkToast", "{\"msg\":\"\"}");
        // The main looper is run so any toast posted to it has been shown before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
        web.call("sdkToast", "{\"msg\":\"你好\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("你好", ShadowToast.getTextOfLatestToast());

        // The reload count is read first, so the check only needs sdkReload from the bridge thread
        // to add exactly one.
        int reloads = shadowOf(web).getReloadInvocations();
        fromBridgeThread(web, "sdkReload", "{}");
        assertEquals(reloads + 1, shadowOf(web).getReloadInvocations());

        // Changing account reports 10000 to the listener, empties the stored app_pst value and
        // finishes the page.
        web.call("sdkChangeAccount", "{}");
        assertEquals(10000, backToLogin.code);
        assertEquals("", ApplicationPrefUtils.getString(page, "app_pst", ""));
        assertTrue(page.isFinishing());
    }

    @Test
    public void linksOpenNewPagesOutsideAppsOrInPlace() {
        ActivityController<WebViewActivity> controller = open(PAGE, null);
        WebViewActivity page = controller.get();
        DWebView web = web(page);
        // Every URL below is handed to the activity's client. Each call returns true, meaning the
        // activity handled the URL itself.
        WebViewClient client = shadowOf(web).getWebViewClient();

        // With pagestyle=0 the link loads in the same WebView and turns the page to landscape.
        String plain = "https://h5.gamesdk.example/next.html?pagestyle=0";
        assertTrue(client.shouldOverrideUrlLoading(web, plain));
        assertEquals(plain, shadowOf(web).getLastLoadedUrl());
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        shadowOf(web).pushEntryToHistory(PAGE);   // the history the WebView keeps of the two pages
        shadowOf(web).pushEntryToHistory(plain);
        page.onBackPressed();   // back goes to the page before, not out of the web view
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
        // the pay page (recognised by its URL in onCreate) sends the Referer the page set
        WebViewActivity.isForPay = true;
        // After the page sets a Referer on the pay page, the next in-place load sends it as the
        // Referer header.
        web.call("sdkSetReferer", "{\"referer\":\"https://shop.example\"}");
        assertTrue(client.shouldOverrideUrlLoading(web, plain));
        assertEquals("https://shop.example", shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));

        // A link with sq_out=1 leaves the app through an ACTION_VIEW intent, and the URL it passes
        // no longer contains sq_out.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://shop.example/out.html?sq_out=1"));
        Intent out = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertFalse(out.getDataString().contains("sq_out"));

        shadowOf(page.getApplication()).checkActivities(true);   // no other app installed from here on
        // An app scheme with no app installed to handle it leaves this page open.
        assertTrue(client.shouldOverrideUrlLoading(web, "alipays://platformapi/startapp"));
        assertFalse(page.isFinishing());
        shadowOf(page.getApplication()).checkActivities(false);

        // sq_new=1 starts a new WebViewActivity through the game's activity, without sq_new in its
        // url extra. pagestyle=1 makes that new page portrait.
        assertTrue(client.shouldOverrideUrlLoading(web,
                "https://h5.gamesdk.example/new.html?sq_new=1&pagestyle=1&backclose=1"));
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getStringExtra("url").contains("sq_new"));
        WebViewActivity newPage = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        assertEquals(SCREEN_ORIENTATION_PORTRAIT, newPage.getRequestedOrientation());
        controller.pause().resume();   // backclose=1: the old page closes when the user comes back
        assertTrue(page.isFinishing());

        // Each pair is a missing-app link and the toast it must show. Each such link also finishes
        // the page, so every round opens a fresh page.
        String[][] missingApps = {{"weixin://wap/pay?prepayid=1", "请先安装微信"},
                {"mqqwpa://im/chat?uin=1", "请安装相关应用 [mqqwpa]"}};
        for (String[] app : missingApps) {
            page = open(PAGE, null).get();
            shadowOf(page.getApplication()).checkActivities(true);
            assertTrue(shadowOf(web(page)).getWebViewClient().shouldOverrideUrlLoading(web(page), app[0]));
            assertEquals(app[1], ShadowToast.getTextOfLatestToast());
            assertTrue(page.isFinishing());
            shadowOf(page.getApplication()).checkActivities(false);
        }
    }

    @Test
    public void forcedRealNamePageStaysUntilThePageReportsAnAdult() throws Exception {
        // The shared user is swapped for a fresh SQUserInfo and restored in finally, so the adult
        // flag set here does not leak into other tests.
        SQUserInfo prior = UserInformation.getInstance().getmUser();
        UserInformation.getInstance().setmUser(new SQUserInfo());
        try {
            Bundle extras = new Bundle();
            // isForce makes this a forced real-name page. pagestyle 0 gives landscape.
            extras.putBoolean("isForce", true);
            extras.putInt("pagestyle", 0);
            WebViewActivity page = open(PAGE, extras).get();
            DWebView web = web(page);
            assertEquals(SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
            Dialog progress = null;
            // The last SDKProgressDialog shown is kept. If none was shown, progress stays null and
            // the check below fails with an exception.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                progress = dialog instanceof SDKProgressDialog ? dialog : progress;
            }
            WebChromeClient chrome = shadowOf(web).getWebChromeClient();
            // At 79 the progress dialog stays up and at 80 it is gone, so 80 is the lowest
            // progress that hides it.
            chrome.onProgressChanged(web, 79);
            assertTrue(progress.isShowing());
            chrome.onProgressChanged(web, 80);
            assertFalse(progress.isShowing());

            // Until the page reports an adult, both back and sdkCloseBox show this toast instead
            // of closing. The reset makes the second check see a new toast.
            page.onBackPressed();
            assertEquals("请先完成实名认证", ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
            fromBridgeThread(web, "sdkCloseBox", "{}");
            assertEquals("请先完成实名认证", ShadowToast.getTextOfLatestToast());
            // adult "0" keeps the page locked. adult "1" marks the shared user adult, and then
            // back closes the page.
            web.call("sdkSyncAdult", "{\"adult\":\"0\"}");
            page.onBackPressed();
            assertFalse(page.isFinishing());

            web.call("sdkSyncAdult", "{\"adult\":\"1\"}");
            assertTrue(UserInformation.getInstance().getmUser().isAdult());
            page.onBackPressed();
            assertTrue(page.isFinishing());
        } finally {
            UserInformation.getInstance().setmUser(prior);
        }
    }

    @Test
    public void fileChooserHandsBackTheChosenFileOrNullOnCancel() {
        WebViewActivity page = open(PAGE, null).get();
        DWebView web = web(page);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        final List<Uri[]> answers = new ArrayList<Uri[]>();
        ValueCallback<Uri[]> callback = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                answers.add(value);
            }
        };

        // Asking for a file returns true and starts a picker for result with request code 100.
        assertTrue(chrome.onShowFileChooser(web, callback, null));
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(100, pick.requestCode);
        Uri image = Uri.parse("content://com.example.gallery/images/7");
        // The resolver of the SDK's context returns a cursor whose first row gives this path in
        // column 0. The activity turns the picked content URI into a file URI of that path.
        shadowOf(SQGamesSDK.getInstance().getContext().getContentResolver()).setCursor(image, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String column) {
                return 0;
            }

            @Override
            public String getString(int column) {
                return "/sdcard/DCIM/a.jpg";
            }

            @Override
            public void close() {
            }
        });
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(Uri.fromFile(new File("/sdcard/DCIM/a.jpg")), answers.get(0)[0]);

        assertTrue(chrome.onShowFileChooser(web, callback, null));
        pick = shadowOf(page).getNextStartedActivityForResult();
        // A cancelled pick still answers the callback, with null, so it receives two answers in
        // all.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, answers.size());
        assertNull(answers.get(1));
    }

    /** Opens a page as the game does and builds the activity that sqLoadUrl started. */
    private ActivityController<WebViewActivity> open(String url, Bundle extras) {
        // sqLoadUrl may start other activities first, so the loop skips intents with no component
        // or another class. If no WebViewActivity was started, intent becomes null and the loop
        // throws.
        SQGamesSDK.getInstance().sqLoadUrl(game, url, "", extras);
        Intent intent;
        do {
            intent = shadowOf(game).getNextStartedActivity();
        } while (intent.getComponent() == null
                || !WebViewActivity.class.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup();
    }

    /** Page script reaches Java on the WebView's bridge thread, not the main thread; then the main looper runs. */
    private static void fromBridgeThread(final DWebView web, final String method, final String arg) throws Exception {
        // The call runs on a separate thread named JavaBridge. join waits for it, and only then
        // does idling the main looper run whatever the call posted there.
        Thread script = new Thread(new Runnable() {
            @Override
            public void run() {
                web.call(method, arg);
            }
        }, "JavaBridge");
        script.start();
        script.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DWebView web(Activity page) {
        // The WebView is found by a resource id looked up by name through ResourceMan.
        return (DWebView) page.findViewById(ResourceMan.getResourceId(page, "sq_h5_sdk_webview"));
    }
}
