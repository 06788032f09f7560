/*
 * Hosts the SDK login flow as fragments. onCreate inflates its layout by resource name, wires the
 * close icon, then shows the welcome fragment when the intent says the user is already logged in,
 * or the main fragment otherwise; both are created and shown through the SDKFragmentManager
 * singleton. Back presses are ignored, so the close icon is the user's way out, and hideCloseIcon
 * and showCloseIcon let other code toggle it.
 */
package com.lanrato.h5gamessdk.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.lanrato.h5gamessdk.fragment.BaseFragment;
import com.lanrato.h5gamessdk.fragment.SDKFragmentManager;
import com.lanrato.h5gamessdk.utils.util.LogHelper;
import com.lanrato.h5gamessdk.utils.util.ResourceMan;

/**
 * SDK登录页面入口.
 */
public class SDKLoginActivity extends FragmentActivity implements View.OnClickListener {

    public static final String TAG = "SDKLoginActivity";

    /**
     * Layout names handed to SDKFragmentManager.createFragment for each fragment kind.
     */
    public static final String MAIN_FRAGMENT_LAYOUT_NAME = "sq_h5_sdk_main_fragment_layout";

    public static final String NORMAL_FRAGMENT_LAYOUT_NAME = "sq_h5_sdk_normal_fragment_layout";

    public static final String PHONE_FRAGMENT_LAYOUT_NAME = "sq_h5_sdk_phone_fragment_layout";

    public static final String WELCOME_FRAGMENT_LAYOUT_NAME = "sq_h5_sdk_welcome_fragment_layout";

    private BaseFragment mMainFragment;

    private BaseFragment mWelcomeFragment;

    private SDKFragmentManager sdkFragmentManager;

    private ImageView iv_close_icon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogHelper.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Layouts and views are resolved from their names through ResourceMan rather than from
        // generated resource constants.
        setContentView(ResourceMan.getLayoutId(this, "sq_h5_sdk_main_activity_layout"));

        initView();

        showFragment();
    }

    private void initView() {
        iv_close_icon = (ImageView) findViewById(ResourceMan.getResourceId(this, "iv_close_icon"));
        iv_close_icon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(iv_close_icon)) {
            SDKLoginActivity.this.finish();
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 显示Fragment
     */
    private void showFragment() {
        // "hasLogin" defaults to false, so an intent without it opens the main fragment.
        boolean isLogined = getIntent().getBooleanExtra("hasLogin", false);
        if (isLogined) {
            toWelcomeFragment(getIntent().getStringExtra("userName"));
        } else {
            toMainFragment();
        }
    }

    /**
     * 显示主Fragment
     */
    private void toMainFragment() {
        if (sdkFragmentManager == null) {
            sdkFragmentManager = SDKFragmentManager.getInstance();
        }
        mMainFragment = sdkFragmentManager.createFragment(SDKLoginActivity.this,
                SDKFragmentManager.MAIN, MAIN_FRAGMENT_LAYOUT_NAME);
        sdkFragmentManager.showFragment(SDKLoginActivity.this, mMainFragment);
    }

    /**
     * 显示欢迎页面
     */
    private void toWelcomeFragment(String userName) {
        if (sdkFragmentManager == null) {
            sdkFragmentManager = SDKFragmentManager.getInstance();
        }
        mWelcomeFragment = sdkFragmentManager.createFragment(
                SDKLoginActivity.this, SDKFragmentManager.WELCOME,
                WELCOME_FRAGMENT_LAYOUT_NAME);
        // Relies on createFragment having already given the fragment an arguments Bundle; userName
        // is put into it before showFragment so the welcome fragment can read it.
        Bundle bundle = mWelcomeFragment.getArguments();
        bundle.putString("userName", userName);
        sdkFragmentManager.showFragment(SDKLoginActivity.this,
                mWelcomeFragment);
    }

    public void hideCloseIcon() {
        // The null check covers calls made before initView has run, and visibility changes only
        // when it actually differs.
        if (iv_close_icon != null)
            if (iv_close_icon.getVisibility() == View.VISIBLE)
                iv_close_icon.setVisibility(View.GONE);
    }

    public void showCloseIcon() {
        if (iv_close_icon != null)
            if (iv_close_icon.getVisibility() != View.VISIBLE)
                iv_close_icon.setVisibility(View.VISIBLE);
    }

}
