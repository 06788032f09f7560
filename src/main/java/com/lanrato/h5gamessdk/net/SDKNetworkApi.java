/*
 * BaseApi subclass that sends form-style GET or POST requests and parses each response body as
 * JSON for an SDKNetworkCallback. compatiblePost and compatibleGet record the URL for logging, log
 * the request as a query string, URL-encode the keys and then call BaseApi's get or post. Bodies
 * that fail to parse are reported as network errors.
 */
package com.lanrato.h5gamessdk.net;

import android.content.Context;

import com.lanrato.h5gamessdk.utils.util.Logger;
import com.lanrato.h5gamessdk.utils.util.StringVerifyUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class SDKNetworkApi extends BaseApi {

    /**
     * Same object BaseApi holds as its error callback, kept here with its full type so
     * onSDKSuccess can be called.
     */
    private SDKNetworkCallback mCallback;
    /**
     * Last URL sent, used only in the response log line.
     */
    private String mUrl = "";
    public interface SDKNetworkCallback extends NetworkErrorCallback {
        void onSDKSuccess(JSONObject object);
    }

    public SDKNetworkApi(Context context, SDKNetworkCallback callback) {
        super(context, callback);
        mCallback = callback;
    }

    /**
     * Any JSON parse failure, including an empty or HTML body, is reported as onNetworkError, so
     * callers see bad payloads and dropped connections alike.
     */
    @Override
    public void onDealSuccess(int result, String data) {
        Logger.d("==response==[" + mUrl + "]\n"  + data);
        try {
            JSONObject object = new JSONObject(data);
            mCallback.onSDKSuccess(object);
        } catch (Exception e) {
            e.printStackTrace();
            mCallback.onNetworkError();
        }
    }

    public void compatiblePost(String url, HashMap<String, Object> params) {
        mUrl = url;
        Logger.d("==request[POST]==\n"  + NetworkUtils.parseMap2URLParams(url, params));
        HashMap<String, Object> compatibleParams = new HashMap<String, Object>();
        // params must be non-null. Null values are skipped because the form builder would call
        // toString on them; a key "a b" is sent as "a+b".
        for (Map.Entry<String, Object> param : params.entrySet())
        {
            Object value = param.getValue();
            if (value == null)
                continue;

            try
            {
                compatibleParams.put(
                        URLEncoder.encode(param.getKey(), "UTF-8"),
                        value.toString()
                );
            } catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        }

        super.post(url, compatibleParams);
    }

    public void compatibleGet(String url, HashMap<String, Object> params) {
        Logger.d("==request[GET]==\n"  + NetworkUtils.parseMap2URLParams(url, params));
        mUrl = url;
        HashMap<String, Object> compatibleParams = new HashMap<String, Object>();
        // Null values are kept as empty strings here, so a {k=null} entry yields k= in the query.
        for (Map.Entry<String, Object> param : params.entrySet())
        {
            Object value = param.getValue();
            try
            {
                compatibleParams.put(
                        URLEncoder.encode(param.getKey(), "UTF-8"),
                        value == null ? "" : value.toString()
                );
            } catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        }

        super.get(url, compatibleParams);
    }

    private String parseMap2URLParams(String url,HashMap<String, Object> params){
        if (StringVerifyUtil.isEmpty(url)) {
            return "";
        }
        if(params==null)
            return url;

        Iterator keys=params.keySet().iterator();
        String key="";
        url+="&";
        try {
            while (keys.hasNext()) {
                key=(String)keys.next();
                url+=key+"="+(params.get(key)==null?"":params.get(key).toString())+"&";
            }
        } catch (Exception e) {
        }
        return url.substring(0, url.length()-1);
    }
}
