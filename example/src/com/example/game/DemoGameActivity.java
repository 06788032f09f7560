/*
 * Demonstrates how a game drives the channel SDK through the GameUSDK singleton. onCreate builds
 * four buttons, registers the switch-account listener, runs init and then forwards onCreate, so
 * the platform that init creates exists before any forwarded call. Button clicks call login,
 * reportData, pay and logout with listener fields that only log the result. The back key asks the
 * SDK to exit and finishes only on exitSuccess. Each lifecycle callback is passed on after super,
 * and every callback is logged under TAG, which is how DemoRun follows the game.
 */
package com.example.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.game.usdk.GameUSDK;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.listener.GameUSwitchAccountListener;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUser;

/**
 * A demo game's main Activity, written as a game embeds the channel SDK: the switch-account listener and
 * init in onCreate, buttons for login, report, pay and logout, exit on back, the lifecycle forwarded.
 */
public class DemoGameActivity extends Activity {
    /**
     * DemoRun reads the log lines under this tag to see each callback the game received.
     */
    static final String TAG = "DemoGame";
    /**
     * Package-private so DemoRun can tap these buttons directly.
     */
    Button login, report, pay, logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // The lambdas read the listener fields at click time, and those fields are set during
        // construction, before onCreate runs.
        login = button(root, "登录", v -> GameUSDK.getInstance().login(this, loginListener));
        // role() and order() build a fresh object on every click, so each pay carries a new
        // cpOrderId.
        report = button(root, "进入游戏", v -> GameUSDK.getInstance().reportData(role()));
        pay = button(root, "充值 6 元", v -> GameUSDK.getInstance().pay(this, order(), payListener));
        logout = button(root, "注销", v -> GameUSDK.getInstance().logout(this, logoutListener));
        setContentView(root);

        // Registered before init. When the channel signals a switch-account logout, the game goes
        // straight back to login with the same loginListener.
        GameUSDK.getInstance().setSwitchAccountListener(new GameUSwitchAccountListener() {
            @Override
            public void logoutSuccess() {
                say("switch account: back to login");
                GameUSDK.getInstance().login(DemoGameActivity.this, loginListener);
            }
        });
        GameUSDK.getInstance().init(this, new GameUInitListener() {
            @Override
            public void initSuccess() {
                say("initSuccess");
            }

            @Override
            public void initFail(int code, String msg) {
                say("initFail " + code + " " + msg);
            }
        });
        // This call must follow init, because GameUSDK.onCreate forwards to the platform that init
        // creates.
        GameUSDK.getInstance().onCreate(this, savedInstanceState);
    }

    private final GameULoginListener loginListener = new GameULoginListener() {
        @Override
        public void loginSuccess(GameUser user) {
            say("loginSuccess uid=" + user.getUid() + " uname=" + user.getUname() + " token=" + user.getToken());
        }

        @Override
        public void loginFail(int code, String msg) {
            say("loginFail " + code + " " + msg);
        }
    };

    private final GameUPayListener payListener = new GameUPayListener() {
        @Override
        public void paySuccess() {
            say("paySuccess");
        }

        @Override
        public void payFail(int code, String msg) {
            say("payFail " + code + " " + msg);
        }
    };

    private final GameULogoutListener logoutListener = new GameULogoutListener() {
        @Override
        public void logoutSuccess() {
            say("logoutSuccess");
        }

        @Override
        public void logoutFail(int code, String msg) {
            say("logoutFail " + code + " " + msg);
        }
    };

    /**
     * Buttons are added to the vertical root in call order, so they appear top to bottom as
     * created above.
     */
    private Button button(LinearLayout root, String text, View.OnClickListener onClick) {
        Button b = new Button(this);
        b.setText(text);
        b.setOnClickListener(onClick);
        root.addView(b);
        return b;
    }

    /**
     * dataType 1003 is the enter-game report, and DemoRun waits for dataType=1003 in the server
     * log after tapping report.
     */
    private static GameUGameData role() {
        GameUGameData data = new GameUGameData();
        data.setDataType(1003);
        data.setZoneId("1");
        data.setZoneName("一区");
        data.setRoleId("10086");
        data.setRoleName("勇者");
        data.setRoleLevel(1);
        return data;
    }

    private static GameUOrder order() {
        GameUOrder order = new GameUOrder();
        // The millisecond suffix makes the id differ between taps that are more than a millisecond
        // apart.
        order.setCpOrderId("cp" + System.currentTimeMillis());
        order.setRealPayMoney(6);
        order.setRadio(10);
        order.setProductId("gem60");
        order.setProductName("60钻石");
        order.setServerId("1");
        order.setServerName("一区");
        order.setRoleId("10086");
        order.setRoleName("勇者");
        return order;
    }

    /**
     * Every game-side event goes through here, so DemoRun's log scan sees each one.
     */
    private void say(String msg) {
        Log.i(TAG, msg);
    }

    /**
     * super is not called, so back does nothing on its own; the activity finishes only when the
     * SDK reports exitSuccess.
     */
    @Override
    public void onBackPressed() {
        GameUSDK.getInstance().exit(this, new GameUExitListener() {
            @Override
            public void exitSuccess() {
                say("exitSuccess");
                finish();
            }
        });
    }

    /**
     * Each lifecycle override calls super first and then forwards the same event to the SDK, which
     * hands it to the platform.
     */
    @Override
    protected void onStart() {
        super.onStart();
        GameUSDK.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GameUSDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameUSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GameUSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GameUSDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GameUSDK.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GameUSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GameUSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
