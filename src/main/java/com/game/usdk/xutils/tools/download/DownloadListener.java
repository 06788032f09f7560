/*
 * Callback base for one download. Subclasses handle progress, pause, completion and error; onStart
 * does nothing unless overridden.
 */
package com.game.usdk.xutils.tools.download;

/**
 * 下载状态回调；onStart 可选
 */
public abstract class DownloadListener {
    public void onStart() {
    }

    public abstract void onUpdate(long completeSize, long apkFileSize);

    public abstract void onPause();

    public abstract void onComplete();

    public abstract void onError();
}
