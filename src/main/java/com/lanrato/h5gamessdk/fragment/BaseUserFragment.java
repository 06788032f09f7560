/*
 * Shared logic for the account-based login screens. It loads saved accounts into accountInfo,
 * fills the login fields with the first one, and shows a dropdown of saved accounts under an input
 * field. The dropdown popup is built lazily on first use. Its adapter gets the same accountInfo
 * list, so deletions through the adapter callback change the list that the fragment reads.
 * Subclasses must assign et_login and et_login_pwd before initAccountData runs or the popup is
 * used, and they override showPage to switch their panels.
 */
package com.lanrato.h5gamessdk.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanrato.h5gamessdk.model.Account;
import com.lanrato.h5gamessdk.presenter.LoginPresenter;
import com.lanrato.h5gamessdk.presenter.LoginPresenterImpl;
import com.lanrato.h5gamessdk.utils.util.ApplicationPrefUtils;
import com.lanrato.h5gamessdk.utils.util.DisplayUtil;
import com.lanrato.h5gamessdk.utils.util.Logger;
import com.lanrato.h5gamessdk.utils.util.ResourceMan;
import com.lanrato.h5gamessdk.utils.util.SoftKeyBordUtils;
import com.lanrato.h5gamessdk.view.AccountListAdapter;

import java.util.ArrayList;
import java.util.Collections;

public class BaseUserFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * This field is static and shared by every instance. NormalFragment.initView shows page 0 or 1
     * when it holds one of those values; -1 forces no page.
     */
    public static int forcedShowPage = -1;
    protected int showPage = 0;
    protected TextView tv_go_back;//返回按钮
    protected EditText et_login, //登录的用户名
    et_login_pwd;//登录的密码
    protected Button btn_register;
    protected ImageView iv_account_list;
    protected PopupWindow accountListPopup;
    protected LoginPresenter loginPresenter;

    //存储的用户名和密码集合
    protected ArrayList<Account> accountInfo = new ArrayList<>();
    /**
     * Row height in dp; updatePopupWindowHeight multiplies it by the row count and converts the
     * result to pixels.
     */
    protected int ACCOUNT_LISTITEM_HEIGHT = 41;  // 账号 dp

    @Override
    public void init() {
        super.init();
        loginPresenter = new LoginPresenterImpl();
    }

    @Override
    public void initView() {
        super.initView();
        // The inflated layout must contain these two views for the listener calls below to work.
        tv_go_back = (TextView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_go_back"));
        tv_go_back.setClickable(true);
        tv_go_back.setOnClickListener(this);
        iv_account_list = (ImageView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "iv_account_list"));
        iv_account_list.setOnClickListener(this);
    }

    /**
     * 显示账号面板
     */
    protected void showAccountList(final EditText etView) {
        if (accountListPopup == null) {
            initPopWindow();
        }
        // Acts as a toggle: a second tap while the popup is showing dismisses it. With fewer than
        // two saved accounts there is nothing to choose, so the popup never opens.
        if (etView == null || accountListPopup.isShowing() || accountInfo.size() < 2) {
            accountListPopup.dismiss();
        } else {
            SoftKeyBordUtils.closeKeybord(etView, getActivity());
            // 关闭软键盘后延迟100毫秒再弹出PopupWindow
            etView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    accountListPopup.showAsDropDown(etView);
                }
            }, 100);
        }
    }

    protected void showPage(int page) {

    }


    /**
     * 获取缓存的acccount的值 然后是赋值给et_login和et_login_pwd
     */
    protected void initAccountData() {
        accountInfo = ApplicationPrefUtils.getAccountsList(getActivity());
        // Reversed so that the last entry in the stored list becomes index 0, which is the account
        // filled into the fields.
        Collections.reverse(accountInfo);//反向排列
        int accountCount = accountInfo.size(); //多少记录

        // With one or more accounts the login page opens prefilled; with none, page 0 is shown.
        // The list button appears only with at least two accounts, matching the check in
        // showAccountList.
        if (accountCount > 0) {
            showPage(1);
            et_login.setText(accountInfo.get(0).getName()); //获取第一个用户名
            et_login_pwd.setText(accountInfo.get(0).getPwd()); //获取第一个密码

            // Puts the cursor at the end of the filled-in name.
            et_login.setSelection(accountInfo.get(0).getName().length());
            if (accountCount <= 1) {
                iv_account_list.setVisibility(View.GONE);
            } else {
                iv_account_list.setVisibility(View.VISIBLE);
            }
        } else {
            showPage(0);
        }
    }

    /**
     * 初始化弹出下拉组件 listview
     * <p>
     * 布局 sq_h5_sdk_pop_account_list
     */
    protected void initPopWindow() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View popView = inflater.inflate(ResourceMan.getLayoutId(getActivity(), "sq_h5_sdk_pop_account_list"), null);

        ListView listView = (ListView) popView.findViewById(ResourceMan.getResourceId(getActivity(), "lvAccountList"));

        // The adapter receives the accountInfo object itself, so the removals in delete also
        // change the rows it shows.
        listView.setAdapter(new AccountListAdapter(getActivity(), accountInfo, new AccountListAdapter.Callback() {
            @Override
            public void delete(int position) {
                if (accountInfo != null && accountInfo.size() > 0) {
                    Logger.d("del account:" + accountInfo.get(position).getName());
                    // The account is removed from stored preferences first and then from the
                    // in-memory list, so both stay in step.
                    ApplicationPrefUtils.removeAccount(getContext(), accountInfo.get(position));

                    accountInfo.remove(position);

                    if (accountListPopup != null) {
                        updatePopupWindowHeight();
                    }

                    // Once one account or none is left, the dropdown is closed and its button
                    // hidden, because showAccountList would refuse to open it anyway.
                    if (accountInfo.size() <= 1) {
                        if (accountListPopup != null) {
                            accountListPopup.dismiss();
                        }
                        iv_account_list.setVisibility(View.GONE);
                    } else {
                        iv_account_list.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void empty() { //清除按钮
                et_login.setText("");
                et_login_pwd.setText("");
                accountListPopup.dismiss();
            }
        }));  //适配器 基本函数 自定义适配器（子类实现了接口）
        listView.setOnItemClickListener(this);  //点击事件

        //构造对象
        accountListPopup = new PopupWindow(listView, et_login.getWidth(), ACCOUNT_LISTITEM_HEIGHT, true);  //宽度取输入框宽度，高度随后更新
        accountListPopup.setContentView(popView);
        accountListPopup.setTouchable(true);
        accountListPopup.setBackgroundDrawable(new BitmapDrawable());

        updatePopupWindowHeight();

    }

    /**
     * The height follows the row count, capped at five rows: 3 accounts give 123 dp, 8 accounts
     * give 205 dp, and an empty list gives 0 before dip2px turns dp into pixels.
     */
    protected void updatePopupWindowHeight() {
        if (accountListPopup == null) {
            return;
        }

        int accountHeight = ACCOUNT_LISTITEM_HEIGHT;

        if (accountInfo != null) {
            if (accountInfo.size() >= 5) {
                accountHeight = ACCOUNT_LISTITEM_HEIGHT * 5;
            } else {
                accountHeight = ACCOUNT_LISTITEM_HEIGHT * accountInfo.size();
            }
        }

        accountHeight = DisplayUtil.dip2px(getContext(), accountHeight);
        Logger.i("popwindow accountHeight:" + accountHeight + ",size:" + accountInfo.size());
        accountListPopup.setHeight(accountHeight);
        accountListPopup.setFocusable(true);

        // setHeight alone does not resize a popup that is already on screen, so update is called
        // when it is visible.
        if (accountListPopup.isShowing()) {
            //更新长宽的方法
            accountListPopup.update(et_login.getWidth(), accountHeight);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes accountInfo directly, so the adapter rows must keep the same order as
        // that list.
        accountListPopup.dismiss();
        et_login.setText(accountInfo.get(position).getName());
        et_login_pwd.setText(accountInfo.get(position).getPwd());
    }
}
