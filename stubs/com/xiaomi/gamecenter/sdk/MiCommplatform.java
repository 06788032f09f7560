// Stand-in for the Xiaomi game-center SDK's MiCommplatform (sign-in, billing and exit of the Xiaomi channel).
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;

/**
 * Answers on the main looper, like the real service. Login: code 0 with this device's account (one
 * uid per process) and a new session, or once the code a test set by setNextLoginCode. Pay: unpaid (-18003) unless a test called setPaid(true), then
 * 0. Exit: 10001, the user confirmed leaving.
 */
public class MiCommplatform {

    private static final String TAG = "MiCommplatform";
    private static final int CODE_OK = 0;
    private static final int CODE_PAY_FAILURE = -18003;
    private static final int CODE_EXIT = 10001;

    private static MiCommplatform instance;
    private static boolean paid;
    private static int nextLoginCode = CODE_OK;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String uid = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 1000000000L));
    private MiAppInfo appInfo;

    public static synchronized void Init(Context context, MiAppInfo appInfo) {
        getInstance().appInfo = appInfo;
        Log.i(TAG, "Init appId=" + appInfo.getAppId());
    }

    public static synchronized MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform();
        }
        return instance;
    }

    /** Test hook only: makes later payments answer paid (true) or unpaid (false, the default). */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** Test hook only: the next login answers this code (e.g. -12 cancelled, -102 failed) with no account, later ones 0. */
    public static void setNextLoginCode(int code) {
        nextLoginCode = code;
    }

    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        final int code = nextLoginCode;
        nextLoginCode = CODE_OK;
        final MiAccountInfo account = code == CODE_OK ? new MiAccountInfo(uid, UUID.randomUUID().toString().replace("-", "")) : null;
        Log.i(TAG, "miLogin code=" + code);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.finishLoginProcess(code, account);
            }
        });
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener) {
        final int code = paid ? CODE_OK : CODE_PAY_FAILURE;
        Log.i(TAG, "miUniPay cpOrderId=" + buyInfo.getCpOrderId() + ", amount=" + buyInfo.getAmount()
                + ", extra=" + buyInfo.getExtraInfo() + ", code=" + code);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.finishPayProcess(code);
            }
        });
    }

    public void miAppExit(Activity activity, final OnExitListner listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onExit(CODE_EXIT);
            }
        });
    }
}
