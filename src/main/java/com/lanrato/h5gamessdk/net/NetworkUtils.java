/*
 * Process-wide OkHttp wrapper that builds GET, POST, PUT, DELETE and multipart requests and
 * delivers results on the main thread. getInstance creates one shared instance on its first call
 * and keeps that call's Context for a SharedPreferences-backed cookie jar, so all callers share
 * cookies. Async calls go through sendRequest, which reads the whole body as a string, or
 * sendRequestCallbackStream, which passes the open body stream; both post to a main-looper
 * handler. synGet is the blocking path, and static helpers build query strings and read the active
 * network type.
 */
package com.lanrato.h5gamessdk.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.lanrato.h5gamessdk.utils.util.StringVerifyUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NetworkUtils implements Network {

    private static final String TAG = "NetworkUtils";
    /**
     * Applied to the connect, read and write timeouts alike by setTimeOut.
     */
    private static final int DEFAULT_TIMEOUT = 30; // 单位：秒

    public static final String INVALID = "invalid";
    public static final String WAP = "wap";
    public static final String WIFI = "wifi";
    public static final String _2G = "2g";
    public static final String _3G = "3g";

    public static final int NETWORKTYPE_INVALID = 0;
    public static final int NETWORKTYPE_WIFI = 1;
    public static final int NETWORKTYPE_2G = 2;
    public static final int NETWORKTYPE_3G = 3;
    public static final int NETWORKTYPE_WAP = 5;
    private OkHttpClient mOkHttpClient;
    /**
     * Main-looper handler through which every async outcome is delivered, so NetworkCallback
     * methods run on the UI thread.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    private static NetworkUtils mNetworkUtils;
    private int mTimeOut = DEFAULT_TIMEOUT;
    /**
     * Context from the first getInstance call only; contexts passed to later calls are ignored,
     * and setTimeOut hands this one to the cookie persistor.
     */
    private static Context mContext;

    private NetworkUtils() {
        setTimeOut(mTimeOut);
    }

    /**
     * Double-checked lazy creation; mContext must be assigned before the constructor runs because
     * the constructor calls setTimeOut, which needs it for the cookie persistor.
     */
    public static NetworkUtils getInstance(Context context) {

        if (mNetworkUtils == null) {
            synchronized (NetworkUtils.class) {
                if (mNetworkUtils == null) {
                    mContext = context;
                    mNetworkUtils = new NetworkUtils();
                }
            }
        }
        return mNetworkUtils;
    }

    /**
     * Replaces the whole client rather than adjusting it, so a new timeout applies to requests
     * made afterwards; each rebuild makes a new cookie cache with a persistor over the same
     * Context.
     */
    public void setTimeOut(int TimeOut) {
        mTimeOut = TimeOut;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(mTimeOut, TimeUnit.SECONDS);
        builder.readTimeout(mTimeOut, TimeUnit.SECONDS);
        builder.writeTimeout(mTimeOut, TimeUnit.SECONDS);

        mOkHttpClient = builder.cookieJar(new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(mContext))).build();
    }

    /**
     * Blocks the calling thread, so it must not run on the Android main thread; returns the body
     * stream only for a 2xx response, and null otherwise or on any exception.
     */
    public InputStream synGet(String url) {
        Request request = new Request.Builder().url(url).build();
        return sendSynRequest(request);
    }

    public void get(String url, NetworkCallback networkCallback) {
        get(url, null, null, networkCallback);
    }

    public void get(String url, Map<String, Object> params, NetworkCallback networkCallback) {
        get(url, null, params, networkCallback);
    }

    /**
     * Params are folded into the query string by parseMap2URLParams, with values appended through
     * toString; a null params map leaves the URL unchanged.
     */
    @Override
    public void get(String url, Map<String, String> header, Map<String, Object> params, NetworkCallback networkCallback) {
        url = getUrlWithParams(url, params);
        Request.Builder builder = getBuilderWithUrlAndHeader(url, header);
        Request request = builder.build();
        sendRequest(request, networkCallback);
    }

    /**
     * Same URL building as get, but no headers are sent and the result is the raw body stream
     * rather than a string.
     */
    public void getCallbackStream(String url, Map<String, Object> params, NetworkCallback networkCallback) {
        url = getUrlWithParams(url, params);
        Request.Builder builder = getBuilderWithUrlAndHeader(url, null);
        Request request = builder.get().build();

        sendRequestCallbackStream(request, networkCallback);
    }

    public void post(String url, Map<String, Object> params, NetworkCallback networkCallback) {
        post(url, null, params, networkCallback);
    }

    /**
     * Form POST without headers whose result is the open body stream; params values must be
     * non-null because getFormBody calls toString on each.
     */
    public void postCallbackStream(String url, Map<String, Object> params, NetworkCallback networkCallback) {
        Request.Builder builder = getBuilderWithUrlAndHeader(url, null);
        RequestBody formBody = getFormBody(params);
        Request request = builder.post(formBody).build();
        sendRequestCallbackStream(request, networkCallback);
    }

    /**
     * Multipart POST: the params as form fields plus the data as a PNG part named "pic".
     */
    public void post(String url, Map<String, String> header, Map<String, Object> params, byte[] data, NetworkCallback networkCallback) {
        // The part's filename is the current millisecond time plus .png, so a time of 1234 gives
        // 1234.png.
        String filename = String.valueOf(System.currentTimeMillis());
        filename += ".png";
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), data);

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // params must be non-null and every value a String; a null map or a non-String value
        // throws before any request is sent.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            builder.addFormDataPart(entry.getKey(), (String) entry.getValue());
        }
        builder.addFormDataPart("pic", filename, fileBody);

        RequestBody requestBody = builder.build();

        Request.Builder requestBuilder = getBuilderWithUrlAndHeader(url, header);
        Request request = requestBuilder.post(requestBody).build();

        sendRequest(request, networkCallback);
    }

    /**
     * Form-encoded POST; a null or empty params map still sends an empty form body.
     */
    @Override
    public void post(String url, Map<String, String> header, Map<String, Object> params, NetworkCallback networkCallback) {
        Request.Builder builder = getBuilderWithUrlAndHeader(url, header);
        RequestBody formBody = getFormBody(params);
        Request request = builder.post(formBody).build();
        sendRequest(request, networkCallback);
    }

    public void put(String url, Map<String, Object> params, NetworkCallback networkCallback) {
        put(url, null, params, networkCallback);
    }

    /**
     * PUT and DELETE reuse the form body builder, so both always carry a form body, which is empty
     * when params is null or empty.
     */
    @Override
    public void put(String url, Map<String, String> header, Map<String, Object> params, NetworkCallback networkCallback) {
        Request.Builder builder = getBuilderWithUrlAndHeader(url, header);
        RequestBody formBody = getFormBody(params);
        Request request = builder.put(formBody).build();
        sendRequest(request, networkCallback);
    }

    public void delete(String url, Map<String, Object> params, NetworkCallback networkCallback) {
        delete(url, null, params, networkCallback);
    }

    @Override
    public void delete(String url, Map<String, String> header, Map<String, Object> params, NetworkCallback networkCallback) {
        Request.Builder builder = getBuilderWithUrlAndHeader(url, header);
        RequestBody formBody = getFormBody(params);
        Request request = builder.delete(formBody).build();
        sendRequest(request, networkCallback);
    }

    private Request.Builder getBuilderWithUrlAndHeader(String url, Map<String, String> header) {
        Request.Builder builder = new Request.Builder().url(url);
        addHeaders(builder, header);
        return builder;
    }

    /**
     * Uses addHeader, so a key already present on the builder is added again rather than replaced.
     */
    private void addHeaders(Request.Builder builder, Map<String, String> header) {
        if (header != null && header.size() > 0) {
            for (Map.Entry<String, String> entry : header.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Each value goes through toString, so a null value throws NullPointerException;
     * SDKNetworkApi.compatiblePost drops null values before they reach here.
     */
    private RequestBody getFormBody(Map<String, Object> params) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                formBuilder.add(entry.getKey(), entry.getValue().toString());
            }
        }

        RequestBody formBody = formBuilder.build();
        return formBody;
    }

    private String getUrlWithParams(String url, Map<String, Object> params) {
        return parseMap2URLParams(url, params);
    }

    public static String parseMap2URLParams(String url, Map<String, Object> params) {
        if (StringVerifyUtil.isEmpty(url)) {
            return "";
        }
        if (params == null)
            return url;

        Iterator keys = params.keySet().iterator();
        String key = "";
        if (url.contains("?")) {
            url += "&";
        } else {
            url += "?";
        }
        try {
            while (keys.hasNext()) {
                key = (String) keys.next();
                url += key + "=" + (params.get(key) == null ? "" : params.get(key).toString()) + "&";
            }
        } catch (Exception e) {
        }
        return url.substring(0, url.length() - 1);
    }

    /**
     * Any response, whatever its HTTP status, counts as success: the body is read fully on
     * OkHttp's worker thread, which also closes it, and only the resulting string is posted to the
     * main thread.
     */
    private void sendRequest(Request request, final NetworkCallback networkCallback) {
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (networkCallback != null) {
                            networkCallback.onFailure();
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (networkCallback != null) {
                            networkCallback.onSuccess(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Unlike sendRequest, the body is not read here; the response is posted and its byte stream
     * opened on the main thread, so the callback receives a live stream it must consume and close.
     */
    private void sendRequestCallbackStream(Request request, final NetworkCallback networkCallback) {
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (networkCallback != null) {
                            networkCallback.onFailure();
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (networkCallback != null) {
                            networkCallback.onSuccess(response.body().byteStream());
                        }
                    }
                });
            }
        });
    }

    /**
     * On a non-2xx status the response is closed and null returned; on success the response stays
     * open and the caller owns the returned stream.
     */
    private InputStream sendSynRequest(Request request) {
        Call call = mOkHttpClient.newCall(request);
        Response response = null;
        try {
            response = call.execute();
            if (response.isSuccessful()) {
                return response.body().byteStream();
            }
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取网络的类型
     */
    public static String getNetWorkTypeName(Context context) {
        // Returns the active network's type name when it is connected, and otherwise the literal
        // NETWORK_INVAILD.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return info.getTypeName();
        }
        return "NETWORK_INVAILD";
    }

    /**
     * 获取网络的类型
     */
    public static int getNetWorkType(Context context) {
        // Returns a ConnectivityManager TYPE_ constant for the connected active network, or -1
        // when there is none or no manager.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = (manager != null) ? manager.getActiveNetworkInfo() : null;
        if (info != null && info.isConnected()) {
            return info.getType();
        }
        return -1;
    }
}
