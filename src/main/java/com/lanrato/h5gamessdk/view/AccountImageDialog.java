/*
 * A dialog that shows a new account name and password, with an optional reminder line. Only its
 * confirm button closes it. The constructor resolves every view by resource name through
 * ResourceMan, so the layout must define those ids. Callers fill it with setAccountInfo and
 * setTipsState and then call showDialog, which does nothing while the dialog is already showing.
 */
package com.lanrato.h5gamessdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lanrato.h5gamessdk.utils.util.ResourceMan;

/**
 * 游客登录后展示新生成的账号和密码
 */
public class AccountImageDialog extends Dialog implements View.OnClickListener {

    private TextView tvAccount;
    private TextView tvPwd;
    private TextView tvTips;

    public AccountImageDialog(Context context) {
        super(context, ResourceMan.getStyleId(context, "GameSDKCommonDialog"));
        setContentView(ResourceMan.getLayoutId(context, "sq_h5_sdk_account_dialog"));
        // The back key and outside touches do not close it; only onClick dismisses.
        setCancelable(false);
        tvAccount = (TextView) findViewById(ResourceMan.getResourceId(context, "tv_account_name"));
        tvPwd = (TextView) findViewById(ResourceMan.getResourceId(context, "tv_account_pwd"));
        tvTips = (TextView) findViewById(ResourceMan.getResourceId(context, "tv_account_tips"));
        findViewById(ResourceMan.getResourceId(context, "btn_account_confirm")).setOnClickListener(this);
    }

    public void showDialog() {
        if (!isShowing()) {
            show();
        }
    }

    public void setAccountInfo(String account, String pwd) {
        tvAccount.setText(account);
        tvPwd.setText(pwd);
    }

    /**
     * 1：显示“请牢记账号密码”提示；其他值：不显示提示
     */
    public void setTipsState(int state) {
        // Any value other than 1 uses GONE, so the line also takes no space.
        tvTips.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
