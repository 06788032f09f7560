/*
 * Keeps one shared stack of BaseFragments for the login screens and shows its top entry in a
 * single container view, named by contain_layout and resolved by resource name. showFragment
 * detaches the current top, adds or attaches the new fragment, and pushes it. goBack pops the top
 * and re-attaches the entry below it, or finishes the activity when no entry remains.
 * createFragment reuses a fragment the activity already holds under the tag, and otherwise builds
 * one through newFragment, storing the tag as the layout name. The stack is the only state, and
 * showFragment replaces it when the activity changes.
 */
package com.lanrato.h5gamessdk.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lanrato.h5gamessdk.model.SDKStack;
import com.lanrato.h5gamessdk.utils.util.LogHelper;
import com.lanrato.h5gamessdk.utils.util.ResourceMan;
import com.lanrato.h5gamessdk.utils.util.SDKUtil;
import com.lanrato.h5gamessdk.utils.util.StringVerifyUtil;

public class SDKFragmentManager {
    public static final String TAG = "SDKFragmentManager";

    /**
     * Type codes accepted by newFragment and createFragment.
     */
    public static final int MAIN = 1;
    public static final int PHONE = 2;
    public static final int WELCOME = 3;
    public static final int NORMAL = 4;

    /**
     * The top entry, read through getFirst, is the fragment currently on screen.
     */
    private SDKStack<BaseFragment> fragmentSDKStack = new SDKStack<>();

    /**
     * Static, so a change through the setter applies to every later add into the container.
     */
    private static String contain_layout = "fl_activity_content";



    private static SDKFragmentManager instance;

    /**
     * Double-checked creation without volatile; the single instance is shared across activities,
     * and each login screen starts its stack anew (see showFragment).
     */
    public static SDKFragmentManager getInstance() {
        if (instance == null) {
            synchronized (SDKFragmentManager.class) {
                if (instance == null) {
                    instance = new SDKFragmentManager();
                }
            }
        }

        return instance;
    }

    public static String getContain_layout() {
        return contain_layout;
    }

    public static void setContain_layout(String contain_layout) {
        SDKFragmentManager.contain_layout = contain_layout;
    }

    /**
     * 返回上一级目录
     */
    public void goBack(FragmentActivity fragmentActivity) {
        // 直接得到当前栈顶的Fragment
        BaseFragment currentFragment = null;
        if (!fragmentSDKStack.empty()) {
            // The popped fragment is the one being left.
            currentFragment = fragmentSDKStack.pop();
        }
        // Example: with [Main, Phone], Back pops Phone and re-attaches Main. With only [Main],
        // Back pops Main, leaves the stack empty and finishes the activity.
        if (null != currentFragment && !fragmentSDKStack.empty()) {
            FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (null != currentFragment) {
                fragmentTransaction.detach(currentFragment);
            }
            Fragment previousFrament = fragmentSDKStack.getFirst();
            // The fragment below was only detached, so the manager usually still holds it under
            // its tag. It is added back into the container only when that lookup fails.
            Fragment fragmentByTag = fragmentManager.findFragmentByTag(previousFrament.getTag());
            if (fragmentByTag == null) {
                fragmentTransaction.add(ResourceMan.getResourceId(fragmentActivity, contain_layout), previousFrament, previousFrament.getTag());
            }
            fragmentTransaction.attach(previousFrament);
            // commitAllowingStateLoss lets the switch go through even after the activity has saved
            // its state, accepting that the change may be lost on restore.
            fragmentTransaction.commitAllowingStateLoss();

        } else {
            if (null != fragmentActivity && SDKUtil.isValidActivity(fragmentActivity)) {
                fragmentActivity.finish();
            }

        }
    }

    // 初始化
    private BaseFragment newFragment(int fragmentType, String layout) {
        LogHelper.i(TAG, "newFragment type=" + fragmentType + " layout_name=" + layout);

        // The layout name also becomes the fragment's tag, so an empty name is rejected with an
        // exception.
        if (StringVerifyUtil.isEmpty(layout)) {
            throw new RuntimeException("layout is null!");
        }
        BaseFragment frament = null;
        switch (fragmentType) {
            case MAIN: {
                frament = new MainFragment();
            }
            break;
            case PHONE: {
                frament = new PhoneFragment();
            }
            break;
            case WELCOME: {
                frament = new WelcomeFragment();
            }
            break;
            case NORMAL: {
                frament = new NormalFragment();
            }
            break;
        }
        Bundle args = new Bundle();
        // Stored in the arguments; showFragment later reads it back as the tag for the add.
        args.putString(BaseFragment.LAYOUT_NAME, layout);
        frament.setArguments(args);
        return frament;
    }


    /**
     * 显示对应Fragment
     * @param fragmentActivity
     * @param fragment
     */
    public void showFragment(FragmentActivity fragmentActivity, BaseFragment fragment) {
        if (null != fragment) {

            FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            BaseFragment currentFragment = fragmentSDKStack.getFirst();
            // Fragments left by a login screen that has closed belong to no activity or another
            // one: this activity starts a new stack.
            if (null != currentFragment && currentFragment.getActivity() != fragmentActivity) {
                fragmentSDKStack = new SDKStack<>();
                currentFragment = null;
            }
            if (null != currentFragment) {
                // Showing the fragment already on top does nothing and pushes no duplicate entry.
                if (currentFragment.equals(fragment)) {
                    // 当前显示的fragment 重复显示
                    return;
                }
            }

            if (null != currentFragment) {

                // Detach, rather than remove, keeps the fragment in the manager, so goBack can
                // simply attach it again.
                fragmentTransaction.detach(currentFragment);
            }

            // The fragment is added under its layout name unless the activity already holds it, as a
            // restored one; the stack is pushed only after the commit is scheduled.
            if (!fragment.isAdded()) {
                // Tagging with the layout name lets a later createFragment with the same name find
                // and reuse this fragment.
                fragmentTransaction.add(ResourceMan.getResourceId(fragmentActivity, contain_layout), fragment, fragment.getArguments().getString(BaseFragment.LAYOUT_NAME));
            }
            fragmentTransaction.attach(fragment);
            fragmentTransaction.commitAllowingStateLoss();

            // The push happens whether or not the fragment was newly added, and the commit itself
            // runs later on the main thread.
            fragmentSDKStack.push(fragment);

        }

    }

    /**
     * 创建Fragment，并不显示
     * @param fragmentActivity
     * @param fragmentId
     * @param fragmentTag
     */
    public BaseFragment createFragment(FragmentActivity fragmentActivity, int fragmentId, String fragmentTag) {
        // A fragment found under the tag is returned without newFragment, so it keeps its state
        // and original arguments.
        BaseFragment fragment = (BaseFragment) getFragmentByTag(fragmentActivity, fragmentTag);
        if (fragment == null) {
            fragment = newFragment(fragmentId, fragmentTag);
            fragment.setRetainInstance(true);// 配置变化时保留Fragment实例
        }

        return fragment;
    }

    private Fragment getFragmentByTag(FragmentActivity fragmentActivity, String tag) {
        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The result comes from findFragmentByTag alone; the transaction around it holds no
        // operations.
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        fragmentTransaction.commitAllowingStateLoss();
        return fragment;
    }

}
