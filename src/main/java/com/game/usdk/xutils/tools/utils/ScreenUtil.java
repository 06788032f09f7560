/*
 * Reports the activity's display size in pixels. getInStance builds a new wrapper on every call,
 * and each getter reads fresh DisplayMetrics. Values therefore reflect the display at call time,
 * for example after a rotation.
 */
package com.game.usdk.xutils.tools.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕像素尺寸
 */
public class ScreenUtil {
    private Activity activity;

    private ScreenUtil(Activity activity) {
        this.activity = activity;
    }

    public static ScreenUtil getInStance(Activity activity) {
        return new ScreenUtil(activity);
    }

    private DisplayMetrics getMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public int getPxWidth() {
        return getMetrics().widthPixels;
    }

    public int getPxHeight() {
        return getMetrics().heightPixels;
    }
}
