/*
 * Sends a form POST through NetworkUtils and maps the JSON reply to one GameSDKCallback outcome.
 * Null parameter values are dropped before sending. The raw body is parsed with fastjson, and its
 * code field chooses between success and error. A transport failure goes to onNetError with a
 * fixed message.
 */
package com.game.usdk.xutils.http;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanrato.h5gamessdk.net.NetworkCallback;
import com.lanrato.h5gamessdk.net.NetworkUtils;
import com.lanrato.h5gamessdk.utils.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 表单 POST，应答形如 {"code":1,"msg":"..","data":{..}}
 */
public class HttpTask<T> {
    private Context context;

    public HttpTask(Context context) {
        this.context = context;
    }

    public void post(final String url, HashMap<String, String> params, final GameSDKCallback callback) {
        Logger.d("HttpTask post " + url + " " + params);
        // NetworkUtils can't send a null value (pay puts the order's child game id even when unset): left out
        HashMap<String, Object> form = new HashMap<String, Object>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                form.put(entry.getKey(), entry.getValue());
            }
        }
        NetworkUtils.getInstance(context).post(url, form, new NetworkCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.d("HttpTask " + url + " => " + result);
                JSONObject resp;
                try {
                    // A body that is not JSON, or that parses to null, is reported as error -1 and
                    // is not thrown.
                    resp = JSON.parseObject(result);
                } catch (Exception e) {
                    resp = null;
                }
                if (resp == null) {
                    callback.onError(-1, "数据异常");
                } else if (resp.getIntValue("code") == 1) {
                    // data is passed on as text, so {"code":1,"data":{"uid":"7"}} delivers the
                    // string {"uid":"7"}.
                    callback.onSuccess(resp.getString("data"), resp.getString("msg"));
                } else {
                    // getIntValue gives 0 for a missing code, so {"msg":"x"} yields onError(0,
                    // "x"), while {"code":2,"msg":"x"} yields onError(2, "x").
                    callback.onError(resp.getIntValue("code"), resp.getString("msg"));
                }
            }

            @Override
            public void onFailure() {
                callback.onNetError("网络异常，请检查网络");
            }
        });
    }
}
