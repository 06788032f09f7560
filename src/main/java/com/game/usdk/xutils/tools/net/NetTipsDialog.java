/*
 * Builds a two-button confirmation dialog in code, with a centered title and message TextView, and
 * runs a caller-supplied callback only when the positive button is pressed. The constructor
 * creates the AlertDialog at once, so setTitle and setMsg can change the text views afterwards.
 * show displays the dialog, then restyles its buttons and title divider. The default texts ask the
 * user to confirm logging out of the current account. The negative button has no listener, so it
 * only dismisses the dialog and never calls back.
 */
package com.game.usdk.xutils.tools.net;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class NetTipsDialog {
    private AlertDialog dialog;
    private TextView titleTextView;
    private TextView msgTextView;

    /**
     * May be null; the positive-button handler checks it before calling onConfirm.
     */
    private final Callback callback;

    public interface Callback {
        void onConfirm();
    }

    public NetTipsDialog(Activity context, Callback callback) {
        this.callback = callback;
        initDialog(context);
    }

    /**
     * The Builder constructor that takes a theme needs API 11, hence the annotation. Both text
     * views are kept in fields because setTitle and setMsg edit them after the dialog is built.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initDialog(final Activity context) {
        titleTextView = new TextView(context);
        titleTextView.setText("温馨提示");
        titleTextView.setPadding(10, 35, 10, 10);
        titleTextView.setTextColor(Color.DKGRAY);
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setTextSize(23);

        msgTextView = new TextView(context);
        msgTextView.setText("您确定要退出当前帐号吗？");
        msgTextView.setTextColor(Color.DKGRAY);
        msgTextView.setPadding(10, 35, 10, 10);
        msgTextView.setGravity(Gravity.CENTER);
        msgTextView.setTextSize(16);

        dialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
                .setView(msgTextView)// 自定义dialog
                .setCustomTitle(titleTextView)
                .setPositiveButton("确 定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Dismisses before onConfirm runs, so the dialog is already
                                // closing when the callback executes.
                                dialog.dismiss();
                                if (callback != null) {
                                    callback.onConfirm();
                                }
                            }
                        })
                .setNegativeButton("取 消", null).create();
    }

    @SuppressLint("SetTextI18n")
    public void setTitle(String title) {
        if (titleTextView != null) {
            // A null or empty title hides the title view instead of leaving blank space; a later
            // non-empty title makes it visible again.
            if (TextUtils.isEmpty(title)) {
                titleTextView.setVisibility(View.GONE);
            } else {
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText("" + title);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    public void setMsg(String msg) {
        if (msgTextView != null) {
            // Concatenation turns a null msg into the literal text null.
            msgTextView.setText("" + msg);
        }
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
            //getButton一定要放在show后面
            Button mPositiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            mPositiveButton.setTextSize(18);
            mPositiveButton.setTextColor(Color.rgb(40, 141, 254));

            Button mNegativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            mNegativeButton.setTextSize(18);
            mNegativeButton.setTextColor(Color.rgb(40, 141, 254));

            // The divider is looked up by its framework id name. If that id is absent the lookup
            // gives null, and the resulting exception is caught and printed, leaving the dialog
            // shown with its default divider.
            try {
                Context context = dialog.getContext();
                int dividerID = context.getResources().getIdentifier("android:id/titleDivider", null, null);
                //获取titleDivider,背景设置透明
                View divider = dialog.findViewById(dividerID);
                divider.setBackgroundColor(Color.TRANSPARENT);
                divider.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
