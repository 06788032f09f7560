/*
 * Runs an app-update prompt as a modal dialog that downloads through a Downloader and switches
 * among three panes: the initial update button, a downloading pane with a spinning image and a
 * progress bar, and a finished pane. Every Downloader callback funnels into handleState, which
 * picks the visible pane, starts or stops the rotation and writes the progress kept in mProgress.
 * Views and the Downloader are built in onCreate, so setUpdateMsg and setUpdateUrl take effect
 * only after the dialog is created. Taps on the update or finish button call down() on the
 * Downloader.
 */
package com.game.usdk.weidget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.usdk.xutils.tools.download.DownloadListener;
import com.game.usdk.xutils.tools.download.Downloader;
import com.lanrato.h5gamessdk.utils.util.Logger;
import com.lanrato.h5gamessdk.utils.util.CommonUtils;
import com.game.usdk.xutils.tools.utils.ResUtil;

public class GameUSDKUpdateDialog extends Dialog implements View.OnClickListener {

    private View rootView;
    private View closeBtn;
    private Button updateBtn;
    private Button updateFinishBtn;
    private TextView title;
    private TextView msgView;
    private Context mContext;

    private View updateInitView;
    private View updateDownloadingView;
    private View updateFinishView;
    private View updateTips;
    private View imgOuterView;
    private View updateProgressLayout;
    private TextView updateProgressText;
    private ProgressBar updateProgress;

    /**
     * Never changed in this class, so the dialog stays non-cancelable and the close icon stays
     * hidden.
     */
    private boolean isForce = true;
    private int mProgress = 0;
    /**
     * Set when handleState starts the rotation and cleared when handleState cancels it.
     */
    public boolean isAnimateRunning = false;
    private ObjectAnimator animator;

    private Downloader downloader;

    public GameUSDKUpdateDialog(@NonNull Context context) {
        super(context, ResUtil.style(context, "GameSDKCommonDialog"));
        mContext = context;
    }

    public GameUSDKUpdateDialog(@NonNull Context context, int themeResId) {
        super(context, ResUtil.style(context, "GameSDKCommonDialog"));
        mContext = context;
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        setCancelable(!isForce);
        closeBtn.setVisibility(isForce ? View.GONE : View.VISIBLE);
    }

    public void setUpdateMsg(String updateMsg){
        if(msgView != null) {
            msgView.setText(updateMsg);
        }
    }

    /**
     * Must be called after onCreate, since downloader and updateBtn are created there. An empty or
     * null URL hides the update button instead of changing the download address.
     */
    public void setUpdateUrl(String updateUrl){
        if(!TextUtils.isEmpty(updateUrl)) {
            downloader.setDownloadUrl(updateUrl);
            updateBtn.setVisibility(View.VISIBLE);
        }else{
            updateBtn.setVisibility(View.GONE);
        }
    }

    private void initView(){
        rootView = LayoutInflater.from(getContext()).inflate(ResUtil.layout(getContext(), "gus_view_dialog_update"), null, false);
        closeBtn = findView("img_dialog_close");
        msgView = (TextView) findView("text_dialog_msg");

        // These three panes must be found before handleState(STATE_DOWN_INIT) runs below. INIT
        // takes the default branch, which touches only the still-null animator, so the views found
        // after that call are not needed yet.
        updateInitView = findView("sq_sdk_update_view_init");
        updateDownloadingView = findView("sq_sdk_update_view_downloading");
        updateFinishView = findView("sq_sdk_update_view_download_finish");
        //default init state
        handleState(STATE_DOWN_INIT);

        updateTips = findView("sq_sdk_update_text_tips");
        imgOuterView = findView("sq_sdk_update_img_outer");
        updateProgressLayout = findView("sq_sdk_update_layout_progress");
        updateProgressText = (TextView) findView("sq_sdk_update_text_progress");
        updateProgress = (ProgressBar) findView("sq_sdk_update_progress_download");
        // Resets both the stored percent and the bar to 0 each time the dialog is created.
        updateProgress.setProgress(mProgress = 0);
        updateBtn = (Button) findView("btn_ok");
        updateFinishBtn = (Button) findView("sq_sdk_update_btn_finish");

        updateBtn.setOnClickListener(this);
        updateFinishBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        setCanceledOnTouchOutside(false);

        // Starts with an empty URL; the real address comes later through setUpdateUrl.
        downloader = new Downloader(mContext, "");
        downloader.setDownloadListener(new DownloadListener() {
            @Override
            public void onStart() {
                handleState(STATE_DOWN_START);
            }

            @Override
            public void onUpdate(long completeSize, long apkFileSize) {
                // Percent done, truncated toward zero: 300 of 1200 bytes gives 0.25 * 100 = 25.
                mProgress = (int) ((double) completeSize/apkFileSize * 100);
                Logger.d("onUpdate, completeSize:" + completeSize + ",apkFileSize:" + apkFileSize + ",progress:" + mProgress);
                handleState(STATE_DOWNLOADING);
            }

            @Override
            public void onPause() {
                Logger.i("Downloader, onPause()");
                handleState(STATE_DOWN_PAUSE);
            }

            @Override
            public void onComplete() {
                // Forced to 100 so the stored value matches a finished download before the pane
                // switches.
                mProgress = 100;
                Logger.i("Downloader, onComplete()");
                handleState(STATE_DOWN_FINISH);
            }

            // Errors go back to the update button, so the download can be started again.
            @Override
            public void onError() {
                // The toast reports the failure, and returning to INIT also stops the rotation.
                CommonUtils.showToast(mContext, "出错了，请重试");
                handleState(STATE_DOWN_INIT);
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void handleState(int state){
        // Exactly one of the three panes is shown for each state code, and the downloading pane
        // covers START, DOWNLOADING and PAUSE.
        updateInitView.setVisibility(state == STATE_DOWN_INIT ? View.VISIBLE : View.GONE);
        updateDownloadingView.setVisibility((state == STATE_DOWN_START || state == STATE_DOWNLOADING
                || state == STATE_DOWN_PAUSE) ? View.VISIBLE : View.GONE);
        updateFinishView.setVisibility(state == STATE_DOWN_FINISH ? View.VISIBLE : View.GONE);
        switch (state){
            case STATE_DOWN_START:
            case STATE_DOWNLOADING:
            case STATE_DOWN_PAUSE:
                // START shows only the tips line. Once bytes arrive or the download pauses, the
                // progress bar and its label replace it.
                updateTips.setVisibility(state == STATE_DOWN_START ? View.VISIBLE : View.GONE);
                updateProgressLayout.setVisibility((state == STATE_DOWNLOADING || state == STATE_DOWN_PAUSE) ? View.VISIBLE : View.GONE);
                // The flag starts the endless rotation only once per download; the animator is kept
                // so that leaving these states (finish or error) stops it below.
                if(!isAnimateRunning) {
                    // One full turn every 1200 ms, repeating until stopped.
                    animator = ObjectAnimator.ofFloat(imgOuterView, "rotation", 0.0f, 360.0f)
                            .setDuration(1200);
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());
                    animator.setRepeatCount(ValueAnimator.INFINITE);
                    animator.setRepeatMode(ValueAnimator.RESTART);
                    animator.start();
                    isAnimateRunning = true;
                }
                // START has no percent yet, so the bar and label are left as they are. For
                // example, mProgress 40 in DOWNLOADING sets the bar to 40 and the text to 更新中 - 40
                // %.
                if(state != STATE_DOWN_START && updateProgress != null){
                    if(mProgress >= 0) {
                        updateProgress.setProgress(mProgress);
                        if(state == STATE_DOWNLOADING) {
                            updateProgressText.setText("更新中 - " + mProgress + " %");
                        }
                        if(state == STATE_DOWN_PAUSE) {
                            updateProgressText.setText("更新已暂停，请在 [下载管理] 中继续");
                        }
                    }
                }
                break;
            // INIT and FINISH land here: the rotation stops and the flag is cleared, so the next
            // START builds a fresh animator.
            default:
                if(animator != null) {
                    animator.cancel();
                    isAnimateRunning = false;
                }
                break;

        }
    }

    private View findView(String resName){
        int resId = ResUtil.view(getContext(), resName);
        return rootView.findViewById(resId);
    }

    /**
     * State codes passed to handleState, which compares them only for equality, never by order.
     */
    private static final int STATE_DOWN_INIT = 0x01;
    private static final int STATE_DOWN_START = 0x2;
    private static final int STATE_DOWN_PAUSE  = 0x03;
    private static final int STATE_DOWNLOADING = 0x04;
    private static final int STATE_DOWN_FINISH = 0x05;

    @Override
    public void onClick(View v) {
        if(v == closeBtn ){
            pop();
        }else if(v == updateBtn || v == updateFinishBtn){
            // When CommonUtils.isFastClick reports a quick repeat, the tap is ignored and down()
            // is not called.
            if(CommonUtils.isFastClick()) {
                return;
            }
            if(downloader != null) {
                downloader.down();
            }
        }
    }

    /**
     * Runs the dismiss callback, if one is set, before closing.
     */
    private void pop(){
        if(dismissListn != null){
            dismissListn.onDismiss();
        }
        dismiss();
    }

    private DialogDismissCallback dismissListn;

    public interface DialogDismissCallback{
        public void onDismiss();
    }
}
