/*
 * Routes leveled log calls to android.util.Log under one fixed tag. Each public method, whether it
 * takes a message, a throwable or both, funnels into logMsg with its level. logMsg checks the
 * shared DEBUG switch set by showLog and puts the caller's tag inside the message text.
 */
package com.lanrato.h5gamessdk.utils.util;

import android.util.Log;

public final class LogHelper {
    /**
     * The switch starts on, so every level prints until showLog(false) is called; it covers all
     * levels alike.
     */
    private static boolean DEBUG = true;
    private static final int LOG_VISIBLE = Log.VERBOSE;
    /**
     * logMsg matches Log.ASSERT only to print nothing; no public method passes this level.
     */
    private static final int LOG_INVISIBLE = Log.ASSERT;
    public static final String LOG_TAG = "37SDK";

    /**
     * 控制是否打印log
     */
    public static void showLog(boolean isShowLog) {
        DEBUG = isShowLog;
    }

    public static void v(String tag, String msg) {
        v(tag, msg, null);
    }

    public static void v(String tag, String msg, Throwable e) {
        logMsg(tag, msg, LOG_VISIBLE, e);
    }

    public static void d(String tag, String msg) {
        d(tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable e) {
        logMsg(tag, msg, Log.DEBUG, e);
    }

    public static void i(String tag, String msg) {
        i(tag, msg, null);
    }

    public static void i(String tag, String msg, Throwable e) {
        logMsg(tag, msg, Log.INFO, e);
    }

    public static void w(String tag, String msg) {
        w(tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable e) {
        logMsg(tag, msg, Log.WARN, e);
    }

    /**
     * An empty message is passed, so the output ends in ":  []" after the throwable's text.
     */
    public static void w(String tag, Throwable e) {
        w(tag, "", e);
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable e) {
        logMsg(tag, msg, Log.ERROR, e);
    }

    public static void e(String tag, Throwable e) {
        e(tag, "", e);
    }

    /**
     * The caller's tag is wrapped as "---tag---". With a throwable, the line adds the throwable's
     * toString and then the message in brackets: tag "Pay", message "fail" and an IOException give
     * "---Pay---java.io.IOException:  [fail]". Only toString is logged, not the stack trace.
     */
    private static void logMsg(String tag, String msg, int level, Throwable e) {
        switch (level) {
            // LOG_VISIBLE equals Log.VERBOSE, so the v methods land in this case.
            case LOG_VISIBLE:
                if (DEBUG) {
                    if (e != null) {
                        Log.v(LOG_TAG, "---" + tag + "---" + e.toString() + ":  [" + msg + "]");
                    } else {
                        Log.v(LOG_TAG, "---" + tag + "---" + msg);
                    }
                }
                break;
            case Log.DEBUG:
                if (DEBUG) {
                    if (e != null) {
                        Log.d(LOG_TAG, "---" + tag + "---" + e.toString() + ":  [" + msg + "]");
                    } else {
                        Log.d(LOG_TAG, "---" + tag + "---" + msg);
                    }
                }
                break;
            case Log.INFO:
                if (DEBUG) {
                    if (e != null) {
                        Log.i(LOG_TAG, "---" + tag + "---" + e.toString() + ":  [" + msg + "]");
                    } else {
                        Log.i(LOG_TAG, "---" + tag + "---" + msg);
                    }
                }
                break;
            case Log.WARN:
                if (DEBUG) {
                    if (e != null) {
                        Log.w(LOG_TAG, "---" + tag + "---" + e.toString() + ":  [" + msg + "]");
                    } else {
                        Log.w(LOG_TAG, "---" + tag + "---" + msg);
                    }
                }
                break;
            case Log.ERROR:
                if (DEBUG) {
                    if (e != null) {
                        Log.e(LOG_TAG, "---" + tag + "---" + e.toString() + ":  [" + msg + "]");
                    } else {
                        Log.e(LOG_TAG, "---" + tag + "---" + msg);
                    }
                }
                break;
            case LOG_INVISIBLE:
                break;
        }
    }
}
