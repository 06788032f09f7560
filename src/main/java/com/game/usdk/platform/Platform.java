/*
 * Adapts a third-party platform to the game SDK's user and pay plugin interfaces, leaving
 * subclasses to supply initPlatform, loginPlatform and payPlatform. Init refuses to start until a
 * switch-account listener is registered with GameUSDK. Login runs loginPlatform on the main
 * thread, and the subclass then passes the platform's credentials to loginVerifyToken. That method
 * posts them to the login server, and loginSuccess stores the verified GameUser in the GameUSDK
 * singleton. Pay needs that stored uid: it posts a create-order request and hands the returned
 * order id and pdata to payPlatform. The static payExtData and verifyTokenExtdata, and the
 * platformContext last stored, are shared across these calls.
 */
package com.game.usdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.game.usdk.GameUSDK;
import com.game.usdk.interfaces.IGamePayPluginApi;
import com.game.usdk.interfaces.IGameUserPluginApi;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.listener.GameUSwitchAccountListener;
import com.game.usdk.manager.DataReportManager;
import com.game.usdk.model.GameUChannel;
import com.game.usdk.model.GameUDeviceInfo;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUPlatformUser;
import com.game.usdk.model.GameUReqOfOrder;
import com.game.usdk.model.GameUReqOfVerifyToken;
import com.game.usdk.model.GameURespOfVerify;
import com.game.usdk.model.GameUser;
import com.game.usdk.xutils.http.GameSDKCallback;
import com.game.usdk.xutils.http.HttpTask;
import com.lanrato.h5gamessdk.utils.util.Logger;
import com.lanrato.h5gamessdk.utils.util.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * Lifecycle callbacks and most optional APIs are empty here, so a subclass overrides only the ones
 * its platform SDK needs.
 */
public abstract class Platform implements IGameUserPluginApi,IGamePayPluginApi {
    protected GameUSwitchAccountListener switchAccountListener;     //切换账号回调
    /**
     * Replaced by every init, login and pay call with the caller's context. reportData and
     * subclass lifecycle forwarding use whatever was stored last.
     */
    protected Context platformContext;
    /**
     * Static, so it is shared by every instance. Its value at the time of each pay call is sent
     * unchanged as the order's pdata field.
     */
    protected static String payExtData = "";
    /**
     * Static. It stays null until the first successful loginSuccess, and each later successful
     * login overwrites it with that response's pdata.
     */
    protected static String verifyTokenExtdata;

    public Platform(Context context){
        this.platformContext = context;
    }

    /**
     * Returns true for every name, so callers treat every feature as available and each subclass
     * decides what the call actually does.
     */
    @Override
    public boolean isSupportMethod(String funcName) {
        /**
         * 默认都调用，再平台内自己处理实现
         */
        return true;
    }

    //接入基础信息，必填
    protected abstract void initPlatform(Context context, GameUInitListener listener);
    /**
     * The switch-account listener must be set on GameUSDK before init. Without it, init fails with
     * code -1 and initPlatform never runs, so no platform setup happens.
     */
    @Override
    public void init(Context context,  GameUInitListener listener){
        Logger.i("[Platform] => init");

        this.platformContext = context;
        switchAccountListener = GameUSDK.getInstance().getSwitchAccountListener();
        if(switchAccountListener == null){
            Log.e("GameUSDK","[init] failed,请在init接口前设置切换账号回调，参考： GameUSDK.getInstance().setSwitchAccountListener()" );
            listener.initFail(-1,"请在init接口前设置切换帐号回调，详见文档");
            return;
        }

        initPlatform(context,listener);
    }

    //登录，必填
    protected abstract void loginPlatform(Context context, GameULoginListener listener);
    @Override
    public void login(final Context context, final GameULoginListener listener){
        Logger.i("[Platform] => login");
        this.platformContext = context;

        // Handler.post always queues the task, so loginPlatform runs later on the UI thread even
        // when login is called from it, and the listener is never invoked inside login itself.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                loginPlatform(context,listener);
            }
        });
    }


    /**
     * Called by subclasses once their platform has produced credentials. Both error paths report
     * code -1 to the listener, dropping the server's own code.
     */
    protected void loginVerifyToken(Context context, GameUPlatformUser user, final GameULoginListener loginListener){
        Logger.i("[Platform] => loginVerifyToken");


        if (user == null) {
            loginListener.loginFail(-1, "第三方用户信息不能为空");
            return;
        }

        HttpTask<GameUReqOfVerifyToken> verifyTokenTask = new HttpTask(context);
        GameUReqOfVerifyToken verifyTokenReq = new GameUReqOfVerifyToken(context);
        verifyTokenReq.puid = user.getPuid();
        verifyTokenReq.pdata = user.getPdata();
        verifyTokenReq.ptoken = user.getPtoken();
        verifyTokenReq.pid = GameUSDK.getInstance().getInterceptorPid();

        // Serializing the request and reading it back as a String map flattens its fields into
        // form parameters for HttpTask.post.
        String params_json = JSON.toJSONString(verifyTokenReq);
        HashMap<String, String> reqMap = JSONObject.parseObject(params_json, new TypeReference<HashMap<String, String>>() {
        });

        verifyTokenTask.post("https://login.sdk.example/index.php?c=sdk-login&a=act_login", reqMap, new GameSDKCallback() {
            @Override
            public void onSuccess(String data, String msg) {
                // The user must be stored before the report below, so the 1000 event goes out
                // after the login listener has already been told of success; a failed login stores
                // no new user and reports nothing.
                GameUser lastUser = GameUSDK.getInstance().getGameUser();
                loginSuccess(data, loginListener);
                // The check compares references, not contents. Every successful loginSuccess
                // stores a newly created GameUser, so re-logging in as the same uid still counts
                // as a change and is reported.
                if (GameUSDK.getInstance().getGameUser() == lastUser) {
                    return;
                }

                GameUGameData gameData = new GameUGameData();
                // Goes through reportData, so any subclass override of it also sees this login
                // event.
                gameData.setDataType(1000);
                reportData(gameData);
            }

            @Override
            public void onError(int code, String msg) {
                loginListener.loginFail(-1, msg);
                Logger.i("[Platform] => loginVerifyToken："+"onError");
            }

            @Override
            public void onNetError(String msg) {
                loginListener.loginFail(-1, msg);
                Logger.i("[Platform] => loginVerifyToken："+"onNetError");
            }
        });
    }

    /**
     * Needs a non-empty body that parses to a response with a non-null userinfo. An empty string
     * and a missing userinfo each fail with code -1 and different messages.
     */
    protected void loginSuccess(String respData, GameULoginListener loginListener){
        Logger.i("loginSuccess,data:" + respData);

        GameURespOfVerify verifyResp = null;

        if (!TextUtils.isEmpty(respData)) {
            verifyResp = JSON.parseObject(respData, GameURespOfVerify.class);
        }

        if (verifyResp == null) {
            loginListener.loginFail(-1, "数据异常，GameURespOfVerify 为空");
            Logger.e("GameURespOfVerify为空， 解析JSON错误");
        } else {
            if (verifyResp.getUserinfo() == null) {
                loginListener.loginFail(-1, "数据异常，Userinfo 为空");
                Logger.e("verifyResp.getUserinfo() is NULL !");
                return;
            }

            // Takes uid and puid from userinfo, the token from app_pst, and the name from
            // login_account.
            GameUser user = new GameUser();
            user.setUid(verifyResp.getUserinfo().uid);
            user.setToken(verifyResp.getApp_pst());
            user.setPuid(verifyResp.getUserinfo().puid);
            user.setUname(verifyResp.getUserinfo().login_account);

            verifyTokenExtdata = verifyResp.getPdata();

            // Stored before the listener is told, so code reacting to loginSuccess, and any later
            // pay call, already see the new uid.
            GameUSDK.getInstance().setGameUser(user);

            loginListener.loginSuccess(user);
        }
    }

    @Override
    public void queryAntiAddiction(){

    }

    //登出，必填
    @Override
    public void logout(Context context, GameULogoutListener listener){
        // The base version only clears local state and never calls the listener. A subclass that
        // logs out of its platform must report the outcome itself.
        Logger.i("[Platform] => logout");
        sdkLogout();
    }


    //查询实名
    @Override
    public void realNameRegister(){

    }

    //预下单
    protected void payPreOrder(Context context, GameUOrder order){
        // Hook that runs before the order request is built; the base version only logs.
        Logger.i("[Platform] => payPreOrder");
    }

    //登出
    protected void sdkLogout(){

        // Replaces the user with an empty GameUser rather than null, so later getGameUser() calls
        // still return an object.
        DataReportManager.getInstance().GUID = "";
        GameUSDK.getInstance().setGameUser(new GameUser());
    }

    //支付，必填
    protected abstract void payPlatform(Context context, final GameUOrder order, String moid, String payData, GameUPayListener listener);
    @Override
    public void pay(final Context context, final GameUOrder order, final GameUPayListener listener){
        Logger.i("[Platform] => pay");
        this.platformContext = context;

        // A missing uid only shows a toast and returns. The pay listener is not called in this
        // case.
        if (TextUtils.isEmpty(GameUSDK.getInstance().getGameUser().getUid())) {
            CommonUtils.showToast(context, "请先登录!");
            return;
        }

        // Runs before any order field is read, so a subclass override can still change what is
        // sent.
        payPreOrder(context, order);

        HttpTask<GameUReqOfOrder> orderTask = new HttpTask(context);
        GameUReqOfOrder orderReq = new GameUReqOfOrder(context);
        orderReq.uid = GameUSDK.getInstance().getGameUser().getUid();
        orderReq.appid = GameUSDK.getInstance().getInterceptorPid();
        orderReq.game_id = GameUSDK.getInstance().getAppId();
        orderReq.order_no = order.getCpOrderId();
        orderReq.money = order.getRealPayMoney();
        // Multiplies the pay amount by getRadio and truncates toward zero. For example, 6 with a
        // radio of 10 gives 60, and 3 with 0.5 gives 1.
        orderReq.game_coin = (int) (order.getRadio() * orderReq.money);
        orderReq.product_id = order.getProductId();
        orderReq.subject = order.getProductName();
        orderReq.actor_id = order.getRoleId();
        orderReq.actor_name = order.getRoleName();
        // Concatenation turns the server id into text whatever its type.
        orderReq.sid = order.getServerId() + "";
        orderReq.sname = order.getServerName();
        orderReq.ext = order.getExt();
        orderReq.pdata = payExtData;
        orderReq.time = order.getOrderTime();
        orderReq.sign = order.getSign();
        orderReq.device_info = new GameUDeviceInfo(context).getDeviceInfo();
        orderReq.login_account = GameUSDK.getInstance().getGameUser().getUname();
        orderReq.pt_type = DataReportManager.getInstance().getGameChannel().pt_type;

        // Role details travel as one nested JSON string in pdata_ext rather than as separate form
        // fields.
        JSONObject jsRoleData = new JSONObject();
        jsRoleData.put("actor_name", order.getRoleName());
        jsRoleData.put("role_level", order.getRoleLevel());
        jsRoleData.put("role_level_born", order.getRoleBronLevel());
        jsRoleData.put("role_type", order.getRoleType());
        jsRoleData.put("game_radio", order.getRadio());
        jsRoleData.put("guild_name", order.getPartyName());
        jsRoleData.put("role_upgrade_time", order.getRoleLevelMTime());
        orderReq.pdata_ext = jsRoleData.toString();
        orderReq.pid = GameUSDK.getInstance().getInterceptorPid();
        orderReq.ap_ext = GameUSDK.getInstance().getPlatformId();

        final String params_json = JSON.toJSONString(orderReq);
        Logger.i("pay params_json:" + params_json);
        HashMap<String, String> reqMap = JSONObject.parseObject(params_json, new TypeReference<HashMap<String, String>>() {
        });
        // Channel fields are merged after flattening. fx_c_game_id is put last, so it replaces any
        // value already stored under that key.
        GameUChannel.wrapperChannelData(reqMap);
        reqMap.put("fx_c_game_id", order.getChildGameId());


        orderTask.post("https://pay.sdk.example/index.php?c=order_android_sdk&a=create_order", reqMap, new GameSDKCallback() {
            @Override
            public void onSuccess(String data, String msg) {
                Logger.i("orderTask, onSuccess,data:" + data);

                JSONObject dataObj = JSONObject.parseObject(data);
                String moid = dataObj.getString("order_id");
                JSONObject pdataObj = dataObj.getJSONObject("pdata");
                // fastjson's getJSONObject returns the nested object held in dataObj. The added
                // distribute entry, which holds the request JSON, therefore appears in the pdata
                // string read on the next line.
                pdataObj.put("distribute", params_json);
                String payData = dataObj.getString("pdata");
                Logger.i("orderTask, onSuccess, payData:" + payData);

                payPlatform(context, order, moid, payData, listener);
            }

            @Override
            public void onError(int code, String msg) {
                Logger.e("pay onError, code:" + code + ",msg:" + msg);
                // Server and network errors both reach the listener as payFail with code -1.
                listener.payFail(-1, msg);
            }

            @Override
            public void onNetError(String msg) {
                Logger.e("pay onNetError, msg:" + msg);
                listener.payFail(-1, msg);
            }
        });
    }

    /**
     * Reverses URL encoding, then standard Base64 with no line wrapping, then JSON; on
     * any failure, or on empty input, it returns an empty GameUOrder, never null.
     */
    protected GameUOrder parsePayData(String payData) {
        Logger.i("origin payData:" + payData);
        GameUOrder order = new GameUOrder();

        if (!TextUtils.isEmpty(payData)) {
            try {
                // URLDecoder turns '+' into a space, so any '+' in the Base64 text must arrive
                // percent-encoded to survive this step.
                String urlDecodePayDataStr = URLDecoder.decode(payData, "utf-8");

                String base64DecodePayDataStr = new String(Base64.decode(urlDecodePayDataStr, Base64.NO_WRAP), "utf-8");

                // Parsing and re-serializing normalizes the decoded text before the typed parse.
                // If any step throws, order keeps the empty instance created above.
                String jsonPayDataStr = JSON.parse(base64DecodePayDataStr).toString();
                Logger.d("jsonPayDataStr:" + jsonPayDataStr);
                order = JSON.parseObject(jsonPayDataStr, GameUOrder.class);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return order;
    }

    //数据上报
    @Override
    public void reportData(GameUGameData gameData){
        Logger.i("[Platform] => reportData");

        // A null gameData is skipped. Each report uses the context last stored by the constructor,
        // init, login or pay.
        if(gameData != null){
            DataReportManager.getInstance().reportGameData(platformContext, gameData);
        }
    }


    //退出，接入有退出功能，必填
    @Override
    public void exit(Context context, GameUExitListener listener){
        // The base version only logs and never calls the exit listener.
        Logger.i("[Platform] => exit");
    }


    @Override
    public void postGiftCode(String giftCode) {

    }


    @Override
    @Deprecated
    public void onCreate(Bundle bundle) {
    }
    @Override
    public void onCreate(Activity activity, Bundle bundle) {
        // Forwards to the deprecated one-argument form and drops the activity, so a subclass
        // overriding either form is reached.
        onCreate(bundle);
    }
    @Override
    public void performFeature(int requestCode) {
        Logger.i("[Platform] => performFeature:"+requestCode);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    /**
     * Static and empty; it has no instance to forward to.
     */
    public static void onActivityResultStatic(int requestCode, int resultCode, Intent intent) {
    }
}
