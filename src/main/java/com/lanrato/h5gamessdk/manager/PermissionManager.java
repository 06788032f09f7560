/*
 * Requests storage-write and phone-state permissions for whichever activity was last passed to
 * getInstance. requestPermissions shows a toast when any of them is missing and then asks the
 * system for the whole list with request code 0. hasAllPermissionsGranted checks the int results
 * the system delivers for that request.
 */
package com.lanrato.h5gamessdk.manager;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.lanrato.h5gamessdk.utils.util.CommonUtils;

/**
 * 权限管理类
 */

public class PermissionManager {

    public static String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };
    public static final int PERMISSION_REQUEST_CODE = 0;

    private static PermissionManager instance;
    private Activity activity;

    /**
     * Each call replaces the held activity, so checks and requests always use the most recent
     * caller.
     */
    public static PermissionManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new PermissionManager(activity);
        }
        instance.activity = activity;
        return instance;
    }

    private PermissionManager(Activity activity) {
        this.activity = activity;
    }


    public void requestPermissions() {
        Log.i("37SDK", "requestPermissions:" + PERMISSIONS);
        // The request is made even when every permission is already granted; only the toast
        // depends on this check.
        if (lacksPermissions(PERMISSIONS)) {
        	  CommonUtils.showToast(activity, "请开启文件相关权限");
        }
        // 请求权限
        ActivityCompat.requestPermissions(activity, PERMISSIONS, PERMISSION_REQUEST_CODE);
    }


    /**
     * Returns false on the first denied entry; an empty results array returns true.
     */
    public boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True as soon as one permission is not granted; with no arguments it returns false.
     */
    public boolean lacksPermissions(String... permissions) {
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    public boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) !=
                PackageManager.PERMISSION_GRANTED;
    }

    public void initPermissions() {
        requestPermissions();
    }

}
