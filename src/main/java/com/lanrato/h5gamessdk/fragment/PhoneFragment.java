/*
 * Runs phone-number login with an SMS code. initView finds each view by its resource name and
 * routes the back text, the countdown view and the login button to onClick. A code request and a
 * login both strip spaces from the phone field and require exactly 11 characters first. A code
 * request goes to CodeManager, and the countdown starts only when that request succeeds. A login
 * goes to LoginManager.phoneLogin, and the host activity finishes when it succeeds.
 */
package com.lanrato.h5gamessdk.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.manager.CodeManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.lanrato.h5gamessdk.presenter.LoginPresenter;
import com.lanrato.h5gamessdk.presenter.LoginPresenterImpl;
import com.lanrato.h5gamessdk.utils.util.CommonUtils;
import com.lanrato.h5gamessdk.utils.util.LogHelper;
import com.lanrato.h5gamessdk.utils.util.ResourceMan;
import com.lanrato.h5gamessdk.utils.util.SDKUtil;
import com.lanrato.h5gamessdk.utils.util.StringVerifyUtil;
import com.lanrato.h5gamessdk.utils.util.TextUtils;
import com.lanrato.h5gamessdk.view.CountDownView;

/**
 * 登录-手机登录 Fragment
 */
public class PhoneFragment extends BaseFragment {
    public static final String TAG = "PhoneFragment";

    private TextView tv_go_back;
    private Button btn_register; // 登录按钮
    private EditText et_register_phone; // 手机号
    private EditText et_register_verify_code; // 验证码

    private CountDownView count_down_view; // 验证码计时器

    private LoginPresenter loginPresenter;

    private TextView tv_go_normal; // 账号密码登录 go

    @Override
    public void init() {
        super.init();
        // Created here so that the back action in onClick can use it.
        loginPresenter = new LoginPresenterImpl();

    }

    @Override
    public void initView() {
        super.initView();

        LogHelper.i(TAG, "initView");

        // IDs are resolved by name at run time, so the inflated layout must define each of these
        // names or findViewById returns null.
        tv_go_back = (TextView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_go_back"));
        tv_go_back.setClickable(true);
        tv_go_back.setOnClickListener(this);
        btn_register = (Button) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "btn_register"));
        btn_register.setOnClickListener(this);

        et_register_phone = (EditText) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "et_register_phone"));
        // The text read from this field may hold spaces, so execute and sendSMSRequest both remove
        // them before checking the length.
        TextUtils.addPhoneNumberTextWatcher(et_register_phone, null); // 手机号码格式化;

        et_register_verify_code = (EditText) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "et_register_verify_code"));
        // The fragment itself is registered as the watcher, so edits to the code field reach its
        // inherited text-change methods.
        et_register_verify_code.addTextChangedListener(this);

        count_down_view = (CountDownView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "count_down_view"));
        count_down_view.setOnClickListener(this);

        tv_go_normal = (TextView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_go_normal"));
        EditText et_phone = (EditText) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "et_login_phone"));

        // Guests get no link to account-and-password login.
        tv_go_normal.setVisibility(SQGamesSDK.getInstance().isGuestModel() ? View.GONE : View.VISIBLE);
        tv_go_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goNormalView(1);
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Views are matched by the instances stored in initView.
        if (v.equals(tv_go_back)) {
            // Pops this fragment from the shared stack first. If nothing is left below it, goBack
            // finishes the activity before the presenter is asked for the main view.
            SDKFragmentManager.getInstance().goBack(getActivity());
            loginPresenter.toMainView(getActivity());
        } else if (v.equals(count_down_view)) {
            //获取验证码
            getVerifyCode();

        } else if (v.equals(btn_register)) {
            // 验证码登录
            execute();
        }
    }

    /**
     * 检验手机号和验证码是否正确
     */
    private boolean checkInfo(String phoneNo, String verifyCodeString) {
        //检测手机号不能为空
        if (StringVerifyUtil.isEmpty(phoneNo)) {
            SDKUtil.showToastById(this.getActivity(), ResourceMan.getStringId(this.getActivity(), "sq_h5_sdk_phone_empty"));
            return false;
        }
        //检测手机号必须为11位
        if (phoneNo.length() != 11) {
            SDKUtil.showToastById(this.getActivity(), ResourceMan.getStringId(this.getActivity(), "sq_h5_sdk_phone_error"));
            return false;
        }

        //检测验证码不能为空
        if (StringVerifyUtil.isEmpty(verifyCodeString)) {
            SDKUtil.showToastById(this.getActivity(), ResourceMan.getStringId(this.getActivity(), "sq_h5_sdk_code_empty"));
            return false;
        }
        return true;
    }

    /**
     * 验证码登录
     */
    private void execute() {
        // 获取手机号码
        String phoneNo = et_register_phone.getText().toString();
        // Catches a blank field early. A field of spaces only passes here, becomes "" after
        // stripping, and is then caught by checkInfo.
        if (android.text.TextUtils.isEmpty(phoneNo)) {
            CommonUtils.showToast(getActivity(), "请输入手机号");
            return;
        }
        phoneNo = phoneNo.replace(" ", "");

        String verifyCode = et_register_verify_code.getText().toString();
        // The code is only checked for being non-empty; its length and content go to the server
        // unchecked.
        if (checkInfo(phoneNo, verifyCode)) {
            LoginManager.getInstance().phoneLogin(getActivity(), phoneNo, verifyCode, new SDKCallback() {
                @Override
                public void onFinished(String userStr) {
                    // 登录成功，关闭当前Activity
                    getActivity().finish();
                }

                // A failed login leaves the form as it is, so the user can try again.
                @Override
                public void onFailure() {
                    // 登录失败
                }
            });


        }

    }

    /**
     * 获取验证码
     */
    private void getVerifyCode() {
        // While the view is disabled, taps send no further request.
        if (!count_down_view.isEnabled()) {
            return;
        }
        sendSMSRequest();
    }

    /**
     * 获取验证码
     */
    private void sendSMSRequest() {
        String phoneNo = et_register_phone.getText().toString();
        // Repeats the cleaning and checks from execute, because a code can be requested before any
        // login attempt.
        phoneNo = phoneNo.replace(" ", "");

        if (StringVerifyUtil.isEmpty(phoneNo)) {
            SDKUtil.showToastByName(getActivity(), "sq_h5_sdk_phone_empty");
            return;
        }

        if (phoneNo.length() != 11) {
            SDKUtil.showToastByName(getActivity(), "sq_h5_sdk_phone_error");
            return;
        }

        // The countdown is started only from onFinished, so a failed request leaves the view
        // usable for another try.
        CodeManager.getInstance().getSMSCode(getActivity(), "", phoneNo, new SDKCallback() {
            @Override
            public void onFinished(String jsonString) {
                startCountDown();
            }

            @Override
            public void onFailure() {

            }
        });

    }

    /**
     * 验证码发送成功后开始倒计时
     */
    private void startCountDown() {
        // The timer is prepared before it is started on every successful send, in this order.
        count_down_view.prepareCountDownTime();
        count_down_view.startCountDownTime();
    }

}
