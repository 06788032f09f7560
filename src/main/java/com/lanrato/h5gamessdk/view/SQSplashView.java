/*
 * A full-screen, non-cancelable dialog that shows messages one per line plus a tip line, and
 * closes itself splashTime milliseconds after show. setSplashTime must be called before show,
 * because show reads the value when it posts the close. Each show posts its own delayed closeTask
 * on the main looper.
 */
package com.lanrato.h5gamessdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrato.h5gamessdk.utils.util.ResourceMan;

import java.util.List;

/**
 * 服务端下发的闪屏（如健康游戏忠告）：全屏显示文字，到时间后自动关闭
 */
public class SQSplashView extends Dialog {

    /**
     * In milliseconds; the default is 3000.
     */
    private long splashTime = 3000;
    private TextView tvMsgs;
    private TextView tvTips;

    private final Runnable closeTask = new Runnable() {
        @Override
        public void run() {
            // The dialog may already be closed when the delay ends; the check skips a second
            // dismiss.
            if (isShowing()) {
                dismiss();
            }
        }
    };

    public SQSplashView(Context context) {
        super(context, ResourceMan.getStyleId(context, "GameSDKCommonDialog"));
        setContentView(ResourceMan.getLayoutId(context, "sq_h5_sdk_splash_layout"));
        // Set after setContentView so the window covers the whole screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setCancelable(false);
        tvMsgs = (TextView) findViewById(ResourceMan.getResourceId(context, "tv_splash_msgs"));
        tvTips = (TextView) findViewById(ResourceMan.getResourceId(context, "tv_splash_tips"));
    }

    public void setSplashTime(long splashTime) {
        this.splashTime = splashTime;
    }

    /**
     * 每条消息一行
     */
    public void setMsgs(List<String> msgs) {
        // Messages are joined with "\n": ["a", "b"] shows as two lines.
        tvMsgs.setText(TextUtils.join("\n", msgs));
    }

    public void setTips(String tips) {
        tvTips.setText(tips);
    }

    @Override
    public void show() {
        super.show();
        // Posting to the main looper runs the dismiss on the UI thread after the delay.
        new Handler(Looper.getMainLooper()).postDelayed(closeTask, splashTime);
    }
}
