// Stand-in for the JRTT analytics SDK's TeaAgent: reports nothing, keeps what it is given (getters are for tests).
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

public class TeaAgent {

    private static final String TAG = "TeaAgent";

    private static TeaConfig config;
    private static boolean debug;
    private static boolean resumed;
    private static String userUniqueID;

    public static void init(TeaConfig teaConfig) {
        config = teaConfig;
        Log.i(TAG, "init aid=" + teaConfig.getAid() + ", appName=" + teaConfig.getAppName()
                + ", channel=" + teaConfig.getChannel());
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void onResume(Context context) {
        resumed = true;
    }

    public static void onPause(Context context) {
        resumed = false;
    }

    public static void setUserUniqueID(String id) {
        userUniqueID = id;
    }

    public static TeaConfig getConfig() {
        return config;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isResumed() {
        return resumed;
    }

    public static String getUserUniqueID() {
        return userUniqueID;
    }
}
