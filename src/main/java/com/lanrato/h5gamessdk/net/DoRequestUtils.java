/*
 * Static entry points that run a RequestModel through SDKNetworkApi or NetworkUtils and report to
 * a DataCallback with the parsed JSON, the body stream, or an error string. The JSON paths can
 * show a progress dialog, which is queued on the main looper before the request is sent.
 * NetworkUtils posts results through a main-looper handler too, so the show is queued ahead of the
 * outcome callback that dismisses it. Network failures become the localized
 * sq_h5_sdk_network_error string, while server errors pass the raw response text.
 */
package com.lanrato.h5gamessdk.net;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanrato.h5gamessdk.callback.DataCallback;
import com.lanrato.h5gamessdk.model.RequestModel;
import com.lanrato.h5gamessdk.utils.util.LogHelper;
import com.lanrato.h5gamessdk.utils.util.ResourceMan;
import com.lanrato.h5gamessdk.view.SDKProgressDialog;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * Runs a RequestModel and reports to a DataCallback. Each call that shows a progress dialog
 * dismisses its own.
 */
public class DoRequestUtils {
    public static final String TAG = "DoRequestUtils";
    public static void doRequest(final Context context,
                          final DataCallback<JSONObject> callback,
                          RequestModel model){
        // One-element array so the anonymous runnable and callbacks can set and read the same
        // dialog; it stays null when no dialog is requested, which the null checks below rely on.
        final SDKProgressDialog[] dialog = new SDKProgressDialog[1];
        if(model.isShowDialog()){
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Requires context to be an Activity whenever the model asks for a dialog; any
                    // other Context fails this cast on the main thread.
                    dialog[0] = new SDKProgressDialog((Activity) context);
                    dialog[0].show();
                }
            });
        }
        // POSTs the model's params through compatiblePost, which drops null values and URL-encodes
        // keys before the form body is built.
        new SDKNetworkApi(context, new SDKNetworkApi.SDKNetworkCallback() {
            @Override
            public void onSDKSuccess(JSONObject jsonObject) {
                if (dialog[0]!=null){
                    dialog[0].dismiss();
                }
                callback.callbackSuccess(jsonObject);
            }

            @Override
            public void onNetworkError() {
                if (dialog[0]!=null){
                    dialog[0].dismiss();
                }
                // Network failures, including a body that is not valid JSON (SDKNetworkApi reports
                // those as network errors), reach the caller as this localized message rather than
                // any server text.
                String netWorkErrorTip = context.getString(ResourceMan.getStringId(context, "sq_h5_sdk_network_error"));
                callback.callbackError(netWorkErrorTip);
            }

            @Override
            public void onServerError(String serverResponse) {
                if (dialog[0]!=null){
                    dialog[0].dismiss();
                }
                callback.callbackError(serverResponse);
            }
        }).compatiblePost(model.getRequestUrl(), model.getParams());
    }

    /**
     * Fetches the URL with GET and no extra params or headers, handing the open body stream to the
     * callback on the main thread; the callback owns the stream and must close it. No dialog is
     * shown and no HTTP status check is made.
     */
    public static void doRequestCallbackStream(final Context context, final DataCallback<InputStream> callback,
                                 RequestModel model){
        NetworkUtils.getInstance(context).getCallbackStream(model.getRequestUrl(), null, new NetworkCallback<InputStream>() {
            @Override
            public void onSuccess(InputStream inputStream) {
                callback.callbackSuccess(inputStream);
            }

            @Override
            public void onFailure() {
                String netWorkErrorTip = context.getString(ResourceMan.getStringId(context, "sq_h5_sdk_network_error"));
                callback.callbackError(netWorkErrorTip);
            }
        });
    }

    /**
     * Same flow as doRequest but sent as GET via compatibleGet, where null values become empty
     * strings in the query instead of being dropped, and each outcome is logged.
     */
    public static void doGetRequest(final Context context,
                                 final DataCallback<JSONObject> callback,
                                 RequestModel model){
        final SDKProgressDialog[] dialog = new SDKProgressDialog[1];
        if(model.isShowDialog()){
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dialog[0] = new SDKProgressDialog((Activity) context);
                    dialog[0].show();
                }
            });
        }
        new SDKNetworkApi(context, new SDKNetworkApi.SDKNetworkCallback() {
            @Override
            public void onSDKSuccess(JSONObject jsonObject) {
                LogHelper.i(TAG, "doGetRequest onSDKSuccess" + jsonObject);
                if (dialog[0]!=null){
                    dialog[0].dismiss();
                }
                callback.callbackSuccess(jsonObject);
            }

            @Override
            public void onNetworkError() {
                LogHelper.e(TAG, "doGetRequest onNetworkError");
                if (dialog[0]!=null){
                    dialog[0].dismiss();
                }
                String netWorkErrorTip = context.getString(ResourceMan.getStringId(context, "sq_h5_sdk_network_error"));
                callback.callbackError(netWorkErrorTip);
            }

            @Override
            public void onServerError(String serverResponse) {
                LogHelper.e(TAG, "doGetRequest onServerError");
                if (dialog[0]!=null){
                    dialog[0].dismiss();
                }
                callback.callbackError(serverResponse);
            }
        }).compatibleGet(model.getRequestUrl(), model.getParams());
    }
}
