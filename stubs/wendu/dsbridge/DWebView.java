// Stand-in for DSBridge's DWebView (a WebView whose page script calls Java methods of one object by name).
package wendu.dsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Page script calls {@code window._dsbridge.call("method", "{json}")}: the @JavascriptInterface
 * method of that name on the object given to setJavascriptInterface runs with the JSONObject and its
 * result comes back as a String ("" for void or on error). A file chooser opened by the page starts
 * a pick-image activity with request code 100; its callback waits in valueCallback/valueCallbackV5
 * for the activity's result.
 */
public class DWebView extends WebView {

    private static final String TAG = "DWebView";
    private static final int REQUEST_PICK_IMAGE = 100;

    public static ValueCallback<Uri> valueCallback;
    public static ValueCallback<Uri[]> valueCallbackV5;

    private Object javascriptInterface;

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new Bridge(), "_dsbridge");
        super.setWebChromeClient(new ChooserChromeClient(null));
    }

    public void setJavascriptInterface(Object object) {
        javascriptInterface = object;
    }

    /** Keeps the file chooser: the given client gets the progress calls. */
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        super.setWebChromeClient(new ChooserChromeClient(client));
    }

    /** The path page script takes: runs the named method with jsonArg parsed (null stays null). */
    public String call(String method, String jsonArg) {
        if (javascriptInterface == null) {
            Log.w(TAG, "no javascript interface for " + method);
            return "";
        }
        try {
            Method m = javascriptInterface.getClass().getMethod(method, JSONObject.class);
            if (m.getAnnotation(JavascriptInterface.class) == null) {
                Log.w(TAG, method + " is not a @JavascriptInterface method");
                return "";
            }
            Object result = m.invoke(javascriptInterface, jsonArg == null ? null : new JSONObject(jsonArg));
            return result == null ? "" : result.toString();
        } catch (InvocationTargetException e) {
            Log.e(TAG, "call " + method + " failed", e.getCause());
        } catch (Exception e) {
            Log.e(TAG, "call " + method + " failed", e);
        }
        return "";
    }

    private boolean startPickImage() {
        if (!(getContext() instanceof Activity)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        ((Activity) getContext()).startActivityForResult(intent, REQUEST_PICK_IMAGE);
        return true;
    }

    private class Bridge {
        @JavascriptInterface
        public String call(String method, String jsonArg) {
            return DWebView.this.call(method, jsonArg);
        }
    }

    private class ChooserChromeClient extends WebChromeClient {
        private final WebChromeClient client;

        ChooserChromeClient(WebChromeClient client) {
            this.client = client;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (client != null) {
                client.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                FileChooserParams fileChooserParams) {
            if (!startPickImage()) {
                return false;
            }
            valueCallbackV5 = filePathCallback;
            return true;
        }

        // Chooser call of WebViews before Android 5.0.
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            if (startPickImage()) {
                valueCallback = uploadMsg;
            }
        }
    }
}
