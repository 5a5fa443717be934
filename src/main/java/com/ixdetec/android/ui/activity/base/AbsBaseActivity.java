package com.ixdetec.android.ui.activity.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ixdetec.android.ui.utils.ExitAppUtils;

/**
 * Base of every screen: window style (full screen or not), soft keyboard helpers, one shared wait
 * dialog, and registration with ExitAppUtils so the whole app can be closed at once.
 * The receiver state bits of AbsBaseReceiverActivity are left untouched, so subclasses may still
 * add them before calling super.onCreate.
 */
@SuppressWarnings("deprecation")
public class AbsBaseActivity extends AbsBaseReceiverActivity {

	/**************************************************
	 * 变量定义
	 */

	/** 等待对话框，首次显示时创建，之后复用 */
	private ProgressDialog mProgressDialog;

	/**************************************************
	 * 生命周期
	 **************************************************
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this runs before the
		// parent (and every subclass) sets a content view.
		if (isHideActionbar()) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.onCreate(savedInstanceState);
		ExitAppUtils.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// A dialog still showing would leak the destroyed window.
		dismissProgressDialog();
		ExitAppUtils.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/**************************************************
	 * 抽象、实现方法定义
	 **************************************************
	 */

	public Context getContext() {
		return this;
	}

	/**
	 * 是否隐藏标题栏（全屏、无标题窗口），默认不隐藏；需要全屏的页面重写返回true
	 */
	protected boolean isHideActionbar() {
		return false;
	}

	/**
	 * 点击输入框以外的区域时是否自动隐藏软键盘，默认开启；需要自己管理键盘的页面重写返回false
	 */
	protected boolean autoHideSoftInputEnable() {
		return true;
	}

	/**************************************************
	 * 覆盖方法重写
	 **************************************************
	 */

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the finger going down is checked. A touch on any input box keeps the keyboard, so
		// moving from one box to another does not make it flicker.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && autoHideSoftInputEnable()) {
			View focusView = getCurrentFocus();
			if (focusView instanceof EditText) {
				int x = (int) ev.getRawX();
				int y = (int) ev.getRawY();
				if (!isTouchOnEditText(getWindow().getDecorView(), x, y)) {
					hideSoftInput(focusView);
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**************************************************
	 * 常用工具方法
	 **************************************************
	 */

	/**
	 * 隐藏软键盘
	 *
	 * @param view 取其窗口令牌的视图，为null时取当前焦点视图
	 */
	protected void hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			View tokenView = view != null ? view : getCurrentFocus();
			if (tokenView == null) {
				tokenView = getWindow().getDecorView();
			}
			imm.hideSoftInputFromWindow(tokenView.getWindowToken(), 0);
		}
	}

	/**
	 * 弹出或隐藏软键盘（当前显示则隐藏，否则弹出）
	 */
	protected void toggleSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 显示等待对话框；已显示时只更新文字
	 *
	 * @param message 提示文字，可以为空串
	 */
	protected void showProgreessDialog(final String message) {
		// HTTP callbacks may arrive off the UI thread; the dialog is always handled on it.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showProgreessDialog(message);
				}
			});
			return;
		}
		// A finishing screen has no window to show a dialog in.
		if (isFinishing()) {
			return;
		}
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
		mProgressDialog.setMessage(message == null ? "" : message);
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	/**
	 * 关闭等待对话框；没有对话框显示时什么也不做
	 */
	protected void dismissProgressDialog() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissProgressDialog();
				}
			});
			return;
		}
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Whether the screen point (x, y) lies on a shown EditText inside the given view tree.
	 */
	private boolean isTouchOnEditText(View view, int x, int y) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view instanceof EditText) {
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			return x >= location[0] && x < location[0] + view.getWidth() && y >= location[1] && y < location[1] + view.getHeight();
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (isTouchOnEditText(group.getChildAt(i), x, y)) {
					return true;
				}
			}
		}
		return false;
	}
}
