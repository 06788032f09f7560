/*
 * Keeps one callback per integer type in a static map that is created along with the lazily built
 * singleton. setCallback keeps the first callback registered for a type and ignores later ones.
 * getCallback hands back a fresh do-nothing callback for any unregistered type, so callers can
 * invoke it without a null check. Both methods lock on the instance.
 */
package com.lanrato.h5gamessdk.callback;

import android.os.Bundle;

import com.lanrato.h5gamessdk.SQSDKCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: CallbackManager
 * @Description: 用于管理CallBack
 * 
 */
public class CallbackManager {
	private static volatile CallbackManager instance = null;

	private static Map<Integer, SQSDKCallback> mCallbackMap;

	public static CallbackManager getInstance() {
		if (instance == null) {
			synchronized (CallbackManager.class) {
				if (instance == null) {
					mCallbackMap = new HashMap<Integer, SQSDKCallback>();
					instance = new CallbackManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 方法说明：注册某类型的回调，已注册的类型不会被覆盖
	 * @param type
	 * @param callBack
	 */
	public synchronized void setCallback(int type, SQSDKCallback callBack) {
		if (callBack == null) {
			throw new RuntimeException("callback is null!");
		}
		if (!mCallbackMap.containsKey(type)) {
			mCallbackMap.put(type, callBack);
		}

	}

	/**
	 * 获取某类型的回调，未注册时返回空实现
	 * 
	 * @return callback
	 */
	public synchronized SQSDKCallback getCallback(int type) {

		if (!mCallbackMap.containsKey(type) || mCallbackMap.get(type) == null) {
			// A new empty callback is built on every miss, so the caller's success or failure call
			// is silently dropped.
			return new SQSDKCallback() {

				@Override
				public void onSuccess(int type, Bundle extras) {
				}

				@Override
				public void onFailure(int type, String reason) {
				}
			};

		}
		return mCallbackMap.get(type);

	}

}
