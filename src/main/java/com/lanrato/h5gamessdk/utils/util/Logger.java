/*
 * Writes log lines under a fixed tag, gated by a global on/off switch and a minimum level. A call
 * prints only when DEBUG is true and its level is at or above LOG_LEVEL.
 */
package com.lanrato.h5gamessdk.utils.util;

import android.util.Log;

/**
 * Log打印
 */
public class Logger {

    public static final String TAG = "37SDK";
    // 是否输出
    private static boolean DEBUG = true;
    // open the level
    private static int LOG_LEVEL = Log.INFO;

    public Logger() {
    }

    /**
     * 控制是否打印log
     *
     * @param debug
     */
    public static void setDebug(boolean debug) {
        DEBUG = debug;
    }

    /**
     * 控制打印的log等级
     *
     * @param logLevel log等级
     */
    public static void setDebugLevel(int logLevel) {
        LOG_LEVEL = logLevel;
    }

    public static void v(String msg) {
        if (!DEBUG || LOG_LEVEL > Log.VERBOSE) return;
        Log.v(TAG, msg);
    }

    public static void d(String msg) {
        if (!DEBUG || LOG_LEVEL > Log.DEBUG) return;
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        if (!DEBUG || LOG_LEVEL > Log.INFO) return;
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        if (!DEBUG || LOG_LEVEL > Log.WARN) return;
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        if (!DEBUG || LOG_LEVEL > Log.ERROR) return;
        Log.e(TAG, msg);
    }

}
