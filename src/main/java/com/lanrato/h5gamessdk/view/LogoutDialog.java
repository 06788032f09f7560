/*
 * A non-cancelable confirmation dialog with a confirm button and a cancel button. Each click first
 * dismisses the dialog and then reports the choice to the Callback, so the dialog is already gone
 * when the callback runs. The callback must not be null, because onClick calls it without a check.
 */
package com.lanrato.h5gamessdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.lanrato.h5gamessdk.utils.util.ResourceMan;

/**
 * 退出登录确认框：确定走 onConfirm，取消走 onCancel
 */
public class LogoutDialog extends Dialog implements View.OnClickListener {

    /**
     * The fields are kept so onClick can tell the two buttons apart by identity.
     */
    private View btnConfirm;
    private View btnCancel;
    private Callback callback;

    public LogoutDialog(Activity activity, Callback callback) {
        super(activity, ResourceMan.getStyleId(activity, "GameSDKCommonDialog"));
        this.callback = callback;
        setContentView(ResourceMan.getLayoutId(activity, "sq_h5_sdk_logout_dialog"));
        setCancelable(false);
        btnConfirm = findViewById(ResourceMan.getResourceId(activity, "btn_logout_confirm"));
        btnCancel = findViewById(ResourceMan.getResourceId(activity, "btn_logout_cancel"));
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v == btnConfirm) {
            callback.onConfirm();
        } else if (v == btnCancel) {
            callback.onCancel();
        }
    }

    public interface Callback {
        void onConfirm();

        void onCancel();
    }
}
