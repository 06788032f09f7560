/*
 * Checks and requests the external-storage and phone-state runtime permissions for an Activity
 * through one shared instance. getInstance rebinds that instance to the Activity passed most
 * recently, and requestPermissions uses that Activity both for a toast when any listed permission
 * is missing and as the target of the system request with code 0. The granted check returns true
 * below Android M; otherwise it uses the platform check or the support PermissionChecker, chosen
 * by the app's target SDK.
 */
package com.game.usdk.xutils.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;

import com.lanrato.h5gamessdk.utils.util.Logger;
import com.lanrato.h5gamessdk.utils.util.CommonUtils;

public class PermissionManager {

    public static final int PERMISSION_REQUEST_CODE_INIT = 0;
    /**
     * Created lazily and without synchronization; one instance serves every caller.
     */
    private static PermissionManager instance;
    private Activity activity;

    private static final String TAG = "PermissionManager";

    //动态权限
    public static String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};

    private PermissionManager(Activity act) {
        this.activity = act;
    }

    public static PermissionManager getInstance(Activity act) {
        if (instance == null) {
            instance = new PermissionManager(act);
        }
        // Reassigned even when the instance already exists, so later checks and requests target
        // the Activity passed last rather than the first one.
        instance.activity = act;
        return instance;
    }

    public void initPermissions() {
        requestPermissions();
    }

    /**
     * 请求所需要的权限
     */
    public void requestPermissions() {
        //判断是否开启了权限，1.未开启，请求权限
        if (lacksPermissions(PERMISSIONS)) {
            // Only a hint to the user; the system request below runs whether or not anything is
            // missing.
            CommonUtils.showToast(activity, "请开启必要权限");
        }
        //请求权限
        requestRealPermissions(activity, PERMISSIONS, PERMISSION_REQUEST_CODE_INIT);
    }

    /**
     * 判断是否拥有需要的权限
     */
    public boolean hasAllPermissionsGranted(int[] grantResults) {
        // Any single denial returns false, and an empty array yields true.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 只要有一个权限没有被授予, 则直接返回 true
     *
     * @param permissions 权限列表
     * @return 如果所有权限都已授予, 则返回 false, 否则返回 true
     */
    public boolean lacksPermissions(String... permissions) {
        // Stops at the first missing permission; e.g. if the first of three is denied, the other
        // two are never checked.
        boolean lack = false;
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                lack = true;
                break;
            }
        }
        return lack;
    }

    /**
     * 判断是否缺少权限
     */
    public boolean lacksPermission(String permission) {
        return !selfPermissionGranted(activity, permission);
    }

    /**
     * 判断是否已授予权限
     */
    public static boolean selfPermissionGranted(Context context, String permission) {
        // For Android < Android M, self permissions are always granted.
        boolean result = true;
        // Below M, permissions are granted at install time, so result keeps its initial true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Apps targeting below M run in compatibility mode, where Context#checkSelfPermission
            // reports granted; PermissionChecker also accounts for permissions revoked through
            // app-ops.
            if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                // targetSdkVersion >= Android M, we can
                // use Context#checkSelfPermission
                result = context.checkSelfPermission(permission)
                        == PackageManager.PERMISSION_GRANTED;
            } else {
                // targetSdkVersion < Android M, we have to use PermissionChecker
                result = PermissionChecker.checkSelfPermission(context, permission)
                        == PermissionChecker.PERMISSION_GRANTED;
            }
        }
        Logger.d("permission：" + permission + " granted: " + result);
        return result;
    }

    /**
     * 请求权限兼容低版本
     *
     * @param context     上下文
     * @param permission  权限数组
     * @param requestCode 请求码
     */
    public void requestRealPermissions(Activity context, String[] permission, int requestCode) {
        ActivityCompat.requestPermissions(context, permission, requestCode);
    }


}
