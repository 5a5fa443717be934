/*
 * Hosts the main screen: a four-page ViewPager of list fragments switched by a bottom radio bar,
 * under a custom action bar whose left button opens the reside menu. onCheckedChanged maps each
 * checked bottom item to a pager index and a title, and the adapter builds the fragment for that
 * index, so button ids and page positions must stay in the same order. The back key never leaves
 * the screen directly; exitApp counts presses, and only a second press within 800 ms calls
 * BaseCoreManager.unInit.
 */
package com.ixdetec.android.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity.base.AbsResideMenuActivity;
import com.ixdetec.android.ui.fragment.AbsRefreshListFragment;
import com.ixdetec.android.ui.fragment._maintabs.GroupsFragment;
import com.ixdetec.android.ui.fragment._maintabs.JobsFragment;
import com.ixdetec.android.ui.fragment._maintabs.ServicesFragment;
import com.ixdetec.android.ui.fragment._maintabs.UsersFragment;
import com.ixdetec.android.ui.tools.ToastUtils;
import com.ixdetec.android.ui.tools.UITools;
import com.ixdetec.android.ui.widget.MainBottomWidget;
import com.ixdetec.android.ui.widget.titlewidget.MainActionBar;
import com.ixdetec.jcore.BaseCoreManager;

import java.util.Timer;

public class MainTabActivity extends AbsResideMenuActivity implements RadioGroup.OnCheckedChangeListener {

	private ViewPager mContainer;
	private MainBottomWidget mMainBottomBar;
	private MainActionBar mMainActionBar;
	private Boolean mIsQuiting = false;
	private final int BACKKEY_DELAY_TIME = 2 * 1000;

	private Timer mTimer = new Timer();

	@Override
	protected void onCreate(Bundle arg0) {

		// The receiver flags are added before super.onCreate, so they are already set when the
		// base class's onCreate runs.
		addRecevierState(RECEVIER_SATE_DB_SESSION | RECEVIER_SATE_REFRESH_USERINFO | RECEVIER_SATE_USER_LOGOUT);
		super.onCreate(arg0);
		setContentView(R.layout.activity_main_tab);
		initViews();
		setUpMenu();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops the Timer's background thread, which would otherwise outlive the
		// activity.
		mTimer.cancel();
		super.onDestroy();
	}

	private void initViews() {
		mContainer = (ViewPager) findViewById(R.id.mian_center_view_pager);
		mContainer.setAdapter(mFragmentPagerAdapter);

		// With four pages, a limit of 4 keeps every page's fragment alive once created, so
		// switching tabs does not rebuild the lists.
		mContainer.setOffscreenPageLimit(4);

		mMainBottomBar = (MainBottomWidget) findViewById(R.id.main_bottom_bar);
		mMainBottomBar.getLayoutParams().height = UITools.XH(75);
		// The listener is registered before setItemPerformClick(0), so any check change that call
		// causes reaches onCheckedChanged.
		mMainBottomBar.setBottomItemCheckedListener(this);
		mMainBottomBar.setItemPerformClick(0);

	}

	@Override
	protected View buildCustomTitleWidget() {
		// Built once and cached. onCheckedChanged dereferences mMainActionBar to set titles, so
		// this must have run before any tab is checked.
		if (mMainActionBar == null) {
			mMainActionBar = new MainActionBar(getContext());
			mMainActionBar.setBtnBackOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					btnMenuOnClick(v);
				}
			});
			mMainActionBar.setBackgroundColor(0xFF57BB6B);
		}

		return mMainActionBar;
	}

	protected void btnMenuOnClick(View v) {
		showResideMenu(true);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.btn_service:
			mContainer.setCurrentItem(0);
			mMainActionBar.setActionBarTitle(getString(R.string.item_helo_gig));
			break;
		case R.id.btn_jobs:
			mContainer.setCurrentItem(1);
			mMainActionBar.setActionBarTitle(getString(R.string.txt_jobs));
			break;
		case R.id.btn_people:
			mContainer.setCurrentItem(2);
			mMainActionBar.setActionBarTitle(getString(R.string.item_people));
			break;
		case R.id.btn_group:
			mContainer.setCurrentItem(3);
			mMainActionBar.setActionBarTitle(getString(R.string.item_group));
			break;
		}
	}

	// 记录退出次数
	private int quitCount = 0;

	@Override
	public boolean onKeyDown(int aKeyCode, KeyEvent aEvent) {
		boolean tbResult = true;

		// Switches on the event's own key code. The back key is always consumed (returns true), so
		// super never finishes the activity on back.
		switch (aEvent.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			exitApp();
			break;
		default:
			tbResult = super.onKeyDown(aKeyCode, aEvent);
		}

		return tbResult;
	}

	protected void exitApp() {

		// Example: the first press shows the toast and sets quitCount to 1. A second press 500 ms
		// later sees 1 and calls unInit. A press after 800 ms finds the counter reset to 0 and
		// shows the toast again.
		if (quitCount == 0) {
			ToastUtils.showMessageLong(getContext(),
					getResources().getString(R.string.txt_double_click_exit) + " "
							+ getResources().getString(R.string.app_name));
			quitCount = 1;
			// 800毫秒内，需要连续点击两次才能出去，否则自动置为0
			Handler handler = new Handler();
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					quitCount = 0;
				}
			};
			handler.postDelayed(runnable, 800);
		} else {
			BaseCoreManager.unInit(getContext().getApplicationContext());
		}
	}

	private FragmentPagerAdapter mFragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

		@Override
		public Fragment getItem(int position) {

			// FragmentPagerAdapter calls getItem only when no fragment is stored for that
			// position, so each page's fragment is normally created once.
			AbsRefreshListFragment fragment = null;
			switch (position) {
			case 0:
				fragment = new ServicesFragment();
				break;
			case 1:
				fragment = new JobsFragment();
				break;
			case 2:
				fragment = new UsersFragment();
				break;
			case 3:
				fragment = new GroupsFragment();
				break;
			// Not reached while getCount returns 4; it falls back to the services page.
			default:
				fragment = new ServicesFragment();
				break;

			}

			return fragment;
		}

		// 固定4個頁面
		@Override
		public int getCount() {

			return 4;
		}

	};

}
