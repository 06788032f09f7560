/*
 * Delivers the result of an image pick or a camera capture to the file chooser callbacks held as
 * static fields on DWebView. The host activity forwards its result to process, which turns request
 * code 100 into a file path by querying the picked content Uri. It turns request code 101 into the
 * path stored earlier by setTakePicUri. handleResponse then wraps the path in a file Uri and hands
 * it to whichever callback is waiting.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.utils.util.BitmapUtils;
import com.lanrato.h5gamessdk.utils.util.Logger;

import java.io.File;
import java.util.Locale;

import wendu.dsbridge.DWebView;

public class ActivityResultManager {
    private static ActivityResultManager instance = null;

    private ActivityResultManager() {

    }

    public synchronized static ActivityResultManager getInstance() {
        if (null == instance) {
            instance = new ActivityResultManager();
        }
        return instance;
    }

    /**
     * Path of the photo the camera is expected to write; it must be set before a 101 result
     * arrives, and it is kept after use.
     */
    private String picTakeUri = null;

    public void setTakePicUri(String picUri) {
        this.picTakeUri = picUri;
    }

    /**
     * Any result resolves and clears the pending callbacks, so a page waiting on a chooser is
     * never left without an answer.
     */
    public void process(int requestCode, int resultCode, Intent data) {
        Logger.i(String.format(Locale.getDefault(), "onActivityResult(),requestCode:%d,resultCode:%d",requestCode,resultCode));
        // Cancelled or failed results answer null, which the WebView treats as no file chosen.
        if (resultCode != Activity.RESULT_OK){
            if (DWebView.valueCallback != null){
                DWebView.valueCallback.onReceiveValue(null);
                DWebView.valueCallback = null;
            }
            if (DWebView.valueCallbackV5 != null){
                DWebView.valueCallbackV5.onReceiveValue(null);
                DWebView.valueCallbackV5 = null;
            }
            return;
        }

        String realFilePath = "";
        // The SDK context is cast to Activity here, so a non-Activity context throws
        // ClassCastException.
        BitmapUtils.checkAndRequestPermissionAbove23((Activity) SQGamesSDK.getInstance().getContext());
        if (requestCode == 100) {
            String photoPath;
            Uri selectedImage = data.getData();
            if (null == selectedImage) realFilePath = null;
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            try {
                // Reads the MediaStore DATA column of the first row to get a filesystem path for
                // the picked content Uri.
                cursor = SQGamesSDK.getInstance().getContext().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                if (null == cursor) {
                    realFilePath = null;
                } else {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    photoPath = cursor.getString(columnIndex);
                    cursor.close();
                    realFilePath = photoPath;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
                // Callbacks are cleared inside handleResponse, so the null delivery after the
                // if-chain only logs.
                handleResponse(null);
            }
        } else if (requestCode == 101) {
            String filePath = picTakeUri;
            Logger.i("take pic filePath:" + filePath);
            realFilePath = filePath;
        }

        // Unknown request codes leave the path empty, so waiting callbacks receive null.
        if (!TextUtils.isEmpty(realFilePath)) {
            handleResponse(realFilePath);
        } else {
            handleResponse(null);
        }
    }

    private void handleResponse(String data) {
        Uri uri = null;
        if (TextUtils.isEmpty(data)) {
            uri = null;
        } else {
            uri = Uri.fromFile(new File(data));
        }
        Logger.i("newPath:" + data);
        // The older single-Uri callback and the array-based one are each answered and set to null,
        // so each fires at most once per chooser request.
        if (DWebView.valueCallback != null) {
            DWebView.valueCallback.onReceiveValue(uri);
            DWebView.valueCallback = null;
        }
        if (DWebView.valueCallbackV5 != null) {
            if (null == uri) {
                DWebView.valueCallbackV5.onReceiveValue(null);
            } else {
                DWebView.valueCallbackV5.onReceiveValue(new Uri[]{uri});
            }
            DWebView.valueCallbackV5 = null;
        }
    }
}
