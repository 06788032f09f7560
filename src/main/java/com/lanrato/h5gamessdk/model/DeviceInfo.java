/*
 * Builds the JSON string of device details that the H5 page reads.
 */
package com.lanrato.h5gamessdk.model;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供给 H5 页面的设备信息
 */
public class DeviceInfo {

    public String getDeviceInfo() {
        JSONObject object = new JSONObject();
        try {
            // The device code stays empty until UserInformation.initCellPhoneInfo has run.
            object.put("device_code", UserInformation.getInstance().getData_device_code());
            object.put("brand", Build.BRAND);
            object.put("model", Build.MODEL);
            object.put("os", "android");
            object.put("os_version", Build.VERSION.RELEASE);
            object.put("sdk_int", Build.VERSION.SDK_INT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
