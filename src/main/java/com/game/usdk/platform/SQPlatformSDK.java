/*
 * Binds the Platform base to the lanrato game SDK singleton. Init sets the SDK up and turns its
 * back-to-login event into a logout on the switch-account listener. Login exchanges the SDK's
 * login result for a verified account through loginVerifyToken, and pay passes one field of the
 * server's pay data to the SDK. Role reports and activity lifecycle events are forwarded to the
 * SDK. Every SDK call casts a context to Activity, either the one passed in or the stored
 * platformContext, so those contexts must be activities.
 */
package com.game.usdk.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUPlatformUser;
import com.lanrato.h5gamessdk.IGameSDK;
import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.SQSDKCallback;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.utils.util.CommonUtils;
import com.lanrato.h5gamessdk.utils.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SQPlatformSDK extends Platform {
    public static final String TAG = "SQPlatformSDK";

    public SQPlatformSDK(Context context) {
        super(context);
    }


    @Override
    public void initPlatform(Context context, final GameUInitListener listener) {
        Logger.e("[SQPlatformSDK] init");

        Logger.setDebugLevel(Log.INFO);
        // The SDK's onCreate runs before sqSDKInit, with the same activity. The init listener
        // hears only through the callback, and -1 replaces the SDK's error code.
        SQGamesSDK.getInstance().onCreate((Activity) context);
        SQGamesSDK.getInstance().sqSDKInit((Activity) context,
                new SQSDKCallback() {

                    //初始化成功回调
                    @Override
                    public void onSuccess(int requestCode, Bundle msg) {
                        listener.initSuccess();
                        Log.i(TAG, "初始化成功");
                    }

                    //初始化失败回调
                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        listener.initFail(-1, errMsg);
                        Log.e(TAG, "初始化失败：" + errMsg);
                    }
                });

        // When the SDK returns to its login view, the game is told through the switch-account
        // listener's logoutSuccess. Failures from this callback are ignored.
        SQGamesSDK.getInstance().sqSDKBackLoginViewListener(new SQSDKCallback() {
            @Override
            public void onSuccess(int requestCode, Bundle msg) {
                if(switchAccountListener != null){
                    switchAccountListener.logoutSuccess();
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {

            }
        });

    }

    @Override
    public void loginPlatform(final Context context, final GameULoginListener listener) {

        SQGamesSDK.getInstance().sqSDKLogin((Activity) context,
                new SQSDKCallback() {

                    //登录成功回调
                    @Override
                    public void onSuccess(int requestCode, Bundle msg) {
                        // app_pst becomes the platform token, and the SDK's current user's
                        // login_account becomes the platform uid. The uid read on the next line is
                        // only logged.
                        String app_pst = msg.getString("app_pst");

                        Logger.i("37SDK登录成功,uid:" + UserInformation.getInstance().getmUser().getUid());


                        GameUPlatformUser user = new GameUPlatformUser(context);
                        user.setPuid(UserInformation.getInstance().getmUser().getLogin_account());
                        user.setPtoken(app_pst);

                        // Verification continues in the base class, which reports success or
                        // failure to the listener.
                        loginVerifyToken(context, user, listener);
                    }

                    //登录失败回调
                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        Log.e(TAG, "登录失败：" + errMsg);
                        listener.loginFail(-1, errMsg);
                    }
                });
    }


    @Override
    public void payPlatform(Context context, GameUOrder order, String moid, String payData, final GameUPayListener listener) {
        Logger.i("sq data:" + payData);
        String sqPayParams = "";
        // Any parse error leaves sqPayParams empty, which sends the call to the failure branch
        // below.
        try {
            JSONObject json = new JSONObject(payData);
            sqPayParams = json.optString("paydata");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(sqPayParams)) {
            // Bad pay data fails through the pay listener.
            CommonUtils.showToast(context, "支付参数 [payData] 异常");
            Logger.e("支付参数 [payData] 异常");
            listener.payFail(-1, "支付参数 [payData] 异常");
            return;
        }

        SQGamesSDK.getInstance().sqSDKGamePay((Activity) context, sqPayParams, new SQSDKCallback() {
            @Override
            public void onSuccess(int requestCode, Bundle msg) {

            }

            @Override
            public void onFailure(int errCode, String errMsg) {

            }
        });
    }


    @Override
    public void logout(Context context, final GameULogoutListener listener) {
        // super.logout clears the local user and report GUID before the SDK replies. A failed SDK
        // logout therefore still leaves the game logged out locally.
        super.logout(context, listener);

        SQGamesSDK.getInstance().sqSDKLogout((Activity)context, new SQSDKCallback() {
            @Override
            public void onSuccess(int code, Bundle data) {
                CommonUtils.showToast(context,"登出成功，再次点击登录将弹出登录界面");
                // The null checks allow logout to be called without a listener.
                if (listener != null){
                    listener.logoutSuccess();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (listener != null){
                    listener.logoutFail(code, msg);
                }

            }
        });
    }

    @Override
    public void reportData(GameUGameData data) {

        // The base report runs first with the same object, then the SDK bundle is built from it.
        super.reportData(data);

        Bundle dataMap = new Bundle();
        dataMap.putString("serverId", data.getZoneId());
        dataMap.putString("serverName", data.getZoneName());
        dataMap.putString("roleId", data.getRoleId());
        dataMap.putString("roleName", data.getRoleName());
        // Numeric values go into the bundle as strings, for example a level of 12 becomes "12".
        dataMap.putString("roleLevel",  data.getRoleLevel() + "");
        dataMap.putString("balance",  data.getBalance() + "");
        dataMap.putString("vipLevel",  data.getVipLevel() + "");

        // Maps the game's report codes to SDK constants: 1001 is pre-create, 1002 is create, and
        // 1003 is enter game. For 1004, 1005 and any other code, including the base's 1000 login
        // event, no dataType is put, yet the bundle is still sent below.
        switch (data.getDataType()){
            case 1001:
                dataMap.putInt("dataType", IGameSDK.DATA_TYPE_PRE_CREATE_ROLE);
                break;
            case 1002:
                dataMap.putInt("dataType", IGameSDK.DATA_TYPE_CREATE_ROLE);
                break;
            case 1004:
                Logger.w("data report type [GAMEDATA_TYPE_ROLE_UPDATE] don't support!");
                break;
            case 1003:
                dataMap.putInt("dataType", IGameSDK.DATA_TYPE_ENTER_GAME);
                break;
            case 1005:
                //退出游戏时上报

                Logger.w("data report type [GAMEDATA_TYPE_EXIT] don't support!");
                break;
            default:

                Logger.w("data report type [" + data.getDataType() + "] don't support!");
                break;
        }

        // Uses the stored platformContext rather than a context argument, so it must hold an
        // Activity when reports arrive.
        SQGamesSDK.getInstance().sqSDKReportRoleInfo((Activity) platformContext , dataMap);
    }


    @Override
    public void exit(Context context, final GameUExitListener listener) {
        super.exit(context, listener);

        // Only the negative button calls exitSuccess. The positive button just dismisses the
        // dialog and the listener is not called.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("退出游戏");
        builder.setMessage("客官，不多玩一会吗？");
        builder.setNegativeButton("不玩了", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                listener.exitSuccess();
            }
        });
        builder.setPositiveButton("继续玩", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();


    }


    @Override
    public void onPause() {
        super.onPause();

        // Lifecycle calls forward to the SDK with the stored activity after the base no-op.
        // onStart and onStop call the SDK before the base instead, and onNewIntent passes only the
        // intent.
        SQGamesSDK.getInstance().onPause((Activity) platformContext);
    }

    @Override
    public void onResume() {
        super.onResume();

        SQGamesSDK.getInstance().onResume((Activity) platformContext);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        SQGamesSDK.getInstance().onDestroy((Activity) platformContext);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        SQGamesSDK.getInstance().onActivityResult((Activity) platformContext, requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        SQGamesSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onStart() {
        SQGamesSDK.getInstance().onStart((Activity) platformContext);
        super.onStart();
    }

    @Override
    public void onRestart() {
        super.onRestart();

        SQGamesSDK.getInstance().onRestart((Activity) platformContext);
    }

    @Override
    public void onStop() {
        SQGamesSDK.getInstance().onStop((Activity) platformContext);
        super.onStop();
    }
}
