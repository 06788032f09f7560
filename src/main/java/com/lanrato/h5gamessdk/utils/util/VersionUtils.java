/*
 * Checks whether the device's API level is at least the given level.
 */
package com.lanrato.h5gamessdk.utils.util;

import android.os.Build;

/**
 * 系统版本判断
 */
public class VersionUtils {

    public static boolean isUpOrEqualVersion(int version) {
        return Build.VERSION.SDK_INT >= version;
    }
}
