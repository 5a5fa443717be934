/*
 * Adds a ResideMenu side drawer, with a MainLeftMenusWidget as its left menu, to the titled base
 * activity, and keeps that widget's unread count and user display current. The menu is not built
 * in onCreate: a subclass calls setUpMenu, and until then the widget is null, which is why every
 * refresh checks it first. Unread counts are recomputed from SessionSqlManager on resume and when
 * the session-change hook runs, but only while a user is logged in.
 */
package com.ixdetec.android.ui.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.view.menu.reside.ResideMenu;
import com.ixdetec.android.ui.widget.MainLeftMenusWidget;
import com.ixdetec.jcore.manager.UserInfoManager;
import com.ixdetec.jcore.manager.db.SessionSqlManager;
import com.ixdetec.jcore.utils.Logger;

public class AbsResideMenuActivity extends AbsBaseTitleActivity {
	private static final String TAG = "AbsResideMenuActivity";

	/**************************************************
	 * 变量定义
	 */
	private ResideMenu resideMenu;
	private MainLeftMenusWidget mMainLeftMenusWidget;

	/**
	 * 菜单监听，暂时没有写东西
	 */
	private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
		@Override
		public void openMenu() {
		}

		@Override
		public void closeMenu() {
		}
	};

	/**
	 * 点击事件监听，暂未实现
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
		}
	};

	/**************************************************
	 * 抽象、实现方法定义
	 **************************************************
	 */

	@Override
	protected boolean isHideActionbar() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 菜单的初始化方法，可以在派生的类中进行重写。
	 */
	protected void setUpMenu() {
		// attach to current activity;
		resideMenu = new ResideMenu(this);
		resideMenu.setBackgroundResource(R.drawable.menu_background);
		resideMenu.attachToActivity(this);
		resideMenu.setMenuListener(menuListener);
		resideMenu.setShadowVisible(false);
		resideMenu.setSwipeDirectionDisable(1);
		resideMenu.setScaleValue(0.78f);
		// Kept in a field so the resume, session-change and user hooks can update it.
		mMainLeftMenusWidget = new MainLeftMenusWidget(getContext());
		resideMenu.setLeftMenuWidget(mMainLeftMenusWidget, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recomputes the total unread count each time the screen comes back to the foreground.
		if (UserInfoManager.getInstance().isLoginStatus() && mMainLeftMenusWidget != null)
			mMainLeftMenusWidget.setUnreadMsgCount(SessionSqlManager.statisticsAllUnReadCount(getContext()));
	}

	@Override
	protected void onRcDbSession() {
		Logger.i(TAG, "--->UN 收到session表改变事件！");
		// Same recomputation as onResume, triggered here by a session table change.
		if (UserInfoManager.getInstance().isLoginStatus() && mMainLeftMenusWidget != null)
			mMainLeftMenusWidget.setUnreadMsgCount(SessionSqlManager.statisticsAllUnReadCount(getContext()));
	}

	/**************************************************
	 * 辅助方法
	 **************************************************
	 */
	/**
	 * 菜单的显示或者隐藏操作。
	 *
	 * @param isOpen 是否都要打开菜单：true=打开，false=关闭
	 */
	protected void showResideMenu(boolean isOpen) {
		// resideMenu is set only by setUpMenu, so that method must run before this one.
		if (isOpen)
			resideMenu.openMenu(0);
		else
			resideMenu.closeMenu();
	}

	/**************************************************
	 * 接收广播后的处理
	 **************************************************
	 */
	@Override
	protected void onRcUserUpdate(Intent pIntent) {
		// Both the user-info update hook and the logout hook redraw the widget's user state.
		if (mMainLeftMenusWidget != null)
			mMainLeftMenusWidget.refreshUserState();
	}

	@Override
	protected void onRcUserLogout(Intent pIntent) {
		super.onRcUserLogout(pIntent);
		if (mMainLeftMenusWidget != null)
			mMainLeftMenusWidget.refreshUserState();
	}
}
