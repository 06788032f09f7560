/*
 * Exists only to hold the nested DialogDismissCallback interface, a callback with no arguments.
 */
package com.lanrato.h5gamessdk.view;

/**
 * 实名认证等网页弹窗的关闭回调（InitConfigManager 引用其中的接口）
 */
public class SQWebviewDialog {

    public interface DialogDismissCallback {
        void onDismiss();
    }
}
