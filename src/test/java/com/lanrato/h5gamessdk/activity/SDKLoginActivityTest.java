/*
 * Opens the SDK's login screen the way a game does: sqSDKLogin is called on a GameActivity, and
 * the SDKLoginActivity it starts is built from that intent. Its pages are then driven by view-id
 * names against the server. Checks cover the slot-2 login recorder, saved prefs, toasts, dialogs,
 * popups and the server log. setUp posts a config with the real-name page on login and guest mode
 * on, then waits for guest mode so each test starts with that config; tearDown returns the server
 * to its file config. open and assertLoggedIn run the lifecycle by hand: the game is paused when
 * the login screen opens and resumed when it closes, and that resume puts the float ball back on
 * the game. The mark suffix keeps account names and phone numbers from repeating across runs.
 */
package com.lanrato.h5gamessdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.TestSupport;
import com.lanrato.h5gamessdk.floatview.FloatView;
import com.lanrato.h5gamessdk.floatview.FloatViewManager;
import com.lanrato.h5gamessdk.fragment.SDKFragmentManager;
import com.lanrato.h5gamessdk.manager.CodeManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.lanrato.h5gamessdk.model.Account;
import com.lanrato.h5gamessdk.utils.util.ApplicationPrefUtils;
import com.lanrato.h5gamessdk.utils.util.ResourceMan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The login screens as sqSDKLogin opens them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SDKLoginActivityTest {

    /** A game's activity forwards its lifecycle to the SDK, as the README's example game does. */
    public static class GameActivity extends Activity {
        /**
         * Calls the SDK after super in both callbacks, which lets the SDK show or hide its float
         * ball with this activity.
         */
        @Override
        protected void onResume() {
            super.onResume();
            SQGamesSDK.getInstance().onResume(this);
        }

        @Override
        protected void onPause() {
            super.onPause();
            SQGamesSDK.getInstance().onPause(this);
        }
    }

    /**
     * Controllers let each test move the game and login screens through their lifecycle stages by
     * hand.
     */
    private ActivityController<GameActivity> gameScreen;
    /**
     * The most recently opened login screen; tests close it through this controller.
     */
    private ActivityController<SDKLoginActivity> loginScreen;
    private Activity game;
    /**
     * The slot-2 recorder; it is reset whenever a test needs its call count to cover only one
     * login.
     */
    private TestSupport.Recorder login;
    /**
     * The last eight digits of nanoTime, zero-padded: for example …9912345678 gives "12345678", so
     * "139" plus mark makes an 11-digit phone number.
     */
    private final String mark = String.format("%08d", System.nanoTime() % 100000000L);

    @Before
    public void setUp() {
        // Real-name page on login and guest mode on; waiting for guest mode means the config arrived.
        gameScreen = Robolectric.buildActivity(GameActivity.class).setup();
        game = gameScreen.get();
        TestSupport.setInitConfig("{\"realnameConfig\":{\"showOnLogin\":1},\"guestConfig\":{\"showGuest\":1}}");
        // Cleared first, so the await below waits for this init's answer rather than passing on a
        // flag set earlier.
        SQGamesSDK.getInstance().setGuestModel(false);
        SQGamesSDK.getInstance().sqSDKInit(game, TestSupport.slot(1));
        TestSupport.await(() -> SQGamesSDK.getInstance().isGuestModel());
        // The float ball manager is static: drop a ball other tests left on their activities.
        FloatViewManager.getInstance().destroyFloatView();
        FloatViewManager.getInstance().setCanShowFloat(true);
        // Reset here so each test's assertions see only its own answers.
        login = TestSupport.slot(2);
    }

    @After
    public void tearDown() {
        // Restored after every test, so other test classes receive the file config.
        TestSupport.setInitConfig(null);
        FloatViewManager.getInstance().destroyFloatView();   // while this test's looper still holds its window
    }

    @Test
    public void registerThenLoginWithSavedAccount() {
        String name = "t5r" + mark;
        Activity a = open();
        // The normal-login page, then its register form; the same btn_register button submits both
        // the register form and the login form.
        click(a, "tv_normal_login");
        click(a, "view_normal_register");
        type(a, "et_register_account", name);
        type(a, "et_register_pwd", "secret1");
        ((CheckBox) view(a, "ckb_user_agreement")).setChecked(true);
        click(a, "btn_register");
        assertLoggedIn(name, a);
        // The real-name page is started from the game activity, because setUp set showOnLogin to
        // 1.
        Intent web = shadowOf(game).getNextStartedActivity();
        assertTrue(web.getStringExtra("url").contains("sdk_realname.html"));
        // the game came back to the front when the login screen closed: the ball is on its activity
        PopupWindow ball = shadowOf(game.getApplication()).getLatestPopupWindow();
        assertTrue(ball instanceof FloatView && ball.isShowing());
        assertSame(game, ball.getContentView().getContext());

        // Without a stored token the next open shows the login pages instead of logging in
        // automatically, as the auto-login test shows.
        ApplicationPrefUtils.remove(game, "app_pst");
        a = open();
        click(a, "tv_normal_login");
        // The account just registered is filled in, password included.
        assertEquals(name, text(a, "et_login_account"));
        assertEquals("secret1", text(a, "et_login_pwd"));
        click(a, "btn_register");
        assertLoggedIn(name, a);
    }

    @Test
    public void phoneLoginWithSmsCode() {
        String phone = "139" + mark;
        Activity a = open();
        click(a, "tv_phone_login");
        type(a, "et_register_phone", phone);
        // The field groups the digits 3-4-4: mark "12345678" shows as "139 1234 5678".
        assertEquals("139 " + mark.substring(0, 4) + " " + mark.substring(4), text(a, "et_register_phone"));
        click(a, "count_down_view");
        final View countDown = view(a, "count_down_view");
        // The count-down view is disabled once the code request is under way, which is when the
        // code can be read back from the server.
        TestSupport.await(() -> !countDown.isEnabled());
        String code = TestSupport.smsCode(phone);
        type(a, "et_register_verify_code", code);
        final String[] checked = new String[1];
        // Checks the code directly through CodeManager before the login uses it; the callback
        // stores its message or "failure".
        CodeManager.getInstance().checkSMSCode(a, code, phone, new SDKCallback() {
            @Override
            public void onFinished(String msg) {
                checked[0] = msg;
            }

            @Override
            public void onFailure() {
                checked[0] = "failure";
            }
        });
        TestSupport.await(() -> checked[0] != null);
        assertEquals("验证通过", checked[0]);
        click(a, "btn_register");
        assertLoggedIn(phone, a);
        // 61 s of looper time is enough for the count-down to end, at which point the view is
        // enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(countDown.isEnabled());
    }

    @Test
    public void guestLoginShowsAccountOnGameActivity() {
        String name = guestLogin();
        // The guest account's dialog is shown on the game activity, since the login screen has
        // already finished, and it shows the name and a non-empty password.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertSame(game, ((ContextWrapper) dialog.getContext()).getBaseContext());
        assertEquals(name, text(dialog.findViewById(ResourceMan.getResourceId(game, "tv_account_name"))));
        assertFalse(text(dialog.findViewById(ResourceMan.getResourceId(game, "tv_account_pwd"))).isEmpty());
    }

    @Test
    public void autoLoginWithStoredTokenAndFallbackWhenRefused() {
        String name = guestLogin();

        // Reset so that calls counts only the automatic login.
        login.reset();
        Activity a = open();
        // The welcome page shows a space followed by the stored account name.
        assertEquals(" " + name, text(a, "tv_welcome_user"));
        // The automatic login starts within 600 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertLoggedIn(name, a);
        // Kept so the test can check later that this fragment is not carried into the next screen.
        Fragment welcome = ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("sq_h5_sdk_welcome_fragment_layout");
        loginScreen.pause().stop().destroy();

        login.reset();
        // A stored token that the server refuses, as the toast asserted below shows.
        ApplicationPrefUtils.setString(game, "app_pst", "pstrefused" + mark);
        final Activity b = open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // After the refusal the screen falls back to the normal-login entry, stays open and never
        // calls the game's callback.
        TestSupport.await(() -> view(b, "tv_normal_login") != null && view(b, "tv_normal_login").isShown());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(b.isFinishing());
        assertEquals(0, login.calls);
        assertNull(welcome.getActivity());   // the closed screen's page is not taken into this one
    }

    @Test
    public void autoLoginScreenClosedWhileItWaits() {
        String name = guestLogin();
        login.reset();
        open();
        // Closing within the first 600 ms means no login ever runs, so the callback is not called.
        loginScreen.pause().stop().destroy();   // closed before the auto-login starts
        gameScreen.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(0, login.calls);

        open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Closing after the request has gone out still delivers the success answer and its toast
        // to the game.
        loginScreen.pause().stop().destroy();   // closed while the auto-login request is out
        gameScreen.resume();
        awaitAnswer();
        assertEquals(10000, login.code);
        assertEquals(name, login.data.getString("login_account"));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginScreenRestoredInANewProcessShowsItsPage() {
        Activity a = open();
        Bundle state = new Bundle();
        // State is saved before the screen is destroyed, just as the system would do.
        loginScreen.saveInstanceState(state).pause().stop().destroy();
        ReflectionHelpers.setStaticField(SDKFragmentManager.class, "instance", null);   // the process was restarted
        // setup(state) rebuilds the screen from the saved bundle; its first page must show even
        // though the fragment manager is new.
        Activity b = Robolectric.buildActivity(SDKLoginActivity.class, a.getIntent()).setup(state).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view(b, "tv_normal_login").isShown());
    }

    @Test
    public void accountPageSavedAccountsLinksAndBack() {
        // With guest mode off, the guest button is hidden.
        SQGamesSDK.getInstance().setGuestModel(false);
        ApplicationPrefUtils.addAccount(game, new Account("old" + mark, "pwd111"));
        // The account added last is the one filled in below.
        ApplicationPrefUtils.addAccount(game, new Account("new" + mark, "pwd222"));
        Activity a = open();
        assertEquals(View.GONE, view(a, "tv_guest_login").getVisibility());
        click(a, "tv_normal_login");
        assertTrue(view(a, "ll_normal_login").isShown() && !view(a, "ll_normal_register").isShown());
        assertEquals("new" + mark, text(a, "et_login_account"));
        assertTrue(view(a, "tv_go_phone").isShown());

        click(a, "iv_account_list");
        // The account list pops up after a short delay, so the looper is advanced 150 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        PopupWindow list = shadowOf(game.getApplication()).getLatestPopupWindow();
        assertTrue(list.isShowing());
        ListView rows = (ListView) list.getContentView();
        assertEquals(2, rows.getAdapter().getCount());
        // Row 1 is the older account; clicking it closes the list and fills in both of its fields.
        rows.performItemClick(null, 1, 1);
        assertFalse(list.isShowing());
        assertEquals("old" + mark, text(a, "et_login_account"));
        assertEquals("pwd111", text(a, "et_login_pwd"));
        // Deleting row 0 removes the newer account; with one account left, the list button is
        // hidden.
        rows.getAdapter().getView(0, null, rows).findViewById(ResourceMan.getResourceId(a, "tv_item_delete")).performClick();
        assertEquals(1, ApplicationPrefUtils.getAccountsList(game).size());
        assertEquals("old" + mark, ApplicationPrefUtils.getAccountsList(game).get(0).getName());
        assertEquals(View.GONE, view(a, "iv_account_list").getVisibility());

        // The forgotten-password and agreement links each start a web page from the login screen
        // itself.
        click(a, "tv_forget_pwd");
        assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("url").contains("sdk_password.html"));
        click(a, "tv_register_service");
        assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("url").contains("sdk_agreement.html"));
        // Back returns to the first page without finishing the screen.
        click(a, "tv_go_back");
        assertTrue(view(a, "tv_normal_login").isShown());
        assertFalse(a.isFinishing());
    }

    @Test
    public void localChecksToastWithoutRequest() {
        Activity a = open();
        click(a, "tv_normal_login");
        click(a, "view_normal_register");
        // The checks run in this order: account, password, agreement, then length, so the
        // five-character password fails only after the box is ticked.
        assertToast(a, "btn_register", "请输入账号");
        type(a, "et_register_account", "t5c" + mark);
        assertToast(a, "btn_register", "请输入密码");
        type(a, "et_register_pwd", "12345");
        assertToast(a, "btn_register", "请先阅读并同意用户协议");
        ((CheckBox) view(a, "ckb_user_agreement")).setChecked(true);
        assertToast(a, "btn_register", "密码不能少于6位数");

        click(a, "tv_go_back");
        click(a, "tv_phone_login");
        assertToast(a, "btn_register", "请输入手机号");
        type(a, "et_register_phone", "1390000000");
        // With ten digits the count-down refuses the request and stays enabled.
        assertToast(a, "count_down_view", "请输入11位手机号");
        assertTrue(view(a, "count_down_view").isEnabled());
        assertToast(a, "btn_register", "请输入11位手机号");
        type(a, "et_register_phone", "13900000000");
        assertToast(a, "btn_register", "请输入验证码");

        // None of these checks shows a dialog, answers the game or sends the account to the
        // server.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, ResourceMan.getStyleableId(a, "sq_h5_sdk_none"));   // a missing name gives 0, as the other lookups do
        assertEquals(0, login.calls);
        assertFalse(TestSupport.serverLog().contains("t5c" + mark));
    }

    @Test
    public void refusedLoginToastsAndFails() {
        Activity a = open();
        click(a, "tv_normal_login");
        // Switches the form to login, so the same button submits a login instead of a
        // registration.
        click(a, "view_normal_login");
        type(a, "et_login_account", "nobody" + mark);
        type(a, "et_login_pwd", "secret1");
        click(a, "btn_register");
        // An unknown account is refused with -10004, and no token is saved.
        assertRefused("账号或密码错误", a);

        login.reset();
        click(a, "tv_go_back");
        click(a, "tv_phone_login");
        type(a, "et_register_phone", "138" + mark);
        type(a, "et_register_verify_code", "000000");
        // performClick without idling, so the code request is still waiting for its answer when
        // the login is submitted.
        view(a, "count_down_view").performClick();   // the code request is still out when the login goes
        click(a, "btn_register");
        TestSupport.await(() -> !view(a, "count_down_view").isEnabled());   // the code's answer and toast are in too
        assertRefused("验证码错误", a);
        // Any dialog shown during these requests must be closed once they have been answered.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    private Activity open() {
        SQGamesSDK.getInstance().sqSDKLogin(game, login);
        // The login screen is started from the game activity, so its intent is taken from there.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(SDKLoginActivity.class.getName(), intent.getComponent().getClassName());
        gameScreen.pause();   // the login screen covers the game
        loginScreen = Robolectric.buildActivity(SDKLoginActivity.class, intent).setup();
        // Runs whatever the new screen posted while it was being set up.
        shadowOf(Looper.getMainLooper()).idle();
        return loginScreen.get();
    }

    /** A guest login on a new login screen; the new guest account's name. */
    private String guestLogin() {
        Activity a = open();
        click(a, "tv_guest_login");
        // The guest name is taken from the callback, since the server creates it.
        String name = awaitAnswer().data.getString("login_account");
        assertLoggedIn(name, a);
        return name;
    }

    private TestSupport.Recorder awaitAnswer() {
        TestSupport.await(() -> login.calls > 0);
        return login;
    }

    private void assertLoggedIn(String name, Activity a) {
        awaitAnswer();
        assertEquals(10000, login.code);
        // Normal, phone and guest logins all report a loginType of 1.
        assertEquals(1, login.data.getInt("loginType"));
        assertEquals(name, login.data.getString("login_account"));
        assertFalse(login.data.getString("uid").isEmpty());
        assertEquals("登录成功", login.data.getString("msg"));
        // The token the callback reports must be the same one stored in app_pst.
        assertEquals(login.data.getString("app_pst"), ApplicationPrefUtils.getString(game, "app_pst", null));
        assertEquals(name, ApplicationPrefUtils.getString(game, "login_account", null));
        // A successful login finishes the login screen.
        assertTrue(a.isFinishing());
        gameScreen.resume();   // the login screen has closed: the game is in front again
    }

    private void assertRefused(String msg, Activity a) {
        awaitAnswer();
        assertEquals(-10004, login.code);
        assertEquals(msg, login.msg);
        assertTrue(ShadowToast.showedToast(msg));   // shown, though another answer's toast may have come after
        // A refused login stores no token and leaves the screen open.
        assertNull(ApplicationPrefUtils.getString(game, "app_pst", null));
        assertFalse(a.isFinishing());
    }

    private static void assertToast(Activity a, String button, String toast) {
        // Reset so the latest toast is this click's own; a click that shows no toast then reads as
        // null.
        ShadowToast.reset();
        click(a, button);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static View view(Activity a, String id) {
        return a.findViewById(ResourceMan.getResourceId(a, id));
    }

    private static void click(Activity a, String id) {
        view(a, id).performClick();
        // Runs what the click posted before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setText without idling; only the later click processes the input.
     */
    private static void type(Activity a, String id, String text) {
        ((TextView) view(a, id)).setText(text);
    }

    private static String text(Activity a, String id) {
        return text(view(a, id));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }
}
