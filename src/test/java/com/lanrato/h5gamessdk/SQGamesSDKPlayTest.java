/*
 * Drives the SDK's in-play calls under Robolectric against the server whose request log
 * TestSupport reads. Each test checks the result by the lines that appear in that log, the pages
 * the activity starts, and the popups and dialogs it shows. Every test first runs init, which
 * posts an init config with a new floatY and waits until InitConfigManager reports that floatY.
 * Most tests then run login, which registers a unique account and waits for its first heartbeat
 * line. A log length taken before an action limits each check to the requests made after it. The
 * SDK, its managers and the float ball are singletons that live across tests, so setUp and
 * tearDown reset the ball, the heartbeat, the pause flag and the click time.
 */
package com.lanrato.h5gamessdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.lanrato.h5gamessdk.activity.WebViewActivity;
import com.lanrato.h5gamessdk.floatview.FloatViewManager;
import com.lanrato.h5gamessdk.manager.DataReportManager;
import com.lanrato.h5gamessdk.manager.InitConfigManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.utils.Constant;
import com.lanrato.h5gamessdk.utils.util.ApplicationPrefUtils;
import com.lanrato.h5gamessdk.utils.util.ResourceMan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The game's in-play calls: role reports and heartbeat, pay, logout, user center, float ball. */
@RunWith(RobolectricTestRunner.class)
public class SQGamesSDKPlayTest {

    /**
     * Static because JUnit makes a new instance for each test, so the value keeps rising for the
     * whole run and no two inits post the same number.
     */
    private static int floatY = 40;   // a fresh floatY per init config tells when its answer has arrived

    /**
     * The singleton is shared by every test in the run, so whatever one test leaves in it is still
     * there when the next test starts.
     */
    private final SQGamesSDK sdk = SQGamesSDK.getInstance();
    private Activity activity;
    /**
     * Set by login(); used to pick this test's lines out of the shared server log and to build
     * role names.
     */
    private String account;

    @Before
    public void setUp() {
        // A fresh activity for each test; started intents, popups and dialogs are read back from
        // it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A ball left by an earlier test would otherwise still be the latest popup window, which
        // the float-ball and logout tests read.
        FloatViewManager.getInstance().destroyFloatView();
        sdk.onDestroy(activity);   // no heartbeat left running
        DataReportManager.getInstance().setGamePause(false);   // another test may leave the game paused
        FloatViewManager.getInstance().setCanShowFloat(true);
        // Pays within 800 ms of the last one are dropped, so a pay from an earlier test could
        // swallow this test's first pay.
        SQGamesSDK.lastClickTime = 0;
    }

    @After
    public void tearDown() {
        FloatViewManager.getInstance().destroyFloatView();
        sdk.onDestroy(activity);
    }

    /** Inits with real-name before pay and the float ball on or off, then restores the stand-in's config. */
    private void init(int showFloat) {
        // Pre-increment, so the first init in the run posts 41, the next 42, and so on.
        final int y = ++floatY;
        // showOnLogin 0 keeps login from opening the real-name page, and showBeforePay 1 makes a
        // pay open it.
        TestSupport.setInitConfig("{\"realnameConfig\":{\"showOnLogin\":0,\"showBeforePay\":1},\"floatConfig\":"
                + "{\"isShowFloat\":" + showFloat + ",\"floatSide\":1,\"floatY\":" + y + "}}");
        sdk.sqSDKInit(activity, TestSupport.slot(1));
        // Waits on floatY and not on isShowFloat, because isShowFloat may match the value a
        // previous init already left.
        TestSupport.await(() -> InitConfigManager.getInstance().getFloatY() == y);
        // Reset only after the answer has arrived, so this init still receives the posted config;
        // null returns the server to its file config for later tests.
        TestSupport.setInitConfig(null);
    }

    /** Registers a new account on the stand-in through LoginManager: logged in, heartbeat started. */
    private void login() {
        // awaitServerLine only searches the text after this offset, so only a heartbeat sent after
        // this registration counts.
        int from = TestSupport.serverLog().length();
        // A millisecond timestamp makes each registration a new account.
        account = "p6" + System.currentTimeMillis();
        // Without this, a login left by an earlier test would let the wait below pass before this
        // registration is answered.
        UserInformation.getInstance().setLogin(false);
        // The callback is ignored; completion is observed through isLogin and the server log
        // instead.
        LoginManager.getInstance().register(activity, account, "", "", "", "secret6", new SDKCallback() {
            @Override
            public void onFinished(String msg) {
            }

            @Override
            public void onFailure() {
            }
        });
        TestSupport.await(() -> UserInformation.getInstance().isLogin());
        TestSupport.awaitServerLine(from, "a=heartbeat", "login_account=" + account);
    }

    private void idle(long ms) {
        // Advances the main looper's clock and runs whatever is posted for that span, without any
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** This account's heartbeats since {@code from}, after a moment for late ones. */
    private int heartbeats(int from) throws InterruptedException {
        // A request that was just sent may not have reached the log yet, so this waits a second in
        // real time before counting.
        Thread.sleep(1000);
        int n = 0;
        for (String line : TestSupport.serverLog().substring(from).split("\n")) {
            n += line.contains("a=heartbeat") && line.contains("login_account=" + account) ? 1 : 0;
        }
        return n;
    }

    /** The pages started since the last call, oldest first. */
    private List<String> startedUrls() {
        List<String> urls = new ArrayList<String>();
        // Robolectric hands back the most recent intent first, so inserting each one at index 0
        // restores the order they were started in. Draining the queue also discards older intents,
        // which the tests rely on before the call they check.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // An intent that has no url extra, such as a permission request, adds a null.
            urls.add(0, i.getStringExtra("url"));
        }
        return urls;
    }

    private View view(View root, String id) {
        return root.findViewById(ResourceMan.getResourceId(activity, id));
    }

    private void clickDialog(String id) {
        // Reads the latest dialog, so this must run right after the call that showed it.
        ShadowDialog.getLatestDialog().findViewById(ResourceMan.getResourceId(activity, id)).performClick();
    }

    private Bundle role(int type) {
        Bundle role = new Bundle();
        // Type 0 leaves DATATYPE out entirely. The role name ends in the type, so each report's
        // log line can be told apart, for example "r1001".
        if (type != 0) {
            role.putInt(SQGamesSDK.DATATYPE, type);
        }
        role.putString(SQGamesSDK.SERVERID, "s1");
        role.putString(SQGamesSDK.ROLENAME, account + "r" + type);
        return role;
    }

    @Test
    public void reportRoleInfoRoutesEachTypeToItsUrlAndEnteringStartsHeartbeat() throws Exception {
        init(0);
        login();
        // Otherwise the heartbeat count below would include beats from the login itself.
        DataReportManager.getInstance().stopPushPing();   // the login's own report started it
        int from = TestSupport.serverLog().length();
        // None of these three reports starts the heartbeat: a count of zero is asserted below.
        for (int type : new int[]{0, 1001, 1002}) {
            sdk.sqSDKReportRoleInfo(activity, role(type));
        }
        // 1001 goes out as enter_game_server and 1002 as create_role, both carrying the server id.
        TestSupport.awaitServerLine(from, "a=enter_game_server", "roleName=" + account + "r1001", "dataType=1001");
        TestSupport.awaitServerLine(from, "a=create_role", "roleName=" + account + "r1002", "serverId=s1");
        assertEquals(0, heartbeats(from));
        // 1000 goes out as h5-entergame and 1003 as enter_game_after; after these two reports a
        // heartbeat appears.
        sdk.sqSDKReportRoleInfo(activity, role(1000));
        sdk.sqSDKReportRoleInfo(activity, role(1003));
        TestSupport.awaitServerLine(from, "c=h5-entergame", "roleName=" + account + "r1000");
        TestSupport.awaitServerLine(from, "a=enter_game_after", "roleName=" + account + "r1003");
        TestSupport.awaitServerLine(from, "a=heartbeat", "login_account=" + account);
        // A report with no type sends no request at all.
        assertFalse(TestSupport.serverLog().substring(from).contains("roleName=" + account + "r0"));
    }

    @Test
    public void heartbeatPausesWithTheGameAndStopsOnDestroy() throws Exception {
        init(0);
        login();
        final int from = TestSupport.serverLog().length();
        sdk.onPause(activity);
        // 60000 ms of looper time passes while the game is paused.
        idle(60000);               // paused: this beat is skipped
        sdk.onResume(activity);
        idle(60000);
        TestSupport.awaitServerLine(from, "a=heartbeat", "login_account=" + account);
        // Exactly one beat, the one after resume, proves the paused beat was never sent.
        assertEquals(1, heartbeats(from));
        sdk.onDestroy(activity);
        // Two more minutes of looper time after onDestroy add no beat.
        idle(120000);
        assertEquals(1, heartbeats(from));
    }

    @Test
    public void gamePayOpensPayPageWithRefererThenRealNamePage() throws Exception {
        init(1);
        login();
        // Clears the intents from init and login so the next intent read is the pay page.
        startedUrls();
        sdk.sqSDKGamePay(activity, "order6", TestSupport.slot(5));
        Intent pay = shadowOf(activity).getNextStartedActivity();
        // The URL carries the order data, the stored token from app_pst and the account, followed
        // by a fixed version name and game id.
        assertEquals("https://h5.pay.example/sdk_pay.html?payData=order6&user_token="
                + ApplicationPrefUtils.getString(activity, "app_pst", "") + "&login_account=" + account
                + "&version_name=1.4.0&game_id=1001", pay.getStringExtra("url"));
        // the pay page loads its next pages with the SDK's Referer
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, pay).setup().get();
        WebView web = (WebView) page.findViewById(ResourceMan.getResourceId(page, "sq_h5_sdk_webview"));
        // Loading the next page through the WebViewClient records the extra headers used, which
        // the assertion below reads.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://h5.pay.example/next.html");
        assertEquals(WebViewActivity.configReferer, shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
        // non-adult and showBeforePay: the real-name page one second later
        idle(900);
        // At 900 ms nothing has been started; after 200 ms more (1100 ms in all) the page has
        // been, so the delay falls between the two.
        assertTrue(startedUrls().isEmpty());
        idle(200);
        assertTrue(startedUrls().get(0).startsWith("https://h5.gamesdk.example/sdk_realname.html?user_token="));
    }

    @Test
    public void payWithin800msOfTheLastIsDropped() throws Exception {
        init(1);
        login();
        startedUrls();
        // One recorder for all three pays, since each slot keeps its first callback for the whole
        // run.
        TestSupport.Recorder pay = TestSupport.slot(5);
        sdk.sqSDKGamePay(activity, "first", pay);
        sdk.sqSDKGamePay(activity, "second", pay);
        // Real time, not looper time, so the third pay arrives about 850 ms after the first two,
        // outside the 800 ms window.
        Thread.sleep(850);
        sdk.sqSDKGamePay(activity, "third", pay);
        List<String> urls = startedUrls();
        // "second" was dropped, leaving the first and third pages in the order they were started.
        assertEquals(2, urls.size());
        assertTrue(urls.get(0).contains("payData=first&") && urls.get(1).contains("payData=third&"));
    }

    @Test
    public void logoutAsksThenCancelsConfirmsOrAnswersNotLoggedIn() throws Exception {
        init(1);
        login();
        TestSupport.Recorder out = TestSupport.slot(4);
        // The ball that login showed, because init(1) turned the float ball on.
        PopupWindow ball = shadowOf(activity.getApplication()).getLatestPopupWindow();
        sdk.sqSDKLogout(activity, out);
        // Cancel answers -10005 and leaves both the login and the ball in place.
        clickDialog("btn_logout_cancel");
        assertEquals(-10005, out.code);
        assertTrue(UserInformation.getInstance().isLogin() && ball.isShowing());

        sdk.sqSDKLogout(activity, out);
        // Confirm answers 10000, hides the ball and clears both the stored token and the stored
        // login type.
        clickDialog("btn_logout_confirm");
        assertEquals(10000, out.code);
        assertFalse(UserInformation.getInstance().isLogin() || ball.isShowing());
        assertNull(ApplicationPrefUtils.getString(activity, "app_pst", null));
        assertEquals(-1, ApplicationPrefUtils.getInt(activity, "loginType", -1));

        // Logging out when nobody is logged in still shows the dialog, but confirming it answers
        // -10003 with the not-logged-in string.
        sdk.sqSDKLogout(activity, out);
        clickDialog("btn_logout_confirm");
        assertEquals(-10003, out.code);
        assertEquals(activity.getString(ResourceMan.getStringId(activity, "sq_h5_sdk_not_login")), out.msg);
    }

    /** The user center (1), gift (2) and service (3) pages, in that order, each with the user's token. */
    private void assertPages(List<String> urls, String token) {
        assertEquals(3, urls.size());
        // The token follows the type number directly, so with token t the first URL contains
        // "type=1&user_token=t".
        assertTrue(urls.get(0).startsWith(Constant.SDK_H5_URL + "/sdk_helper") && urls.get(0).contains("type=1" + token));
        assertTrue(urls.get(1).startsWith(Constant.SDK_H5_URL + "/sdk_helper") && urls.get(1).contains("type=2" + token));
        assertTrue(urls.get(2).startsWith(Constant.SDK_KEFU_CONTROLLER_URL + token));
    }

    @Test
    public void userCenterNeedsTokenAndOpensEachPageAndLoadUrlOpensAnyUrl() throws Exception {
        init(1);
        // Discards that request, so the next check sees only pages from the user center.
        startedUrls();   // init's storage permission request, asked of this activity
        // Without a login, a toast is shown and no page is opened.
        sdk.sqOpenUserCenter(activity, 1);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(startedUrls().isEmpty());
        login();
        startedUrls();
        for (int type = 1; type <= 3; type++) {
            sdk.sqOpenUserCenter(activity, type);
        }
        assertPages(startedUrls(), "&user_token=" + ApplicationPrefUtils.getString(activity, "app_pst", ""));
        // Any URL and title pass through unchanged to WebViewActivity.
        sdk.sqLoadUrl(activity, "https://other.example/page.html", "标题", null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        // Joining the class name, URL and title into one string checks all three in a single
        // assertion.
        assertEquals(WebViewActivity.class.getName() + " https://other.example/page.html 标题",
                page.getComponent().getClassName() + " " + page.getStringExtra("url") + " " + page.getStringExtra("title"));
    }

    private void tap(View v, float x) {
        // Down and up at the same point 50 ms apart make a tap; y is fixed and x chooses the
        // screen side.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 300, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, 300, 0));
        // Gives the looper a second to run whatever the tap posted.
        idle(1000);
    }

    @Test
    public void floatBallFollowsConfigAndLifecycleOpensMenuOnNearerSideAndFadesAtRest() throws Exception {
        init(0);
        login();
        // With isShowFloat 0, resuming shows no ball.
        sdk.onResume(activity);
        assertNull(shadowOf(activity.getApplication()).getLatestPopupWindow());   // isShowFloat 0
        // A second init with isShowFloat 1 switches the ball on for the next resume.
        init(1);
        sdk.onResume(activity);
        PopupWindow ball = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(ball.isShowing());
        // Pausing hides the same window and resuming shows it again.
        sdk.onPause(activity);
        assertFalse(ball.isShowing());
        sdk.onResume(activity);
        assertTrue(ball.isShowing());

        View root = ball.getContentView();
        View menu = view(root, "sq_sdk_float_layout_menu");
        // A tap 10 px from the right edge opens the menu showing the right-hand logo and hiding
        // the left one.
        tap(view(root, "sq_sdk_float_img_small_logo"), FloatViewManager.screenWidth - 10);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(View.VISIBLE, view(root, "sq_sdk_float_layout_menu_logo_right").getVisibility());
        assertEquals(View.GONE, view(root, "sq_sdk_float_layout_menu_logo_left").getVisibility());
        startedUrls();
        // The three menu items open the same three pages as user center types 1, 2 and 3.
        for (String item : new String[]{"user_center", "gift_center", "kefu_center"}) {
            view(root, "sq_sdk_float_layout_" + item).performClick();
        }
        // Only the token's key is required here, not its value.
        assertPages(startedUrls(), "&user_token=");
        idle(1000);
        assertEquals(View.GONE, menu.getVisibility());
        final View small = view(root, "sq_sdk_float_layout_small");
        long rest = System.currentTimeMillis();
        // Each check advances the looper by 100 ms, and await sleeps 50 ms of real time between
        // checks.
        TestSupport.await(() -> {
            idle(100);
            return Math.abs(small.getAlpha() - 0.6f) < 0.01f;   // faded at rest
        });
        // The ball must stay at full opacity for more than 4 s of real time before it fades to
        // 0.6.
        assertTrue(System.currentTimeMillis() - rest > 4000);

        // A tap 10 px from the left edge shows the left-hand logo instead.
        tap(view(root, "sq_sdk_float_img_small_logo"), 10);
        assertEquals(View.VISIBLE, view(root, "sq_sdk_float_layout_menu_logo_left").getVisibility());
        // The logout item leads to the same confirm dialog; confirming it logs out and hides the
        // ball.
        view(root, "sq_sdk_float_layout_logout").performClick();
        clickDialog("btn_logout_confirm");
        assertFalse(UserInformation.getInstance().isLogin() || ball.isShowing());
    }
}
