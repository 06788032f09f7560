/*
 * A typed success result, or a bare failure with no detail.
 */
package com.lanrato.h5gamessdk.net;

public interface NetworkCallback<T> {

    void onSuccess(T data);

    void onFailure();
}
