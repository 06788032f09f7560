/*
 * Transport interface with one method per HTTP verb. Each takes headers and parameters and reports
 * through a raw NetworkCallback.
 */
package com.lanrato.h5gamessdk.net;

import java.util.Map;

/**
 * Requests with headers and params; the outcome goes to the callback.
 */
public interface Network {

    void get(String url, Map<String, String> header, Map<String, Object> params, NetworkCallback networkCallback);

    void post(String url, Map<String, String> header, Map<String, Object> params, NetworkCallback networkCallback);

    void put(String url, Map<String, String> header, Map<String, Object> params, NetworkCallback networkCallback);

    void delete(String url, Map<String, String> header, Map<String, Object> params, NetworkCallback networkCallback);
}
