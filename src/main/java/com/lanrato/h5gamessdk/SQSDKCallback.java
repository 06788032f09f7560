/*
 * Public SDK result: a code with Bundle data, or a code with a message.
 */
package com.lanrato.h5gamessdk;

import android.os.Bundle;

/**
 * SDK 对外回调
 */
public interface SQSDKCallback {

    void onSuccess(int code, Bundle data);

    void onFailure(int code, String msg);
}
