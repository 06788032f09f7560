/*
 * Base for the login fragments: onCreate runs the init hook and then builds a presenter, and
 * onCreateView inflates the layout named by the LAYOUT_NAME argument. The inflated view is kept in
 * mContentView and reused, while the initView hook runs on every view creation. Subclasses
 * override init and initView, calling super first, and get empty click and text-watcher callbacks
 * that they can override. goPhoneView and goNormalView hand navigation to the presenter.
 */
package com.lanrato.h5gamessdk.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrato.h5gamessdk.activity.SDKLoginActivity;
import com.lanrato.h5gamessdk.presenter.LoginPresenter;
import com.lanrato.h5gamessdk.presenter.LoginPresenterImpl;
import com.lanrato.h5gamessdk.utils.util.ResourceMan;

public class BaseFragment extends Fragment implements View.OnClickListener, TextWatcher {
    public static final String LAYOUT_NAME = "LAYOUT_NAME";

    public final static int MAIN = 1;// 主页面
    public final static int PHONE = 2;// 手机登录
    public final static int WELCOME = 3;// 欢迎页面
    public final static int NORMAL = 4;// 普通登录

    protected View mContentView;
    private LoginPresenter loginBasePresenter;

    public void init() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        loginBasePresenter = new LoginPresenterImpl();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mContentView == null) {
            // The fragment arguments must hold LAYOUT_NAME; if getArguments() returns null this
            // line throws.
            int layoutId = ResourceMan.getLayoutId(getActivity(), getArguments().getString(LAYOUT_NAME));
            mContentView = inflater.inflate(layoutId, container, false);
        }
        // This runs even when the cached view is reused, so initView must cope with being called
        // more than once on the same views.
        initView();
        return mContentView;
    }

    @Override
    public void onClick(View v) {

    }

    public void initView() {
        // The host activity must be an SDKLoginActivity, or this cast throws.
        SDKLoginActivity sdkLoginActivity = (SDKLoginActivity) getActivity();
        sdkLoginActivity.hideCloseIcon();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void goPhoneView(int page) {
        loginBasePresenter.phoneLogin(getActivity(), null, null);
    }

    public void goNormalView(int page) {
        // The page goes into the static field that NormalFragment.initView reads, so it is set
        // before the presenter is asked to show normal login.
        NormalFragment.forcedShowPage = page;
        loginBasePresenter.normalLogin(getActivity(), null, null);
    }
}
