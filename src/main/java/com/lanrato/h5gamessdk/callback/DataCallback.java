/*
 * Delivers a typed result on success, or an error string.
 */
package com.lanrato.h5gamessdk.callback;

/**
 * 网络请求结果回调
 */
public interface DataCallback<T> {

    void callbackSuccess(T data);

    void callbackError(String error);
}
