/*
 * Robolectric tests drive the game-facing GameUSDK through init, login on SDKLoginActivity's
 * register form, pay, role data reports, logout, account switching from a web page, exit and
 * lifecycle forwarding. One Game object records every listener call as a string, so assertions
 * check calls and their arguments. Server traffic is checked in TestSupport.serverLog, read only
 * after an offset taken before each action. setUp and tearDown swap the contents of
 * CallbackManager's static map by reflection, so each test starts with empty slots and restores
 * the earlier entries afterwards. The helpers idle the main looper before reading views, calls or
 * started intents.
 */
package com.game.usdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.listener.GameUSwitchAccountListener;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUser;
import com.game.usdk.platform.SQPlatformSDK;
import com.lanrato.h5gamessdk.TestSupport;
import com.lanrato.h5gamessdk.activity.SDKLoginActivity;
import com.lanrato.h5gamessdk.activity.WebViewActivity;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.model.SQUserInfo;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.utils.util.ApplicationPrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wendu.dsbridge.DWebView;

/** The channel SDK's jobs through GameUSDK with SQPlatformSDK (config_sdk.properties) on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class GameUSDKTest {

    /** Every game listener at once: each call is recorded as "name(args)". */
    static class Game implements GameUInitListener, GameULoginListener, GameULogoutListener, GameUPayListener,
            GameUExitListener {
        /**
         * Entries are kept in call order. await polls for an exact entry, and last() reads the
         * newest one.
         */
        final List<String> calls = new ArrayList<String>();
        /**
         * A lambda, so switch-account calls land in the same list as the others.
         */
        final GameUSwitchAccountListener switcher = () -> calls.add("switchAccount");
        /**
         * Set by loginSuccess; the tests read its uid, puid, name and token.
         */
        GameUser user;

        public void initSuccess() { calls.add("initSuccess"); }
        public void initFail(int code, String msg) { calls.add("initFail(" + code + "," + msg + ")"); }
        public void loginSuccess(GameUser u) { user = u; calls.add("loginSuccess"); }
        public void loginFail(int code, String msg) { calls.add("loginFail(" + code + "," + msg + ")"); }
        public void logoutSuccess() { calls.add("logoutSuccess"); }
        public void logoutFail(int code, String msg) { calls.add("logoutFail(" + code + "," + msg + ")"); }
        public void paySuccess() { calls.add("paySuccess"); }
        public void payFail(int code, String msg) { calls.add("payFail(" + code + "," + msg + ")"); }
        public void exitSuccess() { calls.add("exitSuccess"); }
    }

    private Activity activity;
    private final Game game = new Game();
    /**
     * A copy of the callback map taken in setUp and put back in tearDown.
     */
    private Map<Integer, Object> savedSlots;
    /**
     * Server log length just before registering; the login test searches the log from this offset.
     */
    private int logFrom;

    /** The SDK's callback slots keep their first entry for the JVM: give this class's calls empty slots, put the others' back after. */
    @Before
    public void setUp() throws Exception {
        Map<Integer, Object> slots = slots();
        // The copy is made before clear, because slots is the live static map.
        savedSlots = new HashMap<Integer, Object>(slots);
        slots.clear();
        // setup() takes the activity through create, start and resume.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        Map<Integer, Object> slots = slots();
        slots.clear();
        // Restores exactly the earlier entries and drops any this test added.
        slots.putAll(savedSlots);
    }

    @SuppressWarnings("unchecked")
    private static Map<Integer, Object> slots() throws Exception {
        // Called before the field is read so the singleton exists first. f.get(null) reads the
        // field as a static.
        CallbackManager.getInstance();
        Field f = CallbackManager.class.getDeclaredField("mCallbackMap");
        f.setAccessible(true);
        return (Map<Integer, Object>) f.get(null);
    }

    private void await(final String call) {
        // The entry must equal the string exactly, for example "loginSuccess" or
        // "loginFail(-1,...)" in full.
        TestSupport.await(() -> game.calls.contains(call));
    }

    private String last() {
        // Idles first so posted callbacks land. An empty list makes get(-1) throw.
        shadowOf(Looper.getMainLooper()).idle();
        return game.calls.get(game.calls.size() - 1);
    }

    private void init() {
        GameUSDK.getInstance().setSwitchAccountListener(game.switcher);
        GameUSDK.getInstance().init(activity, game);
    }

    /** init, then login by registering a new account on the login screens; the server's log from the register on. */
    private String initAndLogin(String account) {
        init();
        GameUSDK.getInstance().login(activity, game);
        // The login activity is built from the intent that login() started, so it gets the same
        // extras.
        Activity login = Robolectric.buildActivity(SDKLoginActivity.class, started("SDKLoginActivity")).setup().get();
        view(login, "tv_normal_login").performClick();
        ((EditText) view(login, "et_register_account")).setText(account);
        ((EditText) view(login, "et_register_pwd")).setText("secret123");
        ((CheckBox) view(login, "ckb_user_agreement")).setChecked(true);
        // The offset is taken just before btn_register, so the returned log starts at the register
        // request.
        logFrom = TestSupport.serverLog().length();
        view(login, "btn_register").performClick();
        await("loginSuccess");
        return TestSupport.serverLog().substring(logFrom);
    }

    private int id(String name) {
        // Ids are looked up by name at run time, the same way the SDK finds its own views.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private View view(Activity a, String name) {
        shadowOf(Looper.getMainLooper()).idle();
        return a.findViewById(id(name));
    }

    /** Drains the activities the game's activity started: the first whose class or url holds part, or null. */
    private Intent started(String part) {
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity takes each intent off the queue, so a later started() call cannot
        // see intents skipped here. The loop ends when the queue is empty.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // A null component or a missing url extra prints as "null", so part can match either
            // the class or the url.
            if ((i.getComponent() + " " + i.getStringExtra("url")).contains(part)) {
                return i;
            }
        }
        return null;
    }

    private static String mark() {
        // A base-36 nanoTime suffix gives each call a fresh account, order or role id, so log
        // lines from other tests never match.
        return "gu8" + Long.toString(System.nanoTime(), 36);
    }

    @Test
    public void initNeedsTheSwitchAccountListenerFirst() throws Exception {
        // Without a switch listener, init reports code -1 once and does not fill slot 1.
        GameUSDK.getInstance().setSwitchAccountListener(null);
        GameUSDK.getInstance().init(activity, game);
        assertEquals(1, game.calls.size());
        assertTrue(game.calls.get(0).startsWith("initFail(-1,"));
        assertTrue("H5 init must not run", !slots().containsKey(1));

        game.calls.clear();
        init();
        assertEquals("[initSuccess]", game.calls.toString());
        assertTrue(slots().containsKey(1));
    }

    @Test
    public void loginVerifiesTheH5AccountWithTheServer() {
        String account = mark();
        String log = initAndLogin(account);
        GameUser user = game.user;
        assertTrue(log, log.contains("account " + account + " uid " + user.getUid() + " registered"));
        String ptoken = ApplicationPrefUtils.getString(activity, "app_pst", null);
        // The sdk-login request must carry the H5 account and the token stored under app_pst.
        TestSupport.awaitServerLine(logFrom, "c=sdk-login", "puid=" + account, "ptoken=" + ptoken);
        assertEquals(account, user.getPuid());
        assertEquals(account, user.getUname());
        // The game token is new and differs from the H5 token.
        assertTrue(user.getToken().startsWith("pst") && !user.getToken().equals(ptoken));
        assertEquals(user.getUid(), GameUSDK.getInstance().getGameUser().getUid());
        // After login, a data report with dataType 1000 is sent for the new uid.
        TestSupport.awaitServerLine(logFrom, "c=sdk-data", "dataType=1000", "uid=" + user.getUid());
    }

    @Test
    public void refusedVerifyFailsTheLogin() {
        // Clears the game user so a login from another test cannot leak in.
        GameUSDK.getInstance().setGameUser(new GameUser());
        init();
        GameUSDK.getInstance().login(activity, game);
        shadowOf(Looper.getMainLooper()).idle();
        // the H5 login answers a user the server can't verify (no account)
        UserInformation.getInstance().setmUser(new SQUserInfo());
        Bundle answer = new Bundle();
        answer.putString("app_pst", "pstforged");
        // Calls slot 2's callback directly, as if the H5 login had answered with code 10000 and a
        // made-up token.
        CallbackManager.getInstance().getCallback(2).onSuccess(10000, answer);
        await("loginFail(-1,渠道用户信息不能为空)");
        // The failed login leaves the uid null.
        assertNull(GameUSDK.getInstance().getGameUser().getUid());
    }

    private static GameUOrder order(String cpOrderId) {
        GameUOrder order = new GameUOrder();
        order.setCpOrderId(cpOrderId);
        order.setRealPayMoney(6);
        // Money 6 at ratio 10 gives the game_coin=60 the server line must show.
        order.setRadio(10);
        order.setProductId("gem60");
        return order;
    }

    @Test
    public void payCreatesTheOrderAndOpensThePayPage() throws Exception {
        String account = mark();
        initAndLogin(account);
        String cpOrder = mark();
        int from = TestSupport.serverLog().length();
        GameUSDK.getInstance().pay(activity, order(cpOrder), game);
        TestSupport.awaitServerLine(from, "order_android_sdk", "order_no=" + cpOrder, "uid=" + game.user.getUid(),
                "login_account=" + account, "game_coin=60", "device_info=", "fx_referer=h5sdk");
        final Intent[] page = new Intent[1];
        // started() is polled until the pay page opens. The match goes into an array because the
        // lambda cannot assign a local.
        TestSupport.await(() -> (page[0] = started("https://h5.pay.example/sdk_pay.html?payData=")) != null);
        // the server's paydata as it is (URL-encoded Base64 of the order)
        String url = page[0].getStringExtra("url");
        // Adding 9 skips the nine characters of "?payData=". The value ends at the first '&', so
        // another parameter must follow it.
        String payData = url.substring(url.indexOf("?payData=") + 9, url.indexOf('&'));
        // The value is URL-decoded, then Base64-decoded with NO_WRAP, then read as UTF-8, giving
        // the order JSON.
        String order = new String(Base64.decode(URLDecoder.decode(payData, "UTF-8"), Base64.NO_WRAP), "UTF-8");
        assertTrue(order, order.contains("\"order_no\":\"" + cpOrder + "\""));
    }

    @Test
    public void payNeedsALoginAndThePageData() {
        GameUSDK.getInstance().setGameUser(new GameUser());
        init();
        game.calls.clear();
        GameUSDK.getInstance().pay(activity, order(mark()), game);
        // Paying without a uid only shows a toast; no listener call is checked here.
        assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());

        // an order answer whose pdata has no paydata
        new SQPlatformSDK(activity) {{
            payPlatform(activity, order(mark()), "1", "{\"money\":6}", game);
        }};
        assertEquals("支付参数 [payData] 异常", ShadowToast.getTextOfLatestToast());
        // No page opens, and the listener gets exactly one payFail.
        assertNull(started("WebViewActivity"));
        assertEquals("[payFail(-1,支付参数 [payData] 异常)]", game.calls.toString());
    }

    private static GameUGameData role(int type, String roleId) {
        GameUGameData data = new GameUGameData();
        data.setDataType(type);
        data.setRoleId(roleId);
        return data;
    }

    @Test
    public void reportDataPostsRoleDataThenTheH5RoleReport() {
        init();
        String levelUp = mark();
        String created = mark();
        int from = TestSupport.serverLog().length();
        // Both types are posted to sdk-data; only 1002 also goes to the push report as
        // create_role.
        GameUSDK.getInstance().reportData(role(1004, levelUp));
        GameUSDK.getInstance().reportData(role(1002, created));
        TestSupport.awaitServerLine(from, "c=sdk-data", "dataType=1004", "roleId=" + levelUp);
        TestSupport.awaitServerLine(from, "c=sdk-data", "dataType=1002", "roleId=" + created);
        TestSupport.awaitServerLine(from, "pushdata.example", "a=create_role", "dataType=1002", "roleId=" + created);
        // (?s) lets .* cross lines while [^\n]* stays on one line, so the check fails only if a
        // push line holds the level-up role id.
        assertTrue("1004 is only logged", !TestSupport.serverLog().substring(from).matches("(?s).*pushdata[^\n]*" + levelUp + ".*"));
    }

    @Test
    public void logoutAndSwitchAccount() throws Exception {
        initAndLogin(mark());
        GameUSDK.getInstance().logout(activity, game);
        // Cancel gives logoutFail with -10005.
        ShadowDialog.getLatestDialog().findViewById(id("btn_logout_cancel")).performClick();
        assertEquals("logoutFail(-10005,logout cancel!)", last());

        GameUSDK.getInstance().logout(activity, game);
        ShadowDialog.getLatestDialog().findViewById(id("btn_logout_confirm")).performClick();
        // Confirm gives logoutSuccess, a toast and a cleared uid.
        assertEquals("logoutSuccess", last());
        assertEquals("登出成功，再次点击登录将弹出登录界面", ShadowToast.getTextOfLatestToast());
        assertNull(GameUSDK.getInstance().getGameUser().getUid());

        // a page's "switch account"
        Intent page = new Intent(activity, WebViewActivity.class).putExtra("url", "https://h5.gamesdk.example/sdk_user.html");
        Activity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        ((DWebView) web.findViewById(id("sq_h5_sdk_webview"))).call("sdkChangeAccount", "{}");
        assertEquals("switchAccount", last());
        assertTrue(web.isFinishing());
    }

    @Test
    public void exitAsksFirst() {
        init();
        game.calls.clear();
        GameUSDK.getInstance().exit(activity, game);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出游戏", shadowOf(dialog).getTitle().toString());
        // In this dialog the positive button only closes it without any callback; the negative
        // button reports exitSuccess.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!dialog.isShowing() && game.calls.isEmpty());

        GameUSDK.getInstance().exit(activity, game);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("exitSuccess", last());
    }

    @Test
    public void lifecycleReachesTheH5SDK() {
        init();
        // Logs are cleared so only the hooks called below are counted.
        ShadowLog.clear();
        GameUSDK sdk = GameUSDK.getInstance();
        sdk.onStart();
        sdk.onRestart();
        sdk.onResume();
        sdk.onPause();
        sdk.onStop();
        sdk.onActivityResult(1, Activity.RESULT_OK, null);
        sdk.onNewIntent(new Intent());
        sdk.onDestroy();
        StringBuilder logs = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("37SDK")) {
            logs.append(item.msg).append('\n');
        }
        for (String hook : new String[]{"onStart", "onRestart", "onResume", "onPause", "onStop", "onActivityResult",
                "onNewIntent", "onDestroy"}) {
            // Each hook must appear in the SDK's log tag as "sdk <name> ~".
            assertTrue(hook + " in " + logs, logs.indexOf("sdk " + hook + " ~") >= 0);
        }
    }
}
