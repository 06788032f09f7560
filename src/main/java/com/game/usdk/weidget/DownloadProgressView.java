/*
 * Inflates a progress bar and a text label into itself and mirrors a Downloader's callbacks onto
 * them. A caller first passes a URL to setDownloadUrl, which builds the Downloader and its
 * listener, and then calls startDownload. Until then the label shows the start prompt and the bar
 * sits at 0 of 100.
 */
package com.game.usdk.weidget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.usdk.GameUSDK;
import com.game.usdk.xutils.tools.download.DownloadListener;
import com.game.usdk.xutils.tools.download.Downloader;
import com.lanrato.h5gamessdk.utils.util.Logger;
import com.game.usdk.xutils.tools.utils.ResUtil;

/**
 * 下载进度显示
 *
 */
public class DownloadProgressView extends LinearLayout {

    private static final int MAX_PROGRESS = 100;
    private ProgressBar progressBar;
    private TextView progressTextView;
    private int progress = 0;
    private Downloader downloader;
    
    public DownloadProgressView(Context context) {
        super(context);
        initView();
    }

    public DownloadProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DownloadProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Only the first non-empty URL takes effect. Once the downloader exists, later calls return
     * without changing anything, and an empty or null URL is ignored.
     */
    public void setDownloadUrl(String url){
        if(TextUtils.isEmpty(url)){
            return;
        }

        if(downloader == null){
            downloader = new Downloader(GameUSDK.getInstance().getContext(), url);
            downloader.setDownloadListener(new DownloadListener() {
                @Override
                public void onUpdate(long completeSize, long apkFileSize){
                    // Percent of bytes done, truncated: 512 of 2048 gives 0.25 * 100 = 25.
                    progress = (int) ((double)completeSize/apkFileSize * 100);
                    Logger.i("onUpdate, completeSize:" + completeSize + ",apkFileSize:" + apkFileSize + ",progress:" + progress);
                    // updateProgress below replaces this bare number with the formatted percentage
                    // text.
                    updateProgressText("" + progress);
                    updateProgress(progress);
                }

                @Override
                public void onPause() {
                    updateProgressText("已暂停,点击继续");
                }

                @Override
                public void onComplete() {
                    // The bar is pinned at 100 before the label is set, so the finished message is
                    // the text that stays shown rather than the formatted percentage.
                    updateProgress(MAX_PROGRESS);
                    updateProgressText("更新已完成");
                }

                @Override
                public void onError() {
                    updateProgressText("出错了，请重试");
                }
            });
        }
    }

    void initView(){

        // Inflating with this view as the parent attaches the layout's children to it, which is
        // why the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(ResUtil.layout(getContext(), "gus_view_download_progress"), this);
        progressBar = (ProgressBar) findViewById(ResUtil.view(getContext(), "progressbar_download"));
        progressTextView = (TextView) findViewById(ResUtil.view(getContext(), "text_download_progress"));
        progressBar.setMax(MAX_PROGRESS);
        progressBar.setProgress(0);
        updateProgressText("点击开始更新");
    }

    private void updateProgressText(String content){
        progressTextView.setText(content);
    }

    /**
     * Formats the percent with the gus_update_text string resource and appends " %". A negative
     * value leaves the label empty but is still passed to the bar.
     */
    private void updateProgress(int progress){
        String text = "";
        if(progressBar != null) {
            if(progress >= 0) {
                String res = getContext().getString(ResUtil.string(getContext(),"gus_update_text"));
                text = String.format(res, progress) + " %";
            }

            updateProgressText(text);
            progressBar.setProgress(progress);
        }
    }

    /**
     * Does nothing until setDownloadUrl has created the downloader.
     */
    public void startDownload(){
        if(downloader != null) {
            downloader.down();
        }
    }

}
