/*
 * Entry login screen that offers guest, phone and normal login. initView wires the three buttons
 * to this fragment and shows the guest button only when the SDK is in guest mode. onClick picks
 * the matching presenter login method and passes it the callback held by CallbackManager.
 */
package com.lanrato.h5gamessdk.fragment;

import android.view.View;
import android.widget.TextView;

import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.SQSDKCallback;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.presenter.LoginPresenter;
import com.lanrato.h5gamessdk.presenter.LoginPresenterImpl;
import com.lanrato.h5gamessdk.utils.util.LogHelper;
import com.lanrato.h5gamessdk.utils.util.ResourceMan;

public class MainFragment extends BaseFragment {
    public static final String TAG = "MainFragment";
    private TextView tv_login_tips;
    private TextView tv_guest_login, tv_phone_login, tv_normal_login;
    private LoginPresenter loginPresenter;

    @Override
    public void init() {
        LogHelper.i(TAG,"init");
        super.init();
        // This presenter is separate from the private one that BaseFragment creates, and it is the
        // one onClick uses.
        loginPresenter = new LoginPresenterImpl();
    }

    @Override
    public void initView() {
        LogHelper.i(TAG,"initView");
        super.initView();
        tv_guest_login = (TextView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_guest_login"));
        tv_guest_login.setClickable(true);
        tv_guest_login.setOnClickListener(this);
        tv_guest_login.setVisibility(SQGamesSDK.getInstance().isGuestModel() ? View.VISIBLE : View.GONE);

        tv_phone_login = (TextView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_phone_login"));
        tv_phone_login.setClickable(true);
        tv_phone_login.setOnClickListener(this);

        tv_normal_login = (TextView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_normal_login"));
        tv_normal_login.setClickable(true);
        tv_normal_login.setOnClickListener(this);

        tv_login_tips = (TextView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_login_tips"));

    }

    @Override
    public void onClick(View v) {
        // The callback is fetched on every click, so it is whatever is registered at that moment.
        // The same object goes to all three login paths.
        SQSDKCallback callback = CallbackManager.getInstance().getCallback(2);
        // Views are matched against the fields; a click from any other view does nothing.
        if(v.equals(tv_guest_login)){
            loginPresenter.guestLogin(getActivity(), null, callback);
        }else if(v.equals(tv_normal_login)){
            loginPresenter.normalLogin(getActivity(), null, callback);
        }else if(v.equals(tv_phone_login)){
            loginPresenter.phoneLogin(getActivity(), null, callback);
        }
    }

}
