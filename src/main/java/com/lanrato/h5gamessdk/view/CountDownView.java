/*
 * A text button that counts down 60 seconds after a code is sent and cannot be clicked during the
 * countdown. prepareCountDownTime must run before startCountDownTime, because timer stays null
 * until then. Starting disables the view; onFinish re-enables it with the retry text.
 */
package com.lanrato.h5gamessdk.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 获取短信验证码按钮：发送成功后倒计时，倒计时期间不可点击
 */
public class CountDownView extends TextView {

    /**
     * Total length; the timer below ticks every 1000 ms.
     */
    private static final long COUNT_DOWN_MILLIS = 60 * 1000;

    private CountDownTimer timer;

    public CountDownView(Context context) {
        super(context);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 取消上一次的倒计时，准备新的 60 秒倒计时
     */
    public void prepareCountDownTime() {
        if (timer != null) {
            // Cancelling the old timer keeps two timers from writing the text at once.
            timer.cancel();
        }
        timer = new CountDownTimer(COUNT_DOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Remaining milliseconds are rounded up: 59,400 ms shows 60 and 1 ms shows 1, so
                // the label never shows 0.
                setText((millisUntilFinished + 999) / 1000 + "秒后重发");
            }

            @Override
            public void onFinish() {
                setText("重新获取");
                setEnabled(true);
            }
        };
    }

    public void startCountDownTime() {
        setEnabled(false);
        timer.start();
    }
}
