/*
 * Checks read and write external storage at runtime on Android 6.0 and above, and requests both at
 * once if either is missing.
 */
package com.lanrato.h5gamessdk.utils.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 图片相关工具
 */
public class BitmapUtils {

    /**
     * The activity's onRequestPermissionsResult gets this code after the user answers.
     */
    private static final int REQUEST_CODE_STORAGE = 101;

    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Android 6.0 及以上缺少存储权限时发起申请
     *
     * @return 是否已有存储权限
     */
    public static boolean checkAndRequestPermissionAbove23(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below API 23 permissions are granted at install time, so no check is made.
            return true;
        }
        for (String permission : STORAGE_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, REQUEST_CODE_STORAGE);
                // Returns at the first missing permission. false means the answer comes later, not
                // that access was refused.
                return false;
            }
        }
        return true;
    }
}
