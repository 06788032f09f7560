/*
 * Shows a modal notice message with a close icon and an OK button, and either button runs pop to
 * notify an optional dismiss callback and close the dialog. The views are inflated only in
 * onCreate, so the message text can be set only once the dialog has been created. Touching outside
 * the dialog and the back key do not dismiss it.
 */
package com.game.usdk.weidget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.game.usdk.xutils.tools.utils.ResUtil;

public class GameUSDKNoticeDialog extends Dialog implements View.OnClickListener {

    private View rootView;
    private View closeBtn;
    private TextView title;
    private TextView msgView;
    private View okView;

    /**
     * Both constructors apply the GameSDKCommonDialog style, which is resolved by name.
     */
    public GameUSDKNoticeDialog(@NonNull Context context) {
        super(context, ResUtil.style(context, "GameSDKCommonDialog"));
    }

    public GameUSDKNoticeDialog(@NonNull Context context, int themeResId) {
        super(context, ResUtil.style(context, "GameSDKCommonDialog"));
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * Before onCreate has run, msgView is still null and the text is dropped.
     */
    public void setNoticeMsg(String updateMsg){
        if(msgView != null) {
            msgView.setText(updateMsg);
        }
    }

    private void initView(){
        rootView = LayoutInflater.from(getContext()).inflate(ResUtil.layout(getContext(), "gus_view_dialog_notice"), null, false);
        closeBtn = findView("img_dialog_close");
        msgView = (TextView) findView("text_dialog_msg");
        okView = findView("btn_ok");
        okView.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Searches only within rootView, so it works only after initView has inflated it.
     */
    private View findView(String resName){
        int resId = ResUtil.view(getContext(), resName);
        return rootView.findViewById(resId);
    }

    @Override
    public void onClick(View v) {
        if(v == closeBtn || v == okView ){
            pop();
        }
    }

    /**
     * The callback, when set, runs before dismiss.
     */
    private void pop(){
        if(dismissListn != null){
            dismissListn.onDismiss();
        }
        dismiss();
    }

    private DialogDismissCallback dismissListn;

    public interface DialogDismissCallback{
        public void onDismiss();
    }
}
