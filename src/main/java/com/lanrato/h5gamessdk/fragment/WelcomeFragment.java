/*
 * Shows an auto-login splash inside SDKLoginActivity: it hides the close icon, loops a loading
 * animation and shows the optional user name. After 500 ms it calls LoginManager.autoLogin. On
 * success the activity is finished; on failure SDKFragmentManager switches to the main fragment.
 * Each step first checks that the fragment is still attached, since the screen can close during
 * the wait or the request.
 */
package com.lanrato.h5gamessdk.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.h5gamessdk.activity.SDKLoginActivity;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.lanrato.h5gamessdk.utils.util.ResourceMan;
import com.lanrato.h5gamessdk.utils.util.StringVerifyUtil;

/**
 * 自动登录界面Fragment
 */
public class WelcomeFragment extends BaseFragment {

    private TextView tv_welcome_user;
    private ImageView iv_loading;
    private AnimationDrawable anim;

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void initView() {
        super.initView();
        // The cast requires the host to be SDKLoginActivity.
        SDKLoginActivity mActivity = (SDKLoginActivity) getActivity();
        mActivity.hideCloseIcon();
        iv_loading = (ImageView) mContentView.findViewById(ResourceMan.getResourceId(mActivity, "iv_loading"));
        // The background of iv_loading must be an AnimationDrawable, or this cast fails.
        anim = (AnimationDrawable) iv_loading.getBackground();
        anim.setOneShot(false); // 循环播放
        anim.start();

        tv_welcome_user = (TextView) mContentView.findViewById(ResourceMan.getResourceId(mActivity, "tv_welcome_user"));
        String userName = getArguments().getString("userName");
        // The leading space separates the name from the text before it. With no name, the label
        // keeps its layout text.
        if (StringVerifyUtil.isNotEmpty(userName)) {
            tv_welcome_user.setText(" " + userName);
        }

        // The Handler is bound to the looper of the thread running initView, so autoLogin runs on
        // that thread 500 ms later.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // The login screen may have closed during the wait.
                if (getActivity() != null) {
                    autoLogin();
                }
            }
        }, 500);
    }

    /**
     * 自动登录
     */
    private void autoLogin() {
        LoginManager.getInstance().autoLogin(WelcomeFragment.this.getActivity(), new SDKCallback() {
            @Override
            public void onFinished(String userStr) {
                // 退出当前activity
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

            @Override
            public void onFailure() {
                if (getActivity() == null) {
                    return;
                }
                // 显示主界面
                SDKFragmentManager fragmentManager = SDKFragmentManager.getInstance();
                // The main fragment is reused if the activity already holds it under this layout
                // name. showFragment then detaches this splash and pushes the main fragment on top
                // of it.
                BaseFragment fragment = fragmentManager.createFragment(getActivity(), SDKFragmentManager.MAIN, SDKLoginActivity.MAIN_FRAGMENT_LAYOUT_NAME);
                fragmentManager.showFragment(getActivity(), fragment);
            }
        });
    }
}
