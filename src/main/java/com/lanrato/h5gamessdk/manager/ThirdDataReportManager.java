/*
 * Forwards app usage and user IDs to the TeaAgent analytics library when configuration marks it
 * enabled. init reads SDK_IS_JRTT, SDK_JRTT_APPNAME and SDK_JRTT_APPID from an HttpRequestEntity
 * and initializes TeaAgent only if the flag is "1", the app id parses and the name is non-empty.
 * onResume, onPause and setUniqueUid pass through to TeaAgent only while the flag is "1". The
 * first Context given to getInstance is kept for all later calls.
 */
package com.lanrato.h5gamessdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.lanrato.h5gamessdk.model.HttpRequestEntity;
import com.lanrato.h5gamessdk.utils.util.Logger;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;

/**
 * 第三方数据上报
 */
public class ThirdDataReportManager {
    private static ThirdDataReportManager instance;
    private Context context;

    /**
     * -1 marks an app id that was not parsed; init stops before TeaAgent setup while it stays -1.
     */
    private int jrttAppid = -1;
    /**
     * Defaults to "0", so every gated method does nothing until init reads "1".
     */
    private String isjrtt = "0";
    private String jrttAppName;


    private ThirdDataReportManager(Context context) {
        this.context = context;
    }

    public static ThirdDataReportManager getInstance(Context context) {
        if (instance == null) {
            instance = new ThirdDataReportManager(context);
        }
        return instance;
    }

    private boolean isReportData() {
        return "1".equals(isjrtt);
    }

    /**
     * 初始化
     */
    public void init(String referer) {

        // An empty or null referer skips configuration entirely, leaving isjrtt at "0" and all
        // reporting off.
        if (TextUtils.isEmpty(referer)) {
            Logger.e("referer为空，忽略今日头条数据上报");
            return;
        }

        HttpRequestEntity httpRequestEntity = new HttpRequestEntity();
        try {
            isjrtt = (String) httpRequestEntity.get("SDK_IS_JRTT");
            jrttAppName = (String) httpRequestEntity.get("SDK_JRTT_APPNAME");

            String jrttAppid_str = (String) httpRequestEntity.get("SDK_JRTT_APPID");
            // 判断一个字符串是否是数字类型
            if (TextUtils.isDigitsOnly(jrttAppid_str)) {
                jrttAppid = Integer.parseInt(jrttAppid_str);
            }
            Logger.i("今日头条appid：" + jrttAppid + ",jrttAppName:" + jrttAppName + ",referer:" + referer);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These checks run after the catch, so a partly read configuration still stops here before
        // TeaAgent.init.
        if (!isReportData()) {
            Logger.e("非JRTT，忽略数据上报");
            return;
        }
        if (jrttAppid == -1) {
            Logger.e("jrttAppid 获取失败，忽略数据上报");
            return;
        }
        if (TextUtils.isEmpty(jrttAppName)) {
            Logger.e("jrttAppName 为空，忽略数据上报");
            return;
        }

        TeaAgent.init(TeaConfigBuilder.create(context)
                .setAppName(jrttAppName) // APP 名称
                .setChannel(referer)
                .setAid(jrttAppid) // App id
                .createTeaConfig());

        TeaAgent.setDebug(true);

    }

    /**
     * 设置onResume
     * Activity的onResume时调用
     */
    public void onResume() {
        if (!isReportData()) {
            return;
        }
        // Gated only on the flag, not on whether init reached TeaAgent.init.
        TeaAgent.onResume(context);
    }

    /**
     * 设置onPause
     * Activity的onPause时调用
     */
    public void onPause() {
        if (!isReportData()) {
            return;
        }
        TeaAgent.onPause(context);
    }

    /**
     * 设置用户唯一ID
     */
    public void setUniqueUid(String uniqueUid) {
        if (!isReportData()) {
            return;
        }
        TeaAgent.setUserUniqueID(uniqueUid);
    }


}
