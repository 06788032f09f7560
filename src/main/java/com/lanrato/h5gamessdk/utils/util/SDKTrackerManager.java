/*
 * Records first-launch data and reports one startup event per onCreate. onCreate writes the
 * first-run mark and the activation time into the shared UserInformation, then startGMTracker
 * sends one request on a background thread, guarded by requestFlag.
 */
package com.lanrato.h5gamessdk.utils.util;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.h5gamessdk.callback.DataCallback;
import com.lanrato.h5gamessdk.model.HttpRequestEntity;
import com.lanrato.h5gamessdk.model.RequestModel;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.net.DoRequestUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * SDK 起量统计
 * 
 */
public class SDKTrackerManager {

	private Activity		mActivity;
	/**
	 * The flag is created in onCreate, so startGMTracker must not run before that call; each
	 * onCreate makes a fresh flag, which allows one more request.
	 */
	private AtomicBoolean	requestFlag; // 保证只请求一次

	public SDKTrackerManager(Activity activity) {
		mActivity = activity;
	}

	/**
	 * 初始化完成调用
	 */
	public void onCreate() {
		requestFlag = new AtomicBoolean();
		// The preference defaults to true, so only a run with no stored flag counts as first; that
		// run stores false and the current Unix time in seconds.
		if (ApplicationPrefUtils.getBoolean(mActivity, "IsFirst", true)) {
			UserInformation.getInstance().setData_is_first("1");
			ApplicationPrefUtils.setBoolean(mActivity, "IsFirst", false);
			ApplicationPrefUtils.setString(mActivity, "first_launch_time", System.currentTimeMillis() / 1000 + "");
		} else {
			UserInformation.getInstance().setData_is_first("0");
		}
		// On later runs this reads the time saved on the first run, or "" if none was stored.
		String first_launch_time = ApplicationPrefUtils.getString(mActivity, "first_launch_time", "");
		UserInformation.getInstance().setData_activation_time(first_launch_time);
		// 发送启动统计
		startGMTracker(1);
	}
	
	private void startGMTracker(int interval) {
		if (interval > 3) {
			return;
		}

		// compareAndSet lets only the first call after onCreate send a request, even under
		// concurrent calls.
		if (requestFlag.compareAndSet(false, true)) {

			ExecutorService executorService = Executors.newCachedThreadPool();
			executorService.execute(new Runnable() {
				@Override
				public void run() {
					Bundle data = new Bundle();
					data.putString("ajax", "1");
					data.putString("callback", "1");

					DataCallback<JSONObject> callback = new DataCallback<JSONObject>() {
						@Override
						public void callbackSuccess(JSONObject data) {
						}

						// Success is ignored, and errors are only logged through Logger, which
						// drops them when its DEBUG switch is off.
						@Override
						public void callbackError(String error) {
							Logger.e("active error:" + error);
						}
					};
					HttpRequestEntity requestData = new HttpRequestEntity(data, true);
					requestData.put("ACTION", "startup");
					RequestModel requestModel = new RequestModel(
							"http://datain.example/api/v1/gn/sqw/platform/startup?apikey=YOUR_API_KEY&id=21",
							mActivity, requestData, false);
					DoRequestUtils.doRequest(mActivity, callback, requestModel);
				}
			});

		}

	}
}
