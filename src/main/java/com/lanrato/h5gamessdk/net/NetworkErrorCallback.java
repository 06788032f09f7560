/*
 * Tells an unreachable network apart from a server error that carries the raw response.
 */
package com.lanrato.h5gamessdk.net;

public interface NetworkErrorCallback {

    void onNetworkError();

    void onServerError(String serverResponse);
}
