/*
 * Holds the URL, the parameter map and the dialog flag for one request; the three-argument
 * constructor turns the dialog on.
 */
package com.lanrato.h5gamessdk.model;

import android.content.Context;

import java.util.HashMap;

/**
 * 一次请求：地址、参数、是否显示加载框（默认显示）
 */
public class RequestModel {

    private String requestUrl;
    private HashMap<String, Object> params;
    private boolean showDialog;

    public RequestModel(String url, Context context, HashMap<String, Object> params) {
        this(url, context, params, true);
    }

    public RequestModel(String url, Context context, HashMap<String, Object> params, boolean showDialog) {
        this.requestUrl = url;
        // The map is kept by reference, so any later change the caller makes to it shows through
        // getParams.
        this.params = params;
        this.showDialog = showDialog;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    public boolean isShowDialog() {
        return showDialog;
    }
}
