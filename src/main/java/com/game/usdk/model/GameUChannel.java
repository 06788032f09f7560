/*
 * Holds channel attribution fields read from channel.cfg and copies them into request maps.
 */
package com.game.usdk.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.game.usdk.manager.DataReportManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 渠道信息，读自 channel.cfg
 */
public class GameUChannel {
    /**
     * Fields default to empty strings, so keys missing from channel.cfg are sent as empty values.
     */
    public String pt_code = "";
    public String referer = "";
    public String referer_type = "";
    public String referer_param = "";
    public String ad_type = "";
    public String ad_param = "";
    public String bid = "";
    public String lid = "";
    public String pt_type = "";
    public String c_game_id = "";

    /**
     * 把渠道信息以 fx_ 前缀加入请求参数
     */
    public static void wrapperChannelData(HashMap<String, String> reqMap) {
        // Each field becomes a key with an fx_ prefix, for example pt_code becomes fx_pt_code;
        // existing keys with those names are replaced.
        JSONObject channel = (JSONObject) JSON.toJSON(DataReportManager.getInstance().getGameChannel());
        for (Map.Entry<String, Object> entry : channel.entrySet()) {
            reqMap.put("fx_" + entry.getKey(), String.valueOf(entry.getValue()));
        }
    }
}
