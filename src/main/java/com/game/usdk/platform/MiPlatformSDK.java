/*
 * Adapts the shared Platform flow to the MiCommplatform SDK. initPlatform styles the window's
 * status bar and reports init success once the SDK params exist; loginPlatform starts miLogin with
 * this object as callback, and finishLoginProcess stores the account uid and session, then passes
 * them on the UI thread to loginVerifyToken, retrying login after 500 ms on cancel or failure.
 * payPlatform builds a MiBuyInfo from the order JSON and the role data last given to reportData,
 * and finishPayProcess handles the pay result codes. exit uses the SDK exit screen once a session
 * exists, otherwise a confirm dialog.
 */
package com.game.usdk.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.game.usdk.GameUSDK;
import com.game.usdk.GameUSDKCheckList;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUParams;
import com.game.usdk.model.GameUPlatformUser;
import com.lanrato.h5gamessdk.utils.util.Logger;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.json.JSONObject;

public class MiPlatformSDK extends Platform implements OnLoginProcessListener, OnPayProcessListener {

    private static final String TAG = "PlatformSDK";
    /**
     * Static, so each init call replaces the listener seen by every instance.
     */
    private static GameUInitListener initListener;
    private static GameUPayListener payListener;
    /**
     * uid and session are set only by a successful login; a non-empty session switches exit() to
     * the SDK exit flow.
     */
    private static String uid;
    private static String session;
    private static String appid;
    /**
     * Last role data from reportData; payPlatform refuses to pay while it is null.
     */
    private static GameUGameData gameData;
    /**
     * Instance field, unlike the listeners above; the retry runnables in finishLoginProcess read
     * it when they fire.
     */
    private GameULoginListener loginListener;
    public MiPlatformSDK(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        writeLog( " onCreate");
        // Turns on the check list's debug mode on each create.
        GameUSDKCheckList.isDebug = true;
    }

    @Override
    protected void initPlatform(Context context, GameUInitListener listener) {
        writeLog("init()");
        initListener = listener;
        // 设置沉浸式状态栏
        Window window = ((Activity) context).getWindow();
        // API 21 and up clears translucency, lays content out fullscreen and stable, and draws a
        // black status bar; API 19 and 20 make the status and navigation bars translucent; below
        // 19 the window is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }


        GameUParams params = GameUSDK.getInstance().getParams();
        // With no params, the init listener is told of the failure.
        if (params == null) {
            Log.e(TAG, "未配置appid/appkey，请检查");
            initListener.initFail(-1, "未配置appid/appkey，请检查");
        } else {
            // Only APP_ID is read here; success is reported whatever value it holds.
            appid = params.getString("APP_ID");
            writeLog("read params,appid:" + appid);
            initListener.initSuccess();
        }
    }

    /**
     * Prefixes each message so this adapter's lines can be found in the log.
     */
    private void writeLog(String log) {
        Logger.i("[xiaomi] log: " + log);
    }

    @Override
    protected void loginPlatform(Context context, GameULoginListener listener) {
        loginListener = listener;

        writeLog("Mi loginPlatform");
        // Passing this as the OnLoginProcessListener routes the outcome to finishLoginProcess.
        MiCommplatform.getInstance().miLogin((Activity)context, this);
    }

    //用户信息返回给服务端
    private void sendLoginSuccessReq(String openid, String ptoken) {
        // Without a stored login listener the account data is dropped and no verification runs.
        if (loginListener != null) {
            GameUPlatformUser user = new GameUPlatformUser(platformContext);
            // The session id travels as the platform token and the account uid as the platform
            // user id, with an empty user name.
            user.setPtoken(ptoken);
            user.setPuid(openid);
            user.setPuname("");
            writeLog("sendLoginSuccessReq():"+ptoken);
            // Server verification and the callback to the game are left to the base class's
            // loginVerifyToken.
            loginVerifyToken(platformContext, user, loginListener);
        }
    }

    @Override
    protected void payPlatform(Context context, GameUOrder order, String moid, String data, GameUPayListener listener) {
        payListener = listener;
        String roleid = order.getRoleId();
        String sid = String.valueOf(order.getServerId());
        int money = 0;
        try {
            // Top-level money is the first guess; it stays 0 if data is not JSON or has no money
            // key.
            money = new JSONObject(data).optInt("money", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        writeLog("开始支付："+money + ", moid:"+moid +", data:"+data);
        String cpOrderId = moid;
        String cpUserInfo = "";
        try {
            // pay_data values override the first guess: data
            // {"money":6,"pay_data":{"cpOrderId":"A1","amount":600}} gives cpOrderId "A1" and
            // amount 600, while without pay_data the amount stays 6.
            JSONObject orderJsonObj = new JSONObject(data).optJSONObject("pay_data");
            // If pay_data is missing, orderJsonObj is null and the exception is caught, so
            // cpOrderId stays moid.
            cpOrderId = orderJsonObj.optString("cpOrderId", moid);
            // Without an amount key the real pay money is cast to int, so 6.9 becomes 6.
            money = orderJsonObj.optInt("amount", (int)order.getRealPayMoney());
            cpUserInfo = orderJsonObj.optString("cpUserInfo", "");
        }catch (Exception e){
            e.printStackTrace();
        }

        MiBuyInfo miBuyInfo = new MiBuyInfo();
        miBuyInfo.setCpOrderId(cpOrderId);
        miBuyInfo.setCpUserInfo(cpUserInfo);
        miBuyInfo.setAmount(money);// 设置支付金额
        // gameData is set only by reportData; without reported role data the pay fails through the
        // listener.
        if (gameData == null) {
            listener.payFail(-1, "请先上报角色信息");
            return;
        }
        // The extra info comes from the reported role data, except roleId, which comes from the
        // order, and serverName, which is filled with the order's server id.
        Bundle mBundle = new Bundle();
        mBundle.putString("balance", gameData.getBalance()+"");// 用户余额
        mBundle.putString("vip", gameData.getVipLevel());// 用户vip等级
        mBundle.putString("lv", gameData.getRoleLevel()+"");// 用户游戏等级
        mBundle.putString("partyName", gameData.getPartyName());// 用户所在帮派
        mBundle.putString("roleName", gameData.getRoleName()+"");// 用户角色名称
        mBundle.putString("roleId", roleid);// 用户角色id
        mBundle.putString("serverName", sid);// 用户所在服务器
        miBuyInfo.setExtraInfo(mBundle); // 设置扩展信息字段
        try {
            // Passing this routes the payment result to finishPayProcess.
            MiCommplatform.getInstance().miUniPay((Activity)context, miBuyInfo, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logout(Context context, final GameULogoutListener listener) {
        super.logout(context, listener);
        writeLog("logout()");
        // After the base logout, the switch-account listener, when set, is told the logout
        // succeeded.
        if (switchAccountListener != null) {
            switchAccountListener.logoutSuccess();
        }
    }

    @Override
    public void reportData(GameUGameData data) {
        super.reportData(data);
        // Each report replaces the previous role data that payPlatform reads.
        gameData = data;
    }

    @Override
    public void exit(Context context, final GameUExitListener listener) {
        super.exit(context, listener);
        writeLog("exit()");
        // A session exists only after a successful login, so the SDK exit screen is used then;
        // before login a local dialog asks instead.
        if (!TextUtils.isEmpty(session)) {
            writeLog("session is not Empty");
            MiCommplatform.getInstance().miAppExit((Activity)context, new OnExitListner() {
                @Override
                public void onExit(int code) {
                    // Only code 10001 leads to exitSuccess; any other code returns without a
                    // callback.
                    if (code == 10001) {
                        writeLog("MI_XIAOMI_EXIT");
                        // 游戏退出
                        listener.exitSuccess();
                    }
                }
            });
        } else {
            AlertDialog.Builder normalDialog =
                    new AlertDialog.Builder(context);
            normalDialog.setTitle("退出游戏");
            normalDialog.setMessage("客官，不多玩一会吗？");
            // The negative button exits the game; the positive button only closes the dialog.
            normalDialog.setNegativeButton("不玩了",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            listener.exitSuccess();
                        }
                    });
            normalDialog.setPositiveButton("继续玩",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            normalDialog.show();
        }
    }

    //登录回调
    @Override
    public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
        // Code 0 succeeds; -18006 (login already running) is only logged, so no second flow
        // starts; every other code re-runs login after 500 ms on the main looper with the same
        // context and listener.
        switch (code) {
            case 0: // 登录成功
                uid = accountInfo.getUid();
                session = accountInfo.getSessionId();
                writeLog("Mi loginSuccess");
                ((Activity)platformContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendLoginSuccessReq(uid, session);
                    }
                });
                break;
            case -18006:  // 登录操作正在进行中
                writeLog("Mi ERROR_LOGIN_ACTION_EXECUTED");
                break;
            case -12: // 取消登录
                writeLog("Mi ERROR_LOGIN_CANCEL");
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        login(platformContext, loginListener);
                    }
                }, 500);
                break;
            case -102: //登录失败
                writeLog("Mi ERROR_LOGIN_FAIL");
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        login(platformContext, loginListener);
                    }
                }, 500);
                break;
            default:
                writeLog("Mi ERROR_LOGIN_FAIL_Other:" + code);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        login(platformContext, loginListener);
                    }
                }, 500);
                break;
        }
    }

    //支付回调
    @Override
    public void finishPayProcess(int code) {
        // Code 0 calls paySuccess on the listener stored by the last payPlatform call; the other
        // codes are written to the log.
        switch (code) {
            case 0: //交易成功
                writeLog("Mi MI_XIAOMI_PAYMENT_SUCCESS");
                payListener.paySuccess();
                break;
            case -18004: //交易取消
                writeLog("Mi MI_XIAOMI_PAYMENT_ERROR_PAY_CANCEL");
                break;
            case -18003: //交易失败
                writeLog("Mi MI_XIAOMI_PAYMENT_ERROR_PAY_FAILURE");
                break;
            case -18006: //操作正在进行中
                writeLog("Mi MI_XIAOMI_PAYMENT_ERROR_ACTION_EXECUTED");
                break;
            default:
                writeLog("Mi MI_XIAOMI_PAYMENT_ERROR_ACTION_EXECUTED" + code);
                break;
        }
    }
}
