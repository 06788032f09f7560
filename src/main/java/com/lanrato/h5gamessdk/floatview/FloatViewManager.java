/*
 * Singleton owning at most one FloatView. showFloatView needs a logged-in user and canShowFloat,
 * records the screen width FloatView uses for snapping, creates the view once and shows it.
 * hideFloatView only dismisses it, while destroyFloatView stops its watchdog and drops it so the
 * next show builds a new one. FloatView's watchdog polls canShowFloat to hide the popup.
 */
package com.lanrato.h5gamessdk.floatview;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.utils.util.Logger;
import com.lanrato.h5gamessdk.utils.util.ScreenUtils;

/**
 * 管理悬浮窗；isCanShowFloat 和 setCanShowFloat 用于控制是否可以展示悬浮窗
 */
public class FloatViewManager {
	private static volatile FloatViewManager instance;

	// 管理 float view
	private FloatView floatView;
	/**
	 * Refreshed on every show and read by FloatView to decide which edge to snap to.
	 */
	public static int screenWidth;

	private Context mContext;

	// 控制展示和隐藏
	private boolean canShowFloat = true ;

	// 构造函数
	private FloatViewManager() {

	}

	// 单例
	public static FloatViewManager getInstance() {
		if (instance == null) {
			synchronized (FloatViewManager.class) {
				if (instance == null) {
					instance = new FloatViewManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 更新悬浮窗位置
	 *
	 * @param layoutParams
	 * @description
	 *
	 */
	public void updateWindow(WindowManager.LayoutParams layoutParams) {
		// Only the position changes: FILL_PARENT is -1, which PopupWindow.update treats as keep
		// the current width and height.
		floatView.update(layoutParams.x, layoutParams.y,
				WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
	}

	// 显示悬浮框
	public void showFloatView(Context context) {
		Logger.i("FloatViewManager showFloatView");
		if(!UserInformation.getInstance().isLogin()){
			Logger.w("Not Login, showFloatView FALSE");
			return ;
		}

		if(!isCanShowFloat()){
			Logger.w("isCanShowFloat NO, showFloatView FALSE");
			return ;
		}

		this.mContext = context;
		//显示悬浮窗
		screenWidth = ScreenUtils.getScreenWidth(context);
		// An existing view is reused, so it keeps the context it was created with for its anchor.
		if (floatView == null) {
			floatView = new FloatView(mContext);
		}
		floatView.startFloatView((Activity) context);
	}

	// 隐藏悬浮框
	public void hideFloatView() {
		if (floatView != null) {
			if (floatView.isShowing()) {
				floatView.hideView();
			}
		}
	}

	// 销毁悬浮窗口
	public void destroyFloatView() {
		Logger.d("FloatViewManager destroyFloatView");

		if(floatView != null){
			try{
				floatView.stopWatchDog();
				floatView.hideView();
				// Cleared so the next showFloatView creates a fresh view and watchdog.
				floatView = null;
			}catch (Exception e){

			}
		}
	}

	public boolean isCanShowFloat() {
		return canShowFloat;
	}

	public void setCanShowFloat(boolean canShowFloat) {
		this.canShowFloat = canShowFloat;
	}
}
