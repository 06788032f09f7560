/*
 * Tests SQGamesSDK.sqSDKInit and InitConfigManager as they apply a server config JSON.
 * TestSupport.setInitConfig chooses what the test server answers, and a finally block puts the
 * default back. The answer lands only after the call returns, so each test first sets the float
 * side to a value the config will change. Awaiting the new side then signals that the answer has
 * been applied. The tests then check the shown dialogs, the TeaAgent config, the guest mode and
 * the server log lines.
 */
package com.lanrato.h5gamessdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.game.usdk.weidget.GameUSDKNoticeDialog;
import com.game.usdk.weidget.GameUSDKUpdateDialog;
import com.lanrato.h5gamessdk.activity.SDKLoginActivity;
import com.lanrato.h5gamessdk.manager.InitConfigManager;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.utils.images.FileUtils;
import com.lanrato.h5gamessdk.view.SQSplashView;
import com.ss.android.common.applog.TeaAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SQGamesSDKInitTest {

    /**
     * Holds an update, a notice, a splash with an empty message, a hidden float on side 2 at y 30,
     * and guest mode on.
     */
    private static final String CONFIG = "{\"updateConfig\":{\"updateMsg\":\"v2 issue4\",\"updateUrl\":\"https://gameapp.example/game.apk\"},"
            + "\"noticeConfig\":{\"msg\":\"notice issue4\"},"
            + "\"splashConfig\":{\"isShowSplash\":1,\"showTime\":2000,\"splashTips\":\"tips\",\"splashMsgs\":[\"m1\",\"\",\"m2\"]},"
            + "\"floatConfig\":{\"isShowFloat\":0,\"floatSide\":2,\"floatY\":30},\"guestConfig\":{\"showGuest\":1}}";

    /** An activity whose assets hold no game.cfg / channel.cfg. */
    public static class NoConfigActivity extends Activity {
        @Override
        public AssetManager getAssets() {
            // The system assets hold none of the app's asset files, so game.cfg and channel.cfg
            // are absent.
            return Resources.getSystem().getAssets();
        }
    }

    @Test
    public void initAnswersSuccessAndAppliesServerConfig() {
        // Side 1 beforehand, so awaiting side 2 proves the config answer has been applied.
        InitConfigManager.getInstance().setFloatSide(1);
        SQGamesSDK.getInstance().setGuestModel(false);
        // Cleared so the assertions show that this init set the TeaAgent config.
        ReflectionHelpers.setStaticField(TeaAgent.class, "config", null);
        // An earlier activity asks first; the permission request must still reach the activity
        // passed to init.
        FileUtils.hasPemission(Robolectric.buildActivity(Activity.class).setup().get());   // an earlier game activity asked first
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.Recorder init = TestSupport.slot(1);
        int from = TestSupport.serverLog().length();
        TestSupport.setInitConfig(CONFIG);
        try {
            SQGamesSDK.getInstance().sqSDKInit(activity, init);
            // The code is checked as soon as sqSDKInit returns.
            assertEquals(10000, init.code);
            assertEquals("1001", UserInformation.getInstance().getAppid());
            assertEquals("h5sdk", TeaAgent.getConfig().getChannel());
            assertEquals(1001, TeaAgent.getConfig().getAid());
            assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                    .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
            awaitFloatSide(2);
        } finally {
            TestSupport.setInitConfig(null);
        }
        String dev = UserInformation.getInstance().getData_device_code();
        // The startup and package-info requests carry the device code read above.
        TestSupport.awaitServerLine(from, "platform/startup", "ACTION=startup", "dev=" + dev, "is_first=1");
        TestSupport.awaitServerLine(from, "c=app-pakageinfo", "deviceNum=" + dev, "gameId=1001", "platform=android");
        assertFalse(InitConfigManager.getInstance().isShowFloat());
        assertEquals(30, InitConfigManager.getInstance().getFloatY());

        Dialog update = shown(GameUSDKUpdateDialog.class);
        assertEquals("v2 issue4", ((TextView) update.findViewById(R.id.text_dialog_msg)).getText().toString());
        assertEquals(View.VISIBLE, update.findViewById(R.id.btn_ok).getVisibility());
        Dialog notice = shown(GameUSDKNoticeDialog.class);
        assertEquals("notice issue4", ((TextView) notice.findViewById(R.id.text_dialog_msg)).getText().toString());
        Dialog splash = shown(SQSplashView.class);
        // The empty message is skipped and the others are joined with a newline.
        assertEquals("m1\nm2", ((TextView) splash.findViewById(R.id.tv_splash_msgs)).getText().toString());
        assertEquals("tips", ((TextView) splash.findViewById(R.id.tv_splash_tips)).getText().toString());
        // After the configured 2000 ms of showTime, the splash is dismissed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(splash.isShowing());

        assertTrue(SQGamesSDK.getInstance().isGuestModel());
        SDKLoginActivity login = Robolectric.buildActivity(SDKLoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // showGuest 1 turned guest mode on, so the login screen shows the guest entry.
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_guest_login).getVisibility());
    }

    @Test
    public void emptySectionsResetDefaultsAndEmptyNoticeShowsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InitConfigManager.getInstance().setFloatSide(2);
        SQGamesSDK.getInstance().setGuestModel(true);
        // Empty sections reset the float to shown at y 0 and turn guest mode off, and an empty
        // notice message shows no dialog.
        initWith(activity, "{\"noticeConfig\":{\"msg\":\"\"},\"floatConfig\":{},\"guestConfig\":{}}");
        assertTrue(InitConfigManager.getInstance().isShowFloat());
        assertEquals(0, InitConfigManager.getInstance().getFloatY());
        assertFalse(SQGamesSDK.getInstance().isGuestModel());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void splashWithoutMessagesStillAppliesTheSectionsAfterIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InitConfigManager.getInstance().setFloatSide(2);
        // A splash without messages still lets the floatConfig after it apply, which initWith
        // waits on.
        initWith(activity, "{\"splashConfig\":{\"isShowSplash\":1},\"floatConfig\":{}}");
        assertEquals("", ((TextView) shown(SQSplashView.class).findViewById(R.id.tv_splash_msgs)).getText().toString());
    }

    @Test
    public void gameConfigWithoutHasGuestLeavesGuestModeOff() {
        SQGamesSDK.getInstance().setGuestModel(true);
        // Side 0, so awaiting side 1 marks the arrival of the default answer.
        InitConfigManager.getInstance().setFloatSide(0);
        Activity activity = Robolectric.buildActivity(NoConfigActivity.class).setup().get();
        SQGamesSDK.getInstance().sqSDKInit(activity, TestSupport.slot(1));
        assertFalse(SQGamesSDK.getInstance().isGuestModel());
        // let the config answer land here, and put the shipped game/channel config back
        awaitFloatSide(1);
        // Reloads the device and config info from an activity with the shipped assets.
        UserInformation.getInstance().initCellPhoneInfo(Robolectric.buildActivity(Activity.class).setup().get());
    }

    /** Runs the config request against the given config, whose floatConfig section puts the float side back to 1. */
    private static void initWith(Activity activity, String config) {
        TestSupport.setInitConfig(config);
        try {
            InitConfigManager.getInstance().init(activity);
            awaitFloatSide(1);
        } finally {
            TestSupport.setInitConfig(null);
        }
    }

    private static void awaitFloatSide(final int side) {
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return InitConfigManager.getInstance().getFloatSide() == side;
            }
        });
    }

    /**
     * Returns the first shown dialog of the class that is still showing, and fails otherwise.
     */
    private static Dialog shown(Class<? extends Dialog> cls) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (cls.isInstance(dialog) && dialog.isShowing()) {
                return dialog;
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not shown");
    }
}
