/*
 * Builds and sends role-data reports. Common parameters, the role data, the current user and the
 * channel fields are merged into one flat string map and posted asynchronously. The manager also
 * keeps a process-wide random device id and caches the channel info parsed from channel.cfg. The
 * outcome of each post is only logged.
 */
package com.game.usdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.game.usdk.GameUSDK;
import com.game.usdk.model.GameUBaseParams;
import com.game.usdk.model.GameUChannel;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUser;
import com.game.usdk.xutils.SDKTools;
import com.game.usdk.xutils.http.GameSDKCallback;
import com.game.usdk.xutils.http.HttpTask;
import com.lanrato.h5gamessdk.utils.util.Logger;

import java.util.HashMap;
import java.util.UUID;

/**
 * 渠道 SDK 的数据上报：设备标识、渠道信息、角色数据
 */
public class DataReportManager {
    private static final String URL_REPORT_GAME_DATA = "https://login.sdk.example/index.php?c=sdk-data&a=act_report";
    private static DataReportManager instance;
    /**
     * Empty until getGUID first runs, then one random UUID for the life of this instance.
     */
    public String GUID = "";
    private GameUChannel gameChannel;

    public static DataReportManager getInstance() {
        if (instance == null) {
            instance = new DataReportManager();
        }
        return instance;
    }

    public String getGUID() {
        if (TextUtils.isEmpty(GUID)) {
            GUID = UUID.randomUUID().toString();
        }
        return GUID;
    }

    public String getDevicePlatform() {
        return "android";
    }

    /**
     * channel.cfg 中的渠道信息，首次读取后缓存
     */
    public GameUChannel getGameChannel() {
        // Uses the context stored by GameUSDK.init, so it needs init first. The properties map
        // goes through JSON into GameUChannel, so keys that match field names fill those fields
        // and missing ones keep their empty defaults.
        if (gameChannel == null) {
            String cfg = JSON.toJSONString(SDKTools.getAssetPropConfig(GameUSDK.getInstance().getContext(), "channel.cfg"));
            gameChannel = JSON.parseObject(cfg, GameUChannel.class);
        }
        return gameChannel;
    }

    /**
     * 上报角色数据：公共参数 + 角色数据 + 当前用户 + 渠道信息
     */
    public void reportGameData(Context context, GameUGameData data) {
        JSONObject req = (JSONObject) JSON.toJSON(new GameUBaseParams(context));
        // Order matters: role data overwrites same-named base params, and uid and login_account
        // below overwrite both.
        req.putAll((JSONObject) JSON.toJSON(data));
        GameUser user = GameUSDK.getInstance().getGameUser();
        req.put("uid", user.getUid());
        req.put("login_account", user.getUname());
        // The JSON round-trip turns every value into a string; for example, dataType 1003 becomes
        // "1003".
        HashMap<String, String> reqMap = JSON.parseObject(req.toJSONString(), new TypeReference<HashMap<String, String>>() {
        });
        // Channel fields are added last with an fx_ prefix, so they can replace same-named keys.
        GameUChannel.wrapperChannelData(reqMap);

        // The post is asynchronous and nothing is passed back to the caller.
        new HttpTask(context).post(URL_REPORT_GAME_DATA, reqMap, new GameSDKCallback() {
            @Override
            public void onSuccess(String data, String msg) {
                Logger.i("reportGameData success");
            }

            @Override
            public void onError(int code, String msg) {
                Logger.e("reportGameData error, code:" + code + ",msg:" + msg);
            }

            @Override
            public void onNetError(String msg) {
                Logger.e("reportGameData net error:" + msg);
            }
        });
    }
}
