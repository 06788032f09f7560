/*
 * Account, registration, guest and phone login, each reporting through an SQSDKCallback, plus
 * navigation to the main view or a web page.
 */
package com.lanrato.h5gamessdk.presenter;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.h5gamessdk.SQSDKCallback;

public interface LoginPresenter {

    void normalLogin(Activity context, Bundle params, SQSDKCallback callback);

    void register(Activity context, Bundle params, SQSDKCallback callback);

    void guestLogin(Activity context, Bundle params, SQSDKCallback callback);

    void phoneLogin(Activity context, Bundle params, SQSDKCallback callback);

    void toMainView(Activity context);

    void startWebView(Activity context, String url, String title, Bundle params);
}
