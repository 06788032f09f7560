/*
 * Ends a login or verification-code flow with a result string, or with a bare failure.
 */
package com.lanrato.h5gamessdk.manager;

/**
 * 登录、验证码等流程结束后的回调
 */
public interface SDKCallback {

    void onFinished(String result);

    void onFailure();
}
