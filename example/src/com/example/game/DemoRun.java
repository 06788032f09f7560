/*
 * Drives the demo activity through init, login, report, pay, logout and exit, one step at a time.
 * Each step clears the seen buffer, acts by tapping views, and then polls until the expected
 * substrings show up in what it has printed. news() is the single collector: it runs the main
 * looper and prints new game log lines, toasts, dialogs, server log lines and started activities,
 * building explicit ones so their screens can be driven. The fields screen and dialog always hold
 * the latest ones found, and later steps tap into them.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrato.h5gamessdk.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the demo game under Robolectric against the stand-in server (mvn -Pexample test, see README):
 * init, login by registering on the login screen, report, pay, logout and exit, printing each game
 * callback, screen, dialog, toast and server request it sees.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoRun {
    private DemoGameActivity game;
    private Activity screen;
    private Dialog dialog;
    /**
     * said counts game log lines already printed, toasts holds the toast count already seen, and
     * serverFrom holds the length of server log already printed. Starting serverFrom at the
     * current length skips requests logged before this test.
     */
    private int said, toasts, serverFrom = TestSupport.serverLog().length();
    /**
     * Everything printed in the current step, which until() searches.
     */
    private final StringBuilder seen = new StringBuilder();

    @Test
    public void run() throws Exception {
        step("init");
        // setup() runs create, start and resume, so the SDK init happens here.
        game = Robolectric.buildActivity(DemoGameActivity.class).setup().get();
        until("initSuccess");

        step("login");
        tap(game.login);
        until("SDKLoginActivity");
        Activity login = screen;
        tap(find(login, "tv_normal_login"));
        print("screen  " + texts(login.getWindow().getDecorView()));
        // The base-36 millisecond suffix gives a new account name on each run, so registration
        // does not reuse an existing one.
        String account = "demo" + Long.toString(System.currentTimeMillis(), 36);
        ((EditText) find(login, "et_register_account")).setText(account);
        ((EditText) find(login, "et_register_pwd")).setText("demo123456");
        ((CheckBox) find(login, "ckb_user_agreement")).setChecked(true);
        print("typed   " + account + " / demo123456, agreement checked");
        tap(find(login, "btn_register"));
        // Login counts as done only after the game logs loginSuccess and a dataType=1000 server
        // request appears in the same step.
        until("loginSuccess", "dataType=1000");
        close();

        step("report");
        tap(game.report);
        until("sdk-data", "dataType=1003", "enter_game_after");

        step("pay");
        tap(game.pay);
        until("create_order", "sdk_pay.html");
        close();

        step("logout");
        tap(game.logout);
        // dialog was set by news() during the logout tap.
        tap(dialog.findViewById(id("btn_logout_confirm")));
        until("logoutSuccess");

        step("exit (back key)");
        // Called directly instead of sending a key event; news() then picks up the exit dialog
        // into dialog.
        game.onBackPressed();
        news();
        tap(((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE));
        until("exitSuccess");
        print("game finishing: " + game.isFinishing());
    }

    private void step(String name) {
        System.out.println("\n== " + name);
        // Clearing the buffer here stops until() from matching text from an earlier step.
        seen.setLength(0);
    }

    private void print(String line) {
        System.out.println("  " + line);
        seen.append(line).append('\n');
    }

    private void tap(View v) {
        print("tap     " + (v instanceof TextView ? ((TextView) v).getText() : v.toString()));
        // news() runs right after the click so the click's effects are printed before the next
        // action.
        v.performClick();
        news();
    }

    /** Prints what comes until all the parts were seen in this step (15 s at most). */
    private void until(String... parts) throws InterruptedException {
        // Polls every 100 ms. The parts may appear in any order and only need to be somewhere in
        // this step's output. With no parts, it returns after one poll.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            news();
            boolean all = true;
            for (String part : parts) {
                all &= seen.indexOf(part) >= 0;
            }
            if (all) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not seen: " + String.join(", ", parts));
            }
            Thread.sleep(100);
        }
    }

    /** Prints what is new: game callbacks, toasts, a dialog, server requests, a screen the game started (built here). */
    private void news() {
        // Runs posted main-thread work, such as SDK callbacks, before the checks below read its
        // results.
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(DemoGameActivity.TAG);
        for (; said < items.size(); said++) {
            print("game    " + items.get(said).msg);
        }
        // If several toasts appear between polls, only the latest text is printed, but the count
        // catches up.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            print("toast   " + ShadowToast.getTextOfLatestToast());
        }
        Dialog latest = ShadowDialog.getLatestDialog();
        // A dialog is printed once, and only when it is a new instance that is showing.
        if (latest != null && latest != dialog && latest.isShowing()) {
            dialog = latest;
            print("dialog  " + texts(latest.getWindow().getDecorView()));
        }
        String log = TestSupport.serverLog();
        // Only text appended since the last poll is printed. Reading the log once into log keeps
        // serverFrom consistent with what was split.
        for (String line : log.substring(serverFrom).split("\n")) {
            if (!line.isEmpty()) {
                print("server  " + summary(line));
            }
        }
        serverFrom = log.length();
        // Robolectric records start requests without launching them, so an explicit intent is
        // built and set up here and becomes screen; an intent with no component is only printed.
        // One intent is handled per call.
        Intent intent = shadowOf(game).getNextStartedActivity();
        if (intent != null && intent.getComponent() == null) {
            print("intent  " + intent);
        } else if (intent != null) {
            screen = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            String url = intent.getStringExtra("url");
            print("screen  " + screen.getClass().getSimpleName() + " "
                    + (url != null ? url : texts(screen.getWindow().getDecorView())));
        }
    }

    /** A server log line without its time, a request shortened to its host, path and main params. */
    private static String summary(String line) {
        // The first 13 characters are the time prefix and are dropped. Without " {" the rest is
        // returned as is. Otherwise the text before the brace is kept, and each listed key found
        // in the map part is appended in list order. Example: "... {c=sdk-data, a=act_report,
        // dataType=1003, x=1}" yields "... c=sdk-data a=act_report dataType=1003".
        int brace = line.indexOf(" {");
        if (brace < 0) {
            return line.substring(13);
        }
        StringBuilder sb = new StringBuilder(line.substring(13, brace));
        for (String key : new String[]{"c", "a", "dataType", "login_account", "puid", "order_no"}) {
            // Requiring "{" or a space before the key stops a short key such as a from matching
            // the end of a longer name.
            Matcher m = Pattern.compile("[{ ]" + key + "=([^,}]*)").matcher(line);
            if (m.find()) {
                sb.append(' ').append(key).append('=').append(m.group(1));
            }
        }
        return sb.toString();
    }

    private void close() {
        print("close   " + screen.getClass().getSimpleName());
        screen.finish();
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> activityClass(Intent intent) {
        try {
            // This is an unchecked cast that takes the named class to be an Activity; an unknown
            // name becomes an IllegalStateException.
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The shown texts of a view tree, joined by " | ". */
    private static String texts(View v) {
        // A hidden or gone view contributes nothing, and neither do its children.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        // TextView subclasses such as Button and EditText return their own text without descending
        // further.
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        // Example: a group with visible children "A", a gone "B" and "C" gives "A | C".
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = texts(((ViewGroup) v).getChildAt(i));
                if (!t.isEmpty()) {
                    sb.append(sb.length() > 0 ? " | " : "").append(t);
                }
            }
        }
        return sb.toString();
    }

    private int id(String name) {
        // Ids are looked up by name in the game's package; getIdentifier returns 0 when the name
        // is unknown.
        return game.getResources().getIdentifier(name, "id", game.getPackageName());
    }

    private View find(Activity a, String name) {
        return a.findViewById(id(name));
    }
}
