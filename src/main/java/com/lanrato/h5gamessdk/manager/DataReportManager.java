/*
 * Singleton that posts role and login events to the report endpoints and, once the player enters
 * the game, keeps a heartbeat going on the main thread. Every report shares commonParams: a lazily
 * created GUID, user ids and an MD5 sign. reportEnterGameData starts the heartbeat, stopPushPing
 * ends it, and setGamePause only silences it. Requests go through DoRequestUtils with no loading
 * dialog, and their results are only logged.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lanrato.h5gamessdk.IGameSDK;
import com.lanrato.h5gamessdk.callback.DataCallback;
import com.lanrato.h5gamessdk.model.HttpRequestEntity;
import com.lanrato.h5gamessdk.model.RequestModel;
import com.lanrato.h5gamessdk.model.SQUserInfo;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.net.DoRequestUtils;
import com.lanrato.h5gamessdk.utils.Constant;
import com.lanrato.h5gamessdk.utils.util.CommonUtils;
import com.lanrato.h5gamessdk.utils.util.Logger;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 角色数据上报、推啊上报和进入游戏后的在线心跳
 */
public class DataReportManager {

    /**
     * 60 * 1000 ms, so one heartbeat per minute.
     */
    private static final long HEART_BEAT_INTERVAL = 60 * 1000;

    private static DataReportManager instance;

    /**
     * 本次登录的上报标识，注销时清空，下次上报时重新生成
     */
    public String GUID = "";

    /**
     * The activity the heartbeat posts with. Every startPushPing call replaces it, even while a
     * heartbeat is already running.
     */
    private Activity mActivity;
    private boolean isGamePause = false;
    /**
     * Keeps pingTask from being posted twice, which would double the heartbeat rate.
     */
    private boolean isPinging = false;
    /**
     * Bound to the main looper, so pingTask runs on the UI thread whichever thread starts it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable pingTask = new Runnable() {
        @Override
        public void run() {
            // While paused the request is skipped but the task still reschedules itself.
            // Heartbeats therefore resume within a minute of unpausing, with no new start call.
            if (!isGamePause) {
                // A new empty Bundle each time means the heartbeat carries only the common fields,
                // with a fresh time and sign.
                post(mActivity, Constant.PUSH_HEART_BEAT, commonParams(new Bundle()), "heartbeat");
            }
            mHandler.postDelayed(this, HEART_BEAT_INTERVAL);
        }
    };

    private DataReportManager() {
    }

    public static synchronized DataReportManager getInstance() {
        if (instance == null) {
            instance = new DataReportManager();
        }
        return instance;
    }

    /**
     * 1000 SDK 进入游戏、1003 登录游戏；上报后开始在线心跳
     */
    public void reportEnterGameData(Activity activity, Bundle data, int dataType) {
        // Any dataType other than DATA_TYPE_ENTER_GAME goes to the pre-enter-server URL.
        String url = dataType == IGameSDK.DATA_TYPE_ENTER_GAME
                ? Constant.DATA_REPORT_ENTER_GAME : Constant.DATA_REPORT_PRE_ENTER_GAME_SERVER;
        report(activity, url, data, dataType);
        // This runs on every call, but the isPinging guard means repeat calls only swap the
        // activity.
        startPushPing(activity);
    }

    /**
     * 1001 SDK 创建角色（进入游戏服）、1002 游戏创建角色
     */
    public void reportEnterGameServerData(Activity activity, Bundle data, int dataType) {
        // Any dataType other than DATA_TYPE_CREATE_ROLE goes to the enter-server URL; no heartbeat
        // starts here.
        String url = dataType == IGameSDK.DATA_TYPE_CREATE_ROLE
                ? Constant.DATA_REPORT_CREATE_ROLE : Constant.DATA_REPORT_ENTER_GAME_SERVER;
        report(activity, url, data, dataType);
    }

    /**
     * 推啊转化上报，subType 为转化类型（如 3 注册）
     */
    public void reportTuiaInfo(Activity activity, String subType) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // HttpRequestEntity upper-cases channel.cfg keys, so ad_param in the file is found here;
        // if the key is absent, null is put.
        params.put("a_oId", new HttpRequestEntity().get("AD_PARAM"));
        params.put("subType", subType);
        params.put("dev", UserInformation.getInstance().getData_device_code());
        RequestModel requestModel = new RequestModel(Constant.DATA_TUIA_REPORT, activity, params, false);
        // Unlike the other reports, this is a GET, and it carries neither the common fields nor a
        // sign.
        DoRequestUtils.doGetRequest(activity, logCallback("tuia"), requestModel);
    }

    public void setGamePause(boolean pause) {
        isGamePause = pause;
    }

    public void stopPushPing() {
        // Removing the pending run and clearing the flag lets a later reportEnterGameData start a
        // fresh heartbeat.
        mHandler.removeCallbacks(pingTask);
        isPinging = false;
    }

    private void startPushPing(Activity activity) {
        mActivity = activity;
        if (isPinging) {
            return;
        }
        isPinging = true;
        // post rather than postDelayed, so the first heartbeat goes out at once.
        mHandler.post(pingTask);
    }

    private void report(Activity activity, String url, Bundle data, int dataType) {
        HttpRequestEntity params = commonParams(data);
        // Put after the common fields, so this value replaces any dataType in the bundle.
        params.put("dataType", dataType);
        post(activity, url, params, "report " + dataType);
    }

    private HttpRequestEntity commonParams(Bundle data) {
        if (GUID == null || GUID.length() == 0) {
            GUID = UUID.randomUUID().toString();
        }
        UserInformation info = UserInformation.getInstance();
        SQUserInfo user = info.getmUser();
        String time = CommonUtils.getSystemTimeSeconds();
        // The bundle goes in first and the common fields after it, so a bundle key such as uid is
        // overwritten by the logged-in user's value.
        HttpRequestEntity params = new HttpRequestEntity(data);
        params.put("appid", info.getAppid());
        params.put("game_id", info.getData_game_id());
        params.put("referer", info.getData_publish_platform());
        params.put("dev", info.getData_device_code());
        // Before login mUser is null, and uid and login_account are sent as empty strings.
        params.put("uid", user == null ? "" : user.getUid());
        params.put("login_account", user == null ? "" : user.getLogin_account());
        params.put("guid", GUID);
        params.put("time", time);
        // The sign is the MD5 of appid, time and DATE_REPORT_KEY joined in that order. It must use
        // the same time value sent in this request.
        params.put("sign", CommonUtils.getMd5EncryptionStr(info.getAppid() + time + Constant.DATE_REPORT_KEY));
        return params;
    }

    private void post(Activity activity, String url, HashMap<String, Object> params, String what) {
        RequestModel requestModel = new RequestModel(url, activity, params, false);
        DoRequestUtils.doRequest(activity, logCallback(what), requestModel);
    }

    /**
     * The outcome is only logged, tagged with what, and failures are not retried.
     */
    private DataCallback<JSONObject> logCallback(final String what) {
        return new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject data) {
                Logger.d(what + " result:" + data);
            }

            @Override
            public void callbackError(String error) {
                Logger.e(what + " error:" + error);
            }
        };
    }
}
