/*
 * Drives the Xiaomi channel adapter end to end through the GameUSDK singleton under Robolectric.
 * Before each test, setUp resets the fake MiCommplatform's paid flag and builds a MiHostActivity.
 * That activity's assets come from a temporary apk, built once from src/main/assets with the
 * PLATFORM and APPLICATION config lines rewritten. setUp then calls init with one Events object
 * acting as every listener. Tests drive login, pay, exit and logout and check three things: the
 * ordered strings in Events.list, ShadowLog lines tagged MiCommplatform, and server log lines read
 * through TestSupport. tearDown puts the paid flag and the next login code back to their defaults.
 */
package com.game.usdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.os.Looper;
import android.view.WindowManager;

import com.game.usdk.GameUApplication;
import com.game.usdk.GameUSDK;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUser;
import com.lanrato.h5gamessdk.TestSupport;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The Xiaomi channel through GameUSDK. The host's assets are the shipped ones with config_sdk.properties
 * naming MiPlatformSDK and MiAppApplication (a test apk of assets, since Robolectric serves the built ones).
 */
@RunWith(RobolectricTestRunner.class)
public class MiPlatformSDKTest {

    /**
     * The built apk, cached in a static so every activity in the same JVM run reads one archive.
     */
    private static File miApk;

    /** The shipped assets, config_sdk.properties naming the Xiaomi adapter and Application. */
    static AssetManager miAssets() {
        try {
            // Only the first call builds the archive; later calls skip straight to opening a fresh
            // AssetManager on it.
            if (miApk == null) {
                File apk = File.createTempFile("mi-assets", ".apk");
                // The temporary apk is removed when the JVM exits.
                apk.deleteOnExit();
                ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
                // The directory is resolved against the working directory, and each asset file is
                // copied into the zip as UTF-8 text.
                for (File f : new File("src/main/assets").listFiles()) {
                    String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                    if (f.getName().equals(GameUSDK.CONFIG_NAME)) {
                        // The (?m) flag makes ^ and $ match at every line, so only the value after
                        // PLATFORM= is replaced; for example "PLATFORM=X" becomes
                        // "PLATFORM=com.game.usdk.platform.MiPlatformSDK" and all other lines are
                        // kept.
                        text = text.replaceAll("(?m)^PLATFORM=.*$", "PLATFORM=" + MiPlatformSDK.class.getName())
                                .replaceAll("(?m)^APPLICATION=.*$", "APPLICATION=" + MiAppApplication.class.getName());
                    }
                    // Entries go under "assets/" because an AssetManager serves an apk's assets
                    // from that folder.
                    zip.putNextEntry(new ZipEntry("assets/" + f.getName()));
                    zip.write(text.getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
                // The zip is closed before the path is published, so the archive is complete when
                // it is read.
                zip.close();
                // Assigned only after a successful build; if an exception is thrown, miApk stays
                // null and the next call builds again.
                miApk = apk;
            }
            // Each call gets its own AssetManager holding only the built apk, so getAssets returns
            // the rewritten config instead of the build's assets.
            AssetManager assets = new AssetManager();
            assets.addAssetPath(miApk.getPath());
            return assets;
        } catch (Exception e) {
            // Checked I/O errors are rethrown unchecked so the method can serve as a field
            // initializer.
            throw new RuntimeException(e);
        }
    }

    /** A game's activity on the Xiaomi configuration. */
    public static class MiHostActivity extends Activity {
        /**
         * Initialized at construction, before any lifecycle callback, so the SDK sees the Xiaomi
         * configuration from the first getAssets call.
         */
        private final AssetManager assets = miAssets();

        @Override
        public AssetManager getAssets() {
            return assets;
        }
    }

    /** Every listener of the channel SDK, writing what it hears to one list. */
    static class Events implements GameUInitListener, GameULoginListener, GameUPayListener, GameULogoutListener,
            GameUExitListener {
        /**
         * Callbacks in arrival order; tests compare its toString, such as "[initSuccess,
         * loginSuccess]".
         */
        final List<String> list = new ArrayList<String>();
        /**
         * The user from the last loginSuccess, compared by identity with GameUSDK's current user.
         */
        GameUser user;

        public void initSuccess() { list.add("initSuccess"); }
        /**
         * Failures are recorded with code and message so a test can wait for one exact failure
         * string.
         */
        public void initFail(int code, String msg) { list.add("initFail " + code + " " + msg); }
        public void loginSuccess(GameUser u) { user = u; list.add("loginSuccess"); }
        public void loginFail(int code, String msg) { list.add("loginFail " + code + " " + msg); }
        public void paySuccess() { list.add("paySuccess"); }
        public void payFail(int code, String msg) { list.add("payFail " + code + " " + msg); }
        public void logoutSuccess() { list.add("logoutSuccess"); }
        public void logoutFail(int code, String msg) { list.add("logoutFail " + code + " " + msg); }
        public void exitSuccess() { list.add("exitSuccess"); }

        /**
         * Polls through TestSupport.await until the exact string is in the list, for callbacks
         * that arrive after the calling method returns.
         */
        void await(final String event) {
            TestSupport.await(new Callable<Boolean>() {
                public Boolean call() { return list.contains(event); }
            });
        }
    }

    private final Events events = new Events();
    private Activity activity;

    @Before
    public void setUp() {
        // Reset before init so every test starts with the fake's pay reported as unpaid.
        MiCommplatform.setPaid(false);
        activity = Robolectric.buildActivity(MiHostActivity.class).setup().get();
        // The switch-account callback writes into the same list, so its order relative to the
        // other events can be asserted.
        GameUSDK.getInstance().setSwitchAccountListener(() -> events.list.add("switchAccount"));
        // Runs in every test, which is why each expected list begins with "initSuccess".
        GameUSDK.getInstance().init(activity, events);
    }

    @After
    public void tearDown() {
        MiCommplatform.setPaid(false);
        // A failure code set by one test must not carry over to the next test's login.
        MiCommplatform.setNextLoginCode(0);
    }

    /**
     * Starts a login and blocks until loginSuccess has been recorded.
     */
    private void login() {
        GameUSDK.getInstance().login(activity, events);
        events.await("loginSuccess");
    }

    /**
     * True when any log item under the tag contains the substring.
     */
    private static boolean logged(String tag, String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(part)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void appStartForwardsToMiAppApplicationWhichInitsTheXiaomiSdk() {
        // Cleared so the assertions prove that this onCreate set it.
        MiAppApplication.appInfo = null;
        // Wraps the application context but serves the activity's rewritten assets, so
        // GameUApplication reads a config naming MiAppApplication.
        final Context base = new ContextWrapper(activity.getApplicationContext()) {
            @Override
            public AssetManager getAssets() {
                return activity.getAssets();
            }
        };
        GameUApplication app = new GameUApplication() {
            {
                // The instance initializer calls the protected attachBaseContext before onCreate,
                // mirroring the order Android uses for an Application.
                attachBaseContext(base);
            }
        };
        // Expected to forward to MiAppApplication, which stores appInfo and makes the fake log its
        // Init line.
        app.onCreate();
        assertEquals("2882303761500000000", MiAppApplication.appInfo.getAppId());
        assertEquals("5000000000000", MiAppApplication.appInfo.getAppKey());
        assertTrue(logged("MiCommplatform", "Init appId=2882303761500000000"));
    }

    @Test
    public void initSetsTheStatusBarAndAnswersSuccess() {
        assertEquals("[initSuccess]", events.list.toString());
        // The status bar is expected to be opaque black, drawn by the window rather than
        // translucent.
        assertEquals(0xFF000000, activity.getWindow().getStatusBarColor());
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) != 0);
        assertFalse((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);
    }

    @Test
    public void loginVerifiesTheXiaomiAccountWithTheServer() {
        // Marks the current log length so awaitServerLine matches only lines written after this
        // point.
        int from = TestSupport.serverLog().length();
        login();
        GameUser user = GameUSDK.getInstance().getGameUser();
        assertSame(events.user, user);
        assertFalse(user.getUid().isEmpty());
        // The user name is expected to be "1_" followed by the puid; a puid of 42 gives "1_42".
        assertEquals("1_" + user.getPuid(), user.getUname());
        assertTrue(user.getToken().startsWith("pst"));
        TestSupport.awaitServerLine(from, "c=sdk-login", "puid=" + user.getPuid(), "pid=1");
    }

    @Test
    public void loginRetriesAfter500msOnCancelAndFailureOnlyOnThoseCodes() {
        // Each round sets the next login code the fake reports and starts from an empty event
        // list.
        for (int code : new int[]{-12, -102, -18006}) {
            events.list.clear();
            MiCommplatform.setNextLoginCode(code);
            GameUSDK.getInstance().login(activity, events);
            // After 499 ms nothing has been answered, so any retry is not scheduled earlier than
            // 500 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
            assertTrue(events.list.isEmpty());
            // For -18006, even two more seconds bring no callback; the code is only logged.
            if (code == -18006) {
                // a login already in progress: no retry
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                assertTrue(logged("MiCommplatform", "miLogin code=-18006"));
                assertTrue(events.list.isEmpty());
            } else {
                // One more millisecond reaches 500 ms, and the retried login is expected to
                // succeed.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
                events.await("loginSuccess");
            }
        }
    }

    @Test
    public void payCreatesTheOrderThenPaysWithRoleDataAndAnswersOnlyWhenPaid() {
        login();
        // nanoTime makes the role unique, so server lines left by earlier runs cannot match.
        String role = "mi9role" + System.nanoTime();
        GameUGameData data = new GameUGameData();
        data.setDataType(1002);
        data.setRoleId(role);
        data.setRoleName(role);
        data.setRoleLevel(12);
        data.setVipLevel("3");
        data.setPartyName("party9");
        // Stores the role data that the pay call below is expected to send to the fake in its
        // extra bundle.
        GameUSDK.getInstance().reportData(data);
        GameUOrder order = new GameUOrder();
        order.setCpOrderId("cp" + role);
        order.setRealPayMoney(6);
        order.setRoleId(role);
        order.setServerId("s9");
        order.setProductName("60元宝");

        int from = TestSupport.serverLog().length();
        GameUSDK.getInstance().pay(activity, order, events);
        // The order is created on the server first, with the money sent as 6.0.
        TestSupport.awaitServerLine(from, "create_order", "actor_id=" + role, "money=6.0");
        // With paid false, the fake logs code=-18003, and the list must stay free of any pay
        // callback.
        TestSupport.await(() -> logged("MiCommplatform", "code=-18003"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[initSuccess, loginSuccess]", events.list.toString());
        assertTrue(logged("MiCommplatform", "amount=6, extra=Bundle"));
        for (String part : new String[]{"roleName=" + role, "roleId=" + role, "serverName=s9", "lv=12", "vip=3",
                "partyName=party9"}) {
            assertTrue(part, logged("MiCommplatform", part));
        }

        // Once the fake reports paid, the same order is expected to answer paySuccess.
        MiCommplatform.setPaid(true);
        GameUSDK.getInstance().pay(activity, order, events);
        events.await("paySuccess");
    }

    @Test
    public void payBeforeAnyRoleReportFailsThroughThePayListener() {
        login();
        // The static role data outlives a single test in the same JVM, so it is cleared to act
        // like a run with no report.
        ReflectionHelpers.setStaticField(MiPlatformSDK.class, "gameData", null);   // no report in this run yet
        GameUOrder order = new GameUOrder();
        order.setCpOrderId("cp" + System.nanoTime());
        order.setRealPayMoney(6);
        GameUSDK.getInstance().pay(activity, order, events);
        // The failure arrives through the pay listener with code -1 and this message.
        events.await("payFail -1 请先上报角色信息");
    }

    @Test
    public void exitShowsTheLocalDialogWithoutSessionAndAsksXiaomiWithOne() {
        // Without a session, exit shows the local confirmation dialog.
        ReflectionHelpers.setStaticField(MiPlatformSDK.class, "session", null);
        GameUSDK.getInstance().exit(activity, events);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button leaves the list unchanged, so it does not exit; the negative button
        // below records exitSuccess.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[initSuccess]", events.list.toString());
        GameUSDK.getInstance().exit(activity, events);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[initSuccess, exitSuccess]", events.list.toString());

        login();
        events.list.clear();
        // Kept to prove that, with a session, exit answers without showing another local dialog.
        Object localDialog = ShadowDialog.getLatestDialog();
        GameUSDK.getInstance().exit(activity, events);
        events.await("exitSuccess");
        assertSame(localDialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void logoutClearsTheUserAndTellsTheSwitchAccountListener() {
        GameUser user = new GameUser();
        user.setUid("9");
        GameUSDK.getInstance().setGameUser(user);
        GameUSDK.getInstance().logout(activity, events);
        assertEquals("[initSuccess, switchAccount]", events.list.toString());
        // Logout keeps a GameUser instance but with a null uid.
        assertNull(GameUSDK.getInstance().getGameUser().getUid());
    }
}
