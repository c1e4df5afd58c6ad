/*
 * Shared setup for screens: onCreate registers a FinishBroadcast receiver, records the screen with
 * APPManager and makes the status bar transparent, and onDestroy undoes the receiver and the
 * registration and closes any loading dialog. Each screen also owns one lazily created
 * LoadingDialog, shown and hidden through the progress methods.
 */
package com.lordario.aide.base;

import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
	private FinishBroadcast broadcast;
	public BaseActivity mActivity;
	/**
	 * Subclasses must set this before calling super.onCreate, because setStatusBar reads it from
	 * inside onCreate.
	 */
	protected boolean useThemestatusBarColor = false;   //是否使用特殊的标题栏背景颜色

	// 注册广播接收器，关闭界面值
	public void registerBoradcastReceiver(int priority) {
		// onDestroy unregisters whichever receiver this field holds last.
		broadcast = new FinishBroadcast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.setPriority(priority);
		intentFilter.addAction(FinishBroadcast.mAction);
		registerReceiver(broadcast, intentFilter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		registerBoradcastReceiver(100);
		APPManager.getInstance().addActivity(this);
		//--------------设置状态栏透明
		setStatusBar();
	}

	/**
	 * 设置状态栏透明
	 */
	protected void setStatusBar() {
		// On Lollipop and later the content is laid out behind the status bar, which turns
		// transparent unless a subclass asked for its own color; on KitKat the translucent-status
		// flag gives a similar effect.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			View decorView = getWindow().getDecorView();
			int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;   //保持布局状态
			decorView.setSystemUiVisibility(option);
			//根据上面设置是否对状态栏单独设置颜色
			if (!useThemestatusBarColor) {//使用透明颜色
				getWindow().setStatusBarColor(Color.TRANSPARENT);
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
			localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
		}
		// 设置状态栏黑色字体
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			View decorView = getWindow().getDecorView();
			// setSystemUiVisibility replaces the whole flag set, so on Marshmallow and later the
			// result is a fullscreen layout with dark status-bar icons.
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 注销广播
		unregisterReceiver(broadcast);
		// A loading dialog still up would leak its window with the screen.
		dismissProgressDialog();
		APPManager.getInstance().removeActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private LoadingDialog loadingDialog;

	public void showLoadingProgressDialog() {
		showProgressDialog("加载中...");
	}

	public void showProgressDialog(String s) {
		// The dialog is created on first use and reused, so later calls only change its text and
		// show it again.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.showLoadDialog(s);
	}

	public void dismissProgressDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
}
