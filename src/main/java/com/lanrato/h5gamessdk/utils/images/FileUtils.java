/*
 * Checks write-storage permission through PermissionManager and starts a request when it is
 * missing.
 */
package com.lanrato.h5gamessdk.utils.images;

import android.Manifest;
import android.app.Activity;

import com.lanrato.h5gamessdk.manager.PermissionManager;

/**
 * 文件相关工具
 */
public class FileUtils {

    /**
     * 没有存储权限时通过 PermissionManager 申请
     *
     * @return 是否已有存储权限
     */
    public static boolean hasPemission(Activity activity) {
        PermissionManager permissionManager = PermissionManager.getInstance(activity);
        if (permissionManager.lacksPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // false means a request is now pending, so the caller should retry after the user
            // answers.
            permissionManager.requestPermissions();
            return false;
        }
        return true;
    }
}
