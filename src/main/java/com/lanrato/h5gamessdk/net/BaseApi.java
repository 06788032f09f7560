/*
 * Base for API classes that send requests through the shared NetworkUtils client and turn its raw
 * string callbacks into typed results. Each instance builds one header map in its constructor and
 * attaches it to every get or post it issues, passing itself as the callback. A delivered body
 * goes to onSuccess, which hands it to the subclass's onDealSuccess. A transport failure goes to
 * the error callback given at construction.
 */
package com.lanrato.h5gamessdk.net;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseApi implements NetworkCallback<String> {

    private static final String PLATFORM = "platform";
    private static final String AGENT = "agent";

    private static final String VERSION_CODE = "versionCode";
    private static final String VERSION_NAME = "versionName";
    private static final int SUCCESS = 1;

    private Map<String, String> mHeader;
    private Context mContext;
    protected NetworkErrorCallback mErrorCallBack;

    public BaseApi(Context context, NetworkErrorCallback callBack) {
        mContext = context;
        this.mErrorCallBack = callBack;

        // Built once per instance and reused for every request, so the platform and agent headers
        // go out with each call; agent joins the device model and the OS release with a slash.
        mHeader = new HashMap<>();
        mHeader.put(PLATFORM, "android");
        mHeader.put(AGENT, Build.MODEL + "/" + Build.VERSION.RELEASE);
    }

    protected void get(String url) {
        NetworkUtils.getInstance(mContext).get(url, mHeader, null, this);
    }

    protected void get(String url, Map<String, Object> params) {
        NetworkUtils.getInstance(mContext).get(url, mHeader, params, this);
    }

    protected void post(String url) {
        NetworkUtils.getInstance(mContext).post(url, mHeader, null, this);
    }

    protected void post(String url, Map<String, Object> params) {
        NetworkUtils.getInstance(mContext).post(url, mHeader, params, this);
    }

    protected void post(String url, Map<String, Object> params, byte[] data) {
        NetworkUtils.getInstance(mContext).post(url, mHeader, params, data, this);
    }

    private String getMessage(String data) {
        String msg = "";
        try {
            JSONObject object = new JSONObject(data);
            msg = object.optString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * Any HTTP response that yields a body lands here, so result is always SUCCESS; subclasses
     * that need the server's own status read it with getServerResponseCode.
     */
    @Override
    public void onSuccess(String data) {
        onDealSuccess(SUCCESS, data);
    }

    public abstract void onDealSuccess(int result, String data);

    @Override
    public void onFailure() {
        mErrorCallBack.onNetworkError();
    }

    /**
     * Returns -1 when the text is not a JSON object, 0 when it has no numeric result field, and
     * otherwise that field, so {"result":1} gives 1.
     */
    protected int getServerResponseCode(String serverResponse){
        int resultCode = -1;
        try {
            JSONObject object = new JSONObject(serverResponse);
            resultCode = object.optInt("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultCode;
    }
}
