/*
 * Shows a popup window holding a small draggable logo that expands into a menu with user-center,
 * gift, customer-service and logout entries. initView inflates the layout, wires the listeners,
 * computes the start position in initParams, starts a watchdog thread and builds a main-looper
 * handler. Dragging rewrites mParams and pushes it through FloatViewManager.updateWindow, while a
 * short tap opens the menu on the nearer screen edge. The watchdog polls every 500 ms and hides
 * the popup when the manager forbids showing it. After 5 s without movement it asks the handler to
 * slide the logo half off the edge at 60% alpha, using mFloatViewLastMoveTime and
 * isFloatViewStatic, which both threads share.
 */
package com.lanrato.h5gamessdk.floatview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.lanrato.h5gamessdk.IGameSDK;
import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.SQSDKCallback;
import com.lanrato.h5gamessdk.activity.WebViewActivity;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.manager.InitConfigManager;
import com.lanrato.h5gamessdk.utils.util.CommonUtils;
import com.lanrato.h5gamessdk.utils.util.Logger;
import com.lanrato.h5gamessdk.utils.util.ResourceMan;
import com.lanrato.h5gamessdk.utils.util.SDKUtil;
import com.lanrato.h5gamessdk.utils.util.ScreenUtils;
import com.lanrato.h5gamessdk.utils.util.StringVerifyUtil;
import com.lanrato.h5gamessdk.utils.util.VersionUtils;

/**
 * 悬浮窗
 */
public class FloatView extends PopupWindow {
	// 横向展示的类型，左
	public static final int FLOAT_SHOW_SIDE_LEFT = 1;
	// 横向展示的类型，右
	public static final int FLOAT_SHOW_SIDE_RIGHT = 2;

	// 更新悬浮窗状态
	public static final int MSG_STATIC_ALPHA_HIDE = 1000;
	/**
	 * The handler only logs this message; a tap sends it after the menu has been opened.
	 */
	public static final int MSG_STATIC_FLOAT_CLICK = 1001;

	// 默认悬浮窗展示位置，在纵向方法距离顶部占比，比如$DEFAULT_FLOAT_Y_PERSENT%
	public static final int DEFAULT_FLOAT_Y_PERSENT = 5;

	/**
	 * Built on the context's main looper, so messages sent from the watchdog thread run their view
	 * animations on the UI thread.
	 */
	private Handler mHander;

	// 是否展示到左侧
	private boolean isLeftShow = true;
	/**
	 * True while the logo may be faded; cleared once the fade message is sent so it fires once per
	 * idle period, and set again after a drop or a menu switch.
	 */
	private volatile boolean isFloatViewStatic = true;

	private Context context;

	private View mParentView;
	private View mFloatLayout;
	private WindowManager.LayoutParams mParams;

	/**
	 * xInView/yInView are the touch offset inside the logo, and the Down values are kept to tell a
	 * tap from a drag.
	 */
	private float xInScreen, xInView, xDownInScreen, yDownInScreen;
	public float yInScreen, yInView;

	// 状态检测时间间隔
	private long FLOAT_STATE_CHECK_THRESHOLD = 500;
	/**
	 * Idle time in ms before the logo is faded to the edge.
	 */
	private long ALPHA_HIDE_TIME_THRESHOLD = 5 * 1000;
	/**
	 * Written on the UI thread and read by the watchdog, hence volatile.
	 */
	private volatile long mFloatViewLastMoveTime = System.currentTimeMillis();

	private static int statusBarHeight;

	private Thread mWatchDogThread;
	/**
	 * Loop condition of the watchdog; stopWatchDog sets it, and initShowFloatView clears it before
	 * a restart.
	 */
	private volatile boolean isExit = false;

	public FloatView(Context context) {
		super(context);
		initView(context);
	}

	public FloatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public FloatView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	/**
	 * 初始化View
	 *
	 * @param context
	 */
	public void initView(Context context) {
		this.context = context;

		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// context must already be assigned because initParams reads screen size and properties
		// through it.
		initParams();

		// 加载悬浮窗布局
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mFloatLayout = inflater.inflate(ResourceMan.getLayoutId(context, "sq_h5_sdk_float_menu"), null);
		// First child of the activity's decor view, used as the anchor for showAtLocation; the
		// context must be an Activity or this cast throws.
		mParentView = ((ViewGroup)((Activity) context).getWindow().getDecorView()).getChildAt(0);

		Logger.i("init float view");
		// 找到控件
		smallFloatLayout = findView("sq_sdk_float_layout_small");
		menuFloatLayout = findView("sq_sdk_float_layout_menu");
		menuUserCenterLayout = findView("sq_sdk_float_layout_user_center");
		menuLogoutLayout = findView("sq_sdk_float_layout_logout");
		menuGiftCenterLayout = findView("sq_sdk_float_layout_gift_center");
		menuKefuCenterLayout = findView("sq_sdk_float_layout_kefu_center");
		// 按钮点击响应
		menuUserCenterLayout.setOnClickListener(userCenterClickListener);
		menuLogoutLayout.setOnClickListener(logoutClickListener);
		menuGiftCenterLayout.setOnClickListener(giftCenterClickListener);
		menuKefuCenterLayout.setOnClickListener(kefuCenterClickListener);

		smallFloatImg = (ImageView) findView("sq_sdk_float_img_small_logo");
		// 小图标点击及拖动监听
		smallFloatImg.setOnTouchListener(new TouchListener());

		menuFloatLeftLogoImg = (ImageView) findView("sq_sdk_float_img_menu_logo_left");
		menuFloatRightLogoImg = (ImageView) findView("sq_sdk_float_img_menu_logo_right");
		menuFloatLeftLogoLayout = findView("sq_sdk_float_layout_menu_logo_left");
		menuFloatRightLogoLayout = findView("sq_sdk_float_layout_menu_logo_right");
		menuLeftBlock = findView("sq_sdk_float_left_block");
		menuRightBlock = findView("sq_sdk_float_right_block");

		// Tapping the menu's logo on either side collapses the menu back to the small logo.
		menuFloatLeftLogoLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchFloatShow(true);
			}
		});
		menuFloatRightLogoLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchFloatShow(true);
			}
		});

		//设置浮层宽高
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setContentView(mFloatLayout);

		// 显示小图标
		initShowFloatView();
		// 初始化 hander
		initFloatHander();
	}

	/**
	 * 初始化参数
	 * @description
	 *
	 */
	private void initParams() {
		// Created only once, then resized to WRAP_CONTENT at the end of this method.
		if (mParams == null) {
			mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT,
					WindowManager.LayoutParams.FILL_PARENT);
		}

		// Right side puts x at the full screen width, pushing the popup to the right edge, and
		// records the side for the fade direction.
		if (InitConfigManager.getInstance().getFloatSide() == FLOAT_SHOW_SIDE_RIGHT) {
			mParams.x = ScreenUtils.getScreenWidth(context);
			setFloatShowSide(false);
		} else {
			mParams.x = 0;
		}
		// Fallback y kept if the percent lookup or parse below throws.
		mParams.y = 20;
		try {
			//默认
			String defaultPercentY = SDKUtil.readPropertites(context, IGameSDK.CONFIG_GAME_NAME).getProperty("verticalPersent", String.valueOf(DEFAULT_FLOAT_Y_PERSENT));

			String config_persent = "";
			// A nonzero floatY from the init config overrides the properties value; 0 means not
			// configured. Example: height 1920 and percent 5 give y = 1920*5/100 = 96.
			if(InitConfigManager.getInstance().getFloatY() != 0){
				config_persent = InitConfigManager.getInstance().getFloatY()+"";
			}else{
				config_persent =defaultPercentY ;
			}

			mParams.y =  (ScreenUtils.getScreenHeight(context) * Integer.parseInt(config_persent))/100;
		} catch (Exception e) {
			e.printStackTrace();
		}
		mParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
		mParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
	}


	/**
	 * hander 初始化
	 * @description
	 *
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	private void initFloatHander() {
		mHander = new Handler(context.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
					//消失
					case MSG_STATIC_ALPHA_HIDE:
						//当前不展示小悬浮
						if(smallFloatLayout == null){
							return ;
						}
						//悬浮的状态，已经移动到屏幕两边
						if(smallFloatLayout.getVisibility() != View.VISIBLE){
							// If the menu is open, the small logo is hidden, so the menu is
							// collapsed first.
							switchFloatShow(true);
						}

						//动画过程延迟，300毫秒
						postDelayed(new Runnable() {
							// Runs after 300 ms, the length of the collapse fade in
							// switchFloatShow, so the slide starts once the logo is shown again.
							public void run() {
								//3.1 按照版本展示动画
								if (VersionUtils.isUpOrEqualVersion(Build.VERSION_CODES.HONEYCOMB_MR1)) {
									// Half the logo width, so a 96 px logo slides 48 px past the
									// edge: negative on the left, positive on the right.
									int offset_x =smallFloatImg.getMeasuredWidth()/2;
									Logger.i("float handleMessage, isLeftShow:"+isLeftShow+",offset_x:"+offset_x);
									if (isLeftShow) {
										smallFloatLayout.animate().alpha(0.6f).translationX(-offset_x);
									} else {
										smallFloatLayout.setTranslationX(0);
										smallFloatLayout.animate().alpha(0.6f).translationX(offset_x);
									}
								}
							}
						},300);
						break;

					case MSG_STATIC_FLOAT_CLICK:
						Logger.i("MSG_STATIC_FLOAT_CLICK");
						break;
				}
			}
		};
	}

	// 小图标点击及拖动监听
	private class TouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					xInView = event.getX();
					yInView = event.getY();
					xDownInScreen = event.getRawX();
					// Status bar height is subtracted so the raw Y matches the window coordinates
					// stored in mParams.y.
					yDownInScreen = event.getRawY() - getStatusBarHeight();
					xInScreen = event.getRawX();
					yInScreen = event.getRawY() - getStatusBarHeight();
					break;
				case MotionEvent.ACTION_MOVE:
					xInScreen = event.getRawX();
					yInScreen = event.getRawY() - getStatusBarHeight();
					// 手指移动的时候更新小悬浮窗的位置
					updateViewPosition(false);
					break;
				case MotionEvent.ACTION_UP:
					// 如果手指离开屏幕时，xDownInScreen和xInScreen相等，且yDownInScreen和yInScreen相等，则视为触发了单击事件。
					if (Math.abs(Math.abs(xDownInScreen) - Math.abs(xInScreen)) < 10
							&& Math.abs(Math.abs(yDownInScreen) - Math.abs(yInScreen)) < 10) {
							// Movement under 10 px on both axes counts as a tap: Down (100,200)
							// and Up (105,207) is a tap, while (100,200) to (115,200) is a drag.
							Logger.i("float click! ");
							switchFloatShow(false);
							// The menu opens on the side of the half the tap landed in;
							// screenWidth is set by FloatViewManager.showFloatView.
							if (xInScreen > FloatViewManager.screenWidth / 2) {
								mParams.x = FloatViewManager.screenWidth;
								handleMenuFloatShow(false);
							} else {
								mParams.x = 0;
								handleMenuFloatShow(true);
							}
							FloatViewManager.getInstance().updateWindow(mParams);
							mHander.sendEmptyMessage(MSG_STATIC_FLOAT_CLICK);

					} else {
						// A drag ends by snapping the logo to the nearer edge.
						updateViewPosition(true);
					}
					break;
			}
			// Consuming every event, including Down, keeps the Move and Up events of the gesture
			// coming to this listener.
			return true;
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	private void initShowFloatView() {
		if (smallFloatImg == null) {
			return;
		}
		// Cleared so the watchdog started below actually loops.
		isExit = false;
		smallFloatImg.setVisibility(View.VISIBLE);

		// Restarts the idle clock, so the first fade comes about 5 s after showing.
		updateLastFloatViewMoveTime();


		startWatchDog();
	}

	/**
	 * 启动线程, 轮询悬浮框状态
	 */
	public void startWatchDog() {
		mWatchDogThread = new Thread(new Runnable() {
			public void run() {
				Logger.i("float state watch dag start !");
				while (!isExit) {
					try {

						// Polling the manager's flag here lets setCanShowFloat(false) take effect
						// within one poll interval.
						if(!FloatViewManager.getInstance().isCanShowFloat()){
							FloatViewManager.getInstance().hideFloatView();
						}

						// Both the idle time and the static flag are needed; alphaHideSmallFloat
						// clears the flag, so the fade is requested only once until a move or
						// switch sets it again.
						if(System.currentTimeMillis() - mFloatViewLastMoveTime >= ALPHA_HIDE_TIME_THRESHOLD && isFloatViewStatic){
							alphaHideSmallFloat();
						}
						// With 500 ms polling, the fade starts 5.0 to 5.5 s after the last move.
						Thread.sleep(FLOAT_STATE_CHECK_THRESHOLD);
					} catch (InterruptedException e) {
						// The interrupt from stopWatchDog lands here; the loop then re-checks
						// isExit and ends.
						e.printStackTrace();
					} catch (Exception e) {
						// 无论如何要保证这个线程存活
						e.printStackTrace();
					}
				}
			}
		});
		if (!mWatchDogThread.isAlive()) {
			mWatchDogThread.start();
		}
	}

	/**
	 * 方法说明：暂停线程
	 */
	public void stopWatchDog() {
		if (mWatchDogThread != null) {
			// isExit is set before the interrupt so the woken thread sees it and leaves the loop.
			isExit = true;
			try {
				mWatchDogThread.interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 进行消失处理
	 */
	private void alphaHideSmallFloat() {
		Logger.i("alphaHideSmallFloat todo ...");
		// The fade is handed to the main-thread handler because these views are touched only on
		// the UI thread.
		mHander.sendEmptyMessage(MSG_STATIC_ALPHA_HIDE);
		isFloatViewStatic = false ;

	}

	// 更新悬浮窗的最后时间
	private void updateLastFloatViewMoveTime() {
		mFloatViewLastMoveTime = System.currentTimeMillis();
	}


	// 用来处理点击悬浮窗，展开显示出来的第一层悬浮窗的显示与隐藏
	private void handleMenuFloatShow(boolean isLeftShow) {
		// Left shows the left logo with the right spacer block, right the reverse, so the menu
		// opens away from the edge.
		setFloatShowSide(isLeftShow);
		menuFloatLeftLogoLayout.setVisibility(isLeftShow ? View.VISIBLE : View.GONE);
		menuFloatRightLogoLayout.setVisibility(isLeftShow ? View.GONE : View.VISIBLE);
		menuLeftBlock.setVisibility(isLeftShow ? View.GONE : View.VISIBLE);
		menuRightBlock.setVisibility(isLeftShow ? View.VISIBLE : View.GONE);
		switchFloatShow(false);
	}

	public void setFloatShowSide(boolean isLeftShow) {
		this.isLeftShow = isLeftShow;
	}


	// 点击小悬浮窗展开或缩小后悬浮框
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void switchFloatShow(boolean isSmallFloatShow) {
		Logger.d("switchFloatShow,isSmallFloatShow:" + isSmallFloatShow);
		// Before Ice Cream Sandwich, visibility is only toggled, with no animation.
		if (!VersionUtils.isUpOrEqualVersion(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
			smallFloatLayout.setVisibility(isSmallFloatShow ? View.VISIBLE : View.GONE);
			menuFloatLayout.setVisibility(isSmallFloatShow ? View.GONE : View.VISIBLE);
			return;
		}
		if (VersionUtils.isUpOrEqualVersion(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
			// Transforms left by earlier fades, slides and scales are reset so each switch starts
			// from a known state.
			smallFloatLayout.setScaleX(1);
			smallFloatLayout.setScaleY(1);
			smallFloatLayout.setAlpha(1);
			smallFloatLayout.setRotation(0);
			smallFloatLayout.setTranslationX(0);

			menuFloatLayout.setScaleX(1);
			menuFloatLayout.setScaleY(1);
			menuFloatLayout.setAlpha(0);
			menuFloatLayout.setRotation(0);

			menuFloatLeftLogoImg.setRotation(0);
			menuFloatRightLogoImg.setRotation(0);

			if(isSmallFloatShow){
				// 收起菜单，再渐显小图标
				menuFloatLayout.setAlpha(1);
				menuFloatLayout.setVisibility(View.VISIBLE);

				//all clear animate
				menuFloatLayout.animate().cancel();
				menuFloatLayout.animate().alpha(0)
						.setInterpolator(new AccelerateInterpolator()).setDuration(300)
						.setListener(new AnimatorListenerAdapter() {
							@Override   //动画结束
							public void onAnimationEnd(Animator animation) {
								super.onAnimationEnd(animation);

								menuFloatLayout.setVisibility(View.GONE);


								smallFloatLayout.setVisibility(View.VISIBLE);
								smallFloatLayout.setAlpha(0);
								smallFloatLayout.animate().alpha(1)
										.setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(300)
										.setListener(new AnimatorListenerAdapter() {
											@Override
											public void onAnimationEnd(Animator animation) {
												super.onAnimationEnd(animation);
											}
										});

								// The idle clock restarts after collapsing, so the logo fades
								// again 5 s later.
								updateLastFloatViewMoveTime();
								isFloatViewStatic = true;

								// View.animate() returns the same animator for a view each time,
								// so the listener is removed to keep later animations from
								// re-running this end callback.
								menuFloatLayout.animate().cancel();
								menuFloatLayout.animate().setListener(null);
							}
						});
			}else{ // 隐藏小图标，展开菜单
				// Expand: the logo shrinks to 0.8 and fades over 300 ms, then the menu fades from
				// 0.6 to 1 over 200 ms.
				smallFloatLayout.animate().cancel();
				smallFloatLayout.animate().alpha(0).rotation(0).scaleX(0.8f).scaleY(0.8f)
						.setInterpolator(new AccelerateInterpolator()).setDuration(300)
						.setListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								super.onAnimationEnd(animation);

								smallFloatLayout.setVisibility(View.GONE);

								//渐渐显示主菜单
								menuFloatLayout.setAlpha(0.6f);
								menuFloatLayout.setVisibility(View.VISIBLE);
								menuFloatLayout.animate() .alpha(1.0f).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(200);

								updateLastFloatViewMoveTime();
								isFloatViewStatic = true;

								smallFloatLayout.animate().cancel();
								smallFloatLayout.animate().setListener(null);
							}
						});

			}

		}
	}


	private View findView(String idStr) {
		try {
			// Resolves the id by name at runtime through ResourceMan and returns null if anything
			// throws.
			return (mFloatLayout.findViewById(ResourceMan.getResourceId(context, idStr)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 输出日志
	 * @param msg
	 */
	private void writeFloatLog(String msg){
		String finalMsg = "[floatview] " + msg;
		Logger.d(finalMsg);
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void updateViewPosition(boolean isUp) {
		// New top-left is the finger position minus the touch offset, so the logo does not jump:
		// finger (300,500) touched at (20,30) gives (280,470).
		mParams.x = (int) (xInScreen - xInView);
		mParams.y = (int) (yInScreen - yInView);

		writeFloatLog("updateViewPosition() x:"+mParams.x +",y:"+mParams.y+",isUp:"+isUp);
		if(isUp) {
			// On release, on a 1080 px screen x under 540 snaps left and over 540 snaps right;
			// exactly 540 keeps the dragged x.
			if (xInScreen < FloatViewManager.screenWidth / 2) {
				mParams.x = 0;
				isLeftShow = true;
			} else if (xInScreen > FloatViewManager.screenWidth / 2) {
				mParams.x = FloatViewManager.screenWidth;
				isLeftShow = false;
				if(VersionUtils.isUpOrEqualVersion(Build.VERSION_CODES.ICE_CREAM_SANDWICH)){
					smallFloatLayout.setTranslationX(0);
				}
			}
			isFloatViewStatic = true;
		}
		if (VersionUtils.isUpOrEqualVersion(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
			// 停止正在进行的动画并复位
			smallFloatLayout.animate().setListener(null).cancel();



			smallFloatLayout.setScaleX(1);
			smallFloatLayout.setScaleY(1);
			smallFloatLayout.setAlpha(1);
			smallFloatLayout.setRotation(0);
			smallFloatLayout.setTranslationX(0);
		}

		// Every move restarts the idle clock.
		updateLastFloatViewMoveTime();
		FloatViewManager.getInstance().updateWindow(mParams);
	}

	/**
	 * <br> 获取状态栏的高度, 状态栏的高度不能通过View.getTop()方法来取得。
	 * @return 状态栏的高度
	 */
	private int getStatusBarHeight() {
		// The top of the visible frame equals the status bar height; the SDK's context is used
		// here, not this.context.
		Rect frame = new Rect();
		((Activity)SQGamesSDK.getInstance().getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

		return frame.top;
	}


	/**
	 * 启动WebViewActivity
	 * @param url
	 * @param title
	 */
	public void startWebView(String url, String title, Bundle args) {
		if (StringVerifyUtil.isEmpty(url)) {
			return;
		}
		Intent intent = new Intent(SQGamesSDK.getInstance().getContext(), WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		if (args != null) {
			// Added after url and title, so keys with those names in args replace them.
			intent.putExtras(args);
		}
		SQGamesSDK.getInstance().getContext().startActivity(intent);
	}

	// 用户中心 按钮监听
	private View.OnClickListener userCenterClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The menu is collapsed before the page opens.
			switchFloatShow(true);
			startWebView(CommonUtils.getFloatViewURL(context, IGameSDK.USER_CENTER_TYPE_USER), "帐号", new Bundle());
		}
	};

	// 礼包中心 按钮监听
	private View.OnClickListener giftCenterClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switchFloatShow(true);
			startWebView(CommonUtils.getFloatViewURL(context, IGameSDK.USER_CENTER_TYPE_GIFT), "礼包", new Bundle());
		}
	};

	// 客服中心 按钮监听
	private View.OnClickListener kefuCenterClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switchFloatShow(true);

			startWebView(CommonUtils.getFloatViewURL(context, IGameSDK.USER_CENTER_TYPE_SERVICE), "客服", new Bundle());
		}
	};

	// 注销按钮监听
	private View.OnClickListener logoutClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Uses the callback registered for type 6, or the do-nothing one from getCallback.
			SQSDKCallback callBack = CallbackManager.getInstance().getCallback(6);

            SQGamesSDK.getInstance().sqSDKLogout((Activity) SQGamesSDK.getInstance().getContext(), callBack);
		}
	};

	/**
	 * These views are assigned in initView from the inflated layout.
	 */
	View menuFloatLayout;// 点击事件悬浮窗视图
	View menuUserCenterLayout;
	View menuLogoutLayout;
	View menuGiftCenterLayout;
	View menuKefuCenterLayout;
	ImageView smallFloatImg;
	View smallFloatLayout;

	ImageView menuFloatLeftLogoImg;
	ImageView menuFloatRightLogoImg;
	View menuFloatLeftLogoLayout;
	View menuFloatRightLogoLayout;
	View menuLeftBlock;
	View menuRightBlock;

	public void hideView() {
		if(isShowing()){
			dismiss();
		}
	}


	public void startFloatView(final Activity context) {

		// The context is replaced by the activity passed in, but mParentView still comes from
		// construction.
		this.context = context;

		Logger.i("floatview,showPop");
		// Shown only when not already showing, at the position held in mParams at this moment.
		if (mParentView != null && !isShowing()) {
			writeFloatLog("startFloatView() x:"+mParams.x +",y:"+mParams.y);

			try{
				showAtLocation(mParentView, Gravity.LEFT | Gravity.TOP, mParams.x, mParams.y);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}
}
