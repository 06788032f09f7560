/*
 * A blocking progress dialog: neither the back key nor an outside touch closes it, so whoever
 * shows it must dismiss it.
 */
package com.lanrato.h5gamessdk.view;

import android.app.Activity;
import android.app.Dialog;

import com.lanrato.h5gamessdk.utils.util.ResourceMan;

/**
 * 网络请求和网页加载时的进度框，默认不可取消
 */
public class SDKProgressDialog extends Dialog {

    public SDKProgressDialog(Activity activity) {
        super(activity, ResourceMan.getStyleId(activity, "GameSDKCommonDialog"));
        setContentView(ResourceMan.getLayoutId(activity, "sq_h5_sdk_progress_dialog"));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }
}
