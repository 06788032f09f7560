/*
 * Account-and-password screen with two panels, register (page 0) and login (page 1), switched by
 * two tab views and tracked in the inherited showPage field. initView finds every view and starts
 * on the register tab. initAccountData then switches to login when saved accounts exist, and
 * forcedShowPage is applied last if it is 0 or 1. The single btn_register button submits whichever
 * panel is showing: execute reads the matching fields, checkInfo validates them, and LoginManager
 * runs the register or login request. Other clicks go back to the main screen, open help pages in
 * a web view, or open the saved-account dropdown.
 */
package com.lanrato.h5gamessdk.fragment;

import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.utils.util.ApplicationPrefUtils;
import com.lanrato.h5gamessdk.utils.util.LogHelper;
import com.lanrato.h5gamessdk.utils.util.ResourceMan;
import com.lanrato.h5gamessdk.utils.util.SDKUtil;
import com.lanrato.h5gamessdk.utils.util.StringVerifyUtil;
import com.lanrato.h5gamessdk.view.UnderlineView;

/**
 * 普通账号登录/注册页面
 */
public class NormalFragment extends BaseUserFragment implements AdapterView.OnItemClickListener{

    public static final String TAG = "NormalFragment";
    protected LinearLayout ll_normal_login;
    private LinearLayout ll_normal_register;
    protected TextView tv_go_phone;

    private EditText et_register_account, //注册的用户名
            et_register_pwd;//注册的密码
    private TextView tv_register_service, tv_forget_pwd;
    private CheckBox ckb_user_agreement;

    protected UnderlineView view_normal_login;
    private UnderlineView view_normal_register;

    @Override
    public void init() {
        super.init();
        LogHelper.i(TAG,"init");
    }

    @Override
    public void initView() {
        super.initView();
        LogHelper.i(TAG,"initView");
        view_normal_register = (UnderlineView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "view_normal_register"));
        view_normal_register.setClickable(true);
        view_normal_register.setOnClickListener(this);
        view_normal_register.setTitle(getString(ResourceMan.getStringId(getActivity(), "sq_h5_sdk_normal_register")));
        // The register tab is the default selection; initAccountData below may switch it.
        view_normal_register.setSelected(true);

        ll_normal_register = (LinearLayout) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "ll_normal_register"));
        et_register_account = (EditText) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "et_register_account"));
        et_register_account.addTextChangedListener(this);
        et_register_pwd = (EditText) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "et_register_pwd"));
        et_register_pwd.addTextChangedListener(this);
        ckb_user_agreement= (CheckBox) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "ckb_user_agreement"));
        tv_register_service= (TextView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_register_service"));
        tv_register_service.setClickable(true);
        tv_register_service.setOnClickListener(this);
        tv_forget_pwd = (TextView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_forget_pwd"));
        tv_forget_pwd.setClickable(true);
        tv_forget_pwd.setOnClickListener(this);

        btn_register = (Button) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "btn_register"));
        btn_register.setOnClickListener(this);
        ll_normal_login = (LinearLayout) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "ll_normal_login"));
        view_normal_login = (UnderlineView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "view_normal_login"));
        view_normal_login.setClickable(true);
        view_normal_login.setOnClickListener(this);
        view_normal_login.setSelected(false);
        view_normal_login.setTitle(getString(ResourceMan.getStringId(getActivity(), "sq_h5_sdk_normal_login")));

        // 账号密码
        et_login = (EditText) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "et_login_account"));
        et_login.addTextChangedListener(this);
        et_login_pwd = (EditText) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "et_login_pwd"));
        et_login_pwd.addTextChangedListener(this);

        tv_go_phone = (TextView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_go_phone"));
        tv_go_phone.setVisibility(SQGamesSDK.getInstance().isGuestModel()?View.GONE:View.VISIBLE);//游客登录时候 不显示手机登录

        // 初始化账号数据
        initAccountData();
        // This is applied after initAccountData, so a page forced through goNormalView wins over
        // the choice made from saved accounts.
        if (forcedShowPage == 0 || forcedShowPage == 1) {
            showPage(forcedShowPage);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.equals(tv_go_back)){
            // Pops the fragment stack first, then asks the presenter to show the main view.
            SDKFragmentManager.getInstance().goBack(getActivity());
            loginPresenter.toMainView(getActivity());
        }else if(v.equals(btn_register)){
            execute();
        }else if(v.equals(view_normal_login)){//切换成登录的界面
            showPage(1);
        }else if(v.equals(view_normal_register)){//切换成注册的界面
            showPage(0);
        }else if (v.equals(tv_forget_pwd)) {//忘记密码
            Uri.Builder builder = Uri.parse("https://h5.example/sdk_password.html").buildUpon();
            // The stored login account and token are sent as query parameters; each is an empty
            // string when nothing is saved.
            String account = ApplicationPrefUtils.getString(getActivity(), "login_account", "");//登录账号
            //用户token
            String token = ApplicationPrefUtils.getString(getActivity(), "app_pst", "");
            String appid = UserInformation.getInstance().getAppid();
            // The value is converted twice: landscape gives pagestyle 1 and the parameter "2",
            // while portrait gives pagestyle 0 and the parameter "1".
            int pagestyle = getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
            builder.appendQueryParameter("platform", "37");//平台标识位 37
            builder.appendQueryParameter("clientid", UserInformation.getInstance().getData_device_code());
            builder.appendQueryParameter("pagestyle", pagestyle == 0 ? "1" : "2");   //页面横竖屏标识
            builder.appendQueryParameter("user_token", token);
            builder.appendQueryParameter("login_account", account);
            builder.appendQueryParameter("game_id", appid);
            builder.appendQueryParameter("c_game_id", appid);
            builder.appendQueryParameter("appstyle", "4");
            builder.appendQueryParameter("version_name", SQGamesSDK.SDK_VERSION);//SDK版本号
            // Uri.Builder encodes each appended value when the string is built.
            String url = builder.toString();//没有直接得到URL对象，可以用toString
            loginPresenter.startWebView(getActivity(), url, "找回密码", null);//跳转到网页 并且在Activity 中显示网页
        }
        else if(v.equals(tv_register_service)){
            String title = getString(ResourceMan.getStringId(getActivity(), "sq_h5_sdk_register_service_text"));//标题
            loginPresenter.startWebView(getActivity(), "https://h5.example/sdk_agreement.html", title,null);//跳转到网页 并且在Activity 中显示网页
        }else if(v.equals(iv_account_list)){
            //记住账号列表
            showAccountList(et_login);
        }
    }

    @Override
    public void showPage(int page) {
        LogHelper.i(TAG,"showPage page= "+page);
        // Any value other than 0 falls into the login branch, so showPage(2) shows the login
        // panel.
        if (page == 0) {
            ll_normal_register.setVisibility(View.VISIBLE);
            ll_normal_login.setVisibility(View.GONE);
            view_normal_register.setSelected(true);
            view_normal_login.setSelected(false);
            btn_register.setText(ResourceMan.getStringId(getActivity(), "sq_h5_sdk_register"));
            showPage = 0;
            ll_normal_register.setVisibility(View.VISIBLE);
            et_register_account.setFocusable(true);
            tv_go_phone.setText("手机注册 >>");
        } else {
            ll_normal_login.setVisibility(View.VISIBLE);
            ll_normal_register.setVisibility(View.GONE);
            view_normal_register.setSelected(false);
            view_normal_login.setSelected(true);
            btn_register.setText(ResourceMan.getStringId(getActivity(), "sq_h5_sdk_login"));
            showPage = 1;
            et_login.setFocusable(true);
            tv_go_phone.setText("手机登录 >>");
        }
        // Each call sets a new listener in place of the old one. It reads the showPage field when
        // clicked, so it passes the page showing at click time.
        tv_go_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPhoneView(showPage);
            }
        });
    }

    /**
     * 检查用户名和密码是否合法
     */
    private boolean checkInfo(int pageType, String accText, String pwdText) {
        // The checks run in order and stop at the first failure, so only one toast appears. With
        // an empty account and an empty password, only the account message shows. The agreement
        // box matters only on the register page.
        boolean flag = true;
        if (StringVerifyUtil.isEmpty(accText)) {
            SDKUtil.showToastById(getActivity(), ResourceMan.getStringId(getActivity(), "sq_h5_sdk_account_empty"));
            flag = false;
        } else if (StringVerifyUtil.isEmpty(pwdText)) {
            SDKUtil.showToastById(getActivity(), ResourceMan.getStringId(getActivity(), "sq_h5_sdk_pwd_empty"));
            flag = false;
        } else if (pageType == 0 && !ckb_user_agreement.isChecked()) {
            SDKUtil.showToastById(getActivity(), ResourceMan.getStringId(getActivity(), "sq_h5_sdk_not_read_user_agreement"));
            flag = false;
        }
        return flag;
    }

    private void isShowLoginPanel(boolean isShow) {
        // Does nothing while the login panel has not been found yet.
        if (ll_normal_login != null && isShow == true) {
            ll_normal_login.setVisibility(View.VISIBLE);
        } else if (ll_normal_login != null && isShow != true) {
            ll_normal_login.setVisibility(View.GONE);
        }
    }

    private void excuteRegRequest(final String accStr, final String pwdStr) {
        LoginManager.getInstance().register(getActivity(), accStr, "", "", "", pwdStr, new SDKCallback() {
            @Override
            public void onFinished(String s) {
                // A successful registration closes the hosting activity. On failure the form stays
                // as it was, and no message is shown here.
                getActivity().finish();
            }

            @Override
            public void onFailure() {

            }
        });
    }

    private void excuteLoginRequest(final String accStr, final String paStr) {
        LoginManager.getInstance().normalLogin(getActivity(), accStr, paStr, "", new SDKCallback() {
            @Override
            public void onFinished(String s) {
                // A successful login only hides the login panel; the fragment itself stays open.
                isShowLoginPanel(false);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * 执行请求
     */
    private void execute() {
        String accStr;
        String pwdStr;
        // showPage decides which fields are read and which request is sent, so the branches below
        // must stay in step with this one.
        if (showPage == 0) {
            accStr = et_register_account.getText().toString();
            pwdStr = et_register_pwd.getText().toString();
        } else {
            accStr = et_login.getText().toString();
            pwdStr = et_login_pwd.getText().toString();
        }
        // Validation gets the same page value, so the agreement check applies only when
        // registering.
        boolean isCheched = checkInfo(showPage, accStr, pwdStr);
        if (isCheched) {
            if (showPage == 0) {
                excuteRegRequest(accStr, pwdStr);
            } else {
                excuteLoginRequest(accStr, pwdStr);
            }
        }

    }

}
