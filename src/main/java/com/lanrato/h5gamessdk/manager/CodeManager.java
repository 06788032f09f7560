/*
 * Sends the two phone verification requests: asking the server to text a code to a phone number,
 * and checking a code the user typed. Each method builds a Bundle of form fields, wraps it in a
 * HttpRequestEntity and a RequestModel with its endpoint, and passes it to DoRequestUtils with a
 * DataCallback. That callback reads the JSON "code" field, where 1 means success, shows toasts on
 * the given activity, and ends in the caller's SDKCallback through onFinished or onFailure.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.h5gamessdk.callback.DataCallback;
import com.lanrato.h5gamessdk.model.HttpRequestEntity;
import com.lanrato.h5gamessdk.model.RequestModel;
import com.lanrato.h5gamessdk.net.DoRequestUtils;
import com.lanrato.h5gamessdk.utils.util.CommonUtils;
import com.lanrato.h5gamessdk.utils.util.EncUtil;
import com.lanrato.h5gamessdk.utils.util.LogHelper;
import com.lanrato.h5gamessdk.utils.util.ResourceMan;
import com.lanrato.h5gamessdk.utils.util.SDKUtil;
import com.lanrato.h5gamessdk.utils.util.StringVerifyUtil;

import org.json.JSONObject;

public class CodeManager {
    public static final String TAG = "CodeManager";
    private static CodeManager instance = null;

    /**
     * Double-checked locking creates the singleton once; later calls skip the lock.
     */
    public static CodeManager getInstance() {
        if (instance == null) {
            synchronized (CodeManager.class) {
                if (instance == null) {
                    instance = new CodeManager();
                }
            }
        }
        return instance;
    }

    private CodeManager() {
    }

    /**
     * 获取短信验证码
     */
    public void getSMSCode(final Activity activity, String imgCode, String encPhone, final SDKCallback callback) {
        // A missing "code" reads as 0 and takes the failure path. Example: {"code":1,"msg":"sent"}
        // shows the localized success toast and calls onFinished("sent"). {"code":0} falls back to
        // the localized failure text, toasts it and calls onFailure.
        DataCallback<JSONObject> dataCallback = new DataCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject jsonObject) {
                try {
                    LogHelper.i(TAG, "getSMSCode paramObject:"+ jsonObject.toString());
                    int state = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg", activity.getString(ResourceMan.getStringId(activity, "sq_h5_sdk_get_verify_code_fail")));
                    if (state == 1) {
                        String successMsg = activity.getString(ResourceMan.getStringId(activity, "sq_h5_sdk_get_verify_code_success"));
                        SDKUtil.showToastByData(activity, successMsg);
                        callback.onFinished(msg);
                    } else {
                        SDKUtil.showToastByData(activity, msg);
                        callback.onFailure();
                    }
                } catch (Exception e) {
                    // If handling throws, the exception is only printed and neither SDKCallback
                    // method runs.
                    e.printStackTrace();
                }
            }

            @Override
            public void callbackError(String msg) {
                if (StringVerifyUtil.isNotEmpty(msg)) {
                    SDKUtil.showToastByData(activity, msg);
                }
                callback.onFailure();
            }
        };

        // Milliseconds from CommonUtils as a string, sent with the image code.
        String timestamp = CommonUtils.getSystemTimeMillis();
        Bundle bodyParams = new Bundle();
        // The phone value is passed through EncUtil.enc before it is sent.
        bodyParams.putString("phone", EncUtil.enc(encPhone));
        bodyParams.putString("st", "1");
        bodyParams.putString("img_code", imgCode);
        bodyParams.putString("timestamp", timestamp);
        bodyParams.putString("ajax", "1");

        HttpRequestEntity requestEntity = new HttpRequestEntity(bodyParams);
        RequestModel requestModel = new RequestModel("https://sdk.example/index.php?c=api-phone_login&a=act_send_phone_code", activity, requestEntity);
        // The DataCallback above gets the outcome; this method returns before the response
        // arrives.
        DoRequestUtils.doRequest(activity, dataCallback, requestModel);
    }

    /**
     * 校验短信验证码
     */
    public void checkSMSCode(final Activity activity, String code, String encPhone, final SDKCallback callback) {

        DataCallback<JSONObject> dataCallback = new DataCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject jsonObject) {
                try {
                    LogHelper.d(TAG, "checkSMSCode paramObject:"+ jsonObject.toString());
                    // This response code shadows the method's code parameter, which holds the
                    // user-entered SMS code sent as phone_code.
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg", activity.getString(ResourceMan.getStringId(activity, "sq_h5_sdk_check_verify_code_fail")));
                    // Success shows no toast and only passes the server message, or the localized
                    // check failure text, to onFinished.
                    if (code == 1) {
                        callback.onFinished(msg);
                    } else {
                        // Here onFailure runs before the toast, the reverse of getSMSCode.
                        callback.onFailure();
                        SDKUtil.showToastByData(activity, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callbackError(String msg) {
                if (StringVerifyUtil.isNotEmpty(msg)) {
                    SDKUtil.showToastByData(activity, msg);
                }
                callback.onFailure();
            }
        };
        // Unlike getSMSCode, this body carries no timestamp or flag fields.
        Bundle bodyParams = new Bundle();
        bodyParams.putString("phone_account", EncUtil.enc(encPhone));
        bodyParams.putString("phone_code", code);
        HttpRequestEntity requestEntity = new HttpRequestEntity(bodyParams);
        RequestModel requestModel = new RequestModel("https://sdk.example/register.php?action=act_verify_phone", activity, requestEntity);
        DoRequestUtils.doRequest(activity, dataCallback, requestModel);
    }


}
