/*
 * Shows a user center screen made of a header bar and a menu list whose entries, icons and click
 * handling depend on whether the user is logged in. refreshViews picks the logged-in or logged-out
 * branch. It runs on every onResume and again whenever one of the listed local broadcasts arrives.
 * Menu entries are built from paired string and icon array resources. Logging out asks for
 * confirmation in a dialog and then calls the logout API. When the call succeeds, the local login
 * state is cleared, a logout broadcast is sent and the screen closes.
 */
package com.ixdetec.android.ui.activity._me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ixdetec.android.R;
import com.ixdetec.android.domain.MeItem;
import com.ixdetec.android.ui.activity.LoginActivity;
import com.ixdetec.android.ui.activity._how.HowItWorksActivity;
import com.ixdetec.android.ui.activity._inbox.InboxActivity;
import com.ixdetec.android.ui.activity._job.MyJobsActivity;
import com.ixdetec.android.ui.activity._me.my.PersonlInfoActivity;
import com.ixdetec.android.ui.activity._services.MyServicesActivity;
import com.ixdetec.android.ui.activity._setting.SettingsActivity;
import com.ixdetec.android.ui.activity.base.AbsBaseTitleActivity;
import com.ixdetec.android.ui.adapter.MeItemAdapter;
import com.ixdetec.android.ui.dialog.DialogInformation;
import com.ixdetec.android.ui.view.user.UserCenterBar;
import com.ixdetec.android.ui.widget.titlewidget.CommonActionBar;
import com.ixdetec.jcore.api.GlobalApiTask;
import com.ixdetec.jcore.api.task.LogoutTask;
import com.ixdetec.jcore.manager.UserInfoManager;
import com.ixdetec.jcore.utils.HelomeBroadCastUtils;
import com.ixdetec.jcore.utils.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MeActivity extends AbsBaseTitleActivity {

	public static final String TAG = MeActivity.class.getSimpleName();

	/**
	 * Values are ListView positions counted with the header at 0. The logged-out group and the
	 * logged-in group reuse 1 to 3, because each group is only matched by its own click listener.
	 */
	private static final int MENU_ITEM_LOG_IN = 2;
	private static final int MENU_ITEM_SIGN_UP = 1;
	private static final int MENU_ITEM_HOW_IT_WORKS = 3;
	private static final int MENU_ITEM_MY_SERVICES = 1;
	private static final int MENU_ITEM_JOB_OFFERING = 2;
	private static final int MENU_ITEM_INBOX = 3;
	private static final int MENU_ITEM_SETTINGS = 4;
	private static final int MENU_ITEM_HOW_IT_WORKS_LOGINED = 5;
	private static final int MENU_ITEM_LOG_OUT = 6;

	private UserCenterBar mUserCenterBar;
	private ListView mMeListView;
	private MeItemAdapter mMeItemAdapter;
	private BroadcastReceiver mReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.i(TAG, "onCreate");
		setContentView(R.layout.activity_me);
		initViews();
		// The receiver is registered here and removed in onDestroy, so broadcasts still refresh
		// the screen while it sits behind another activity.
		registerReceiver();
	}

	@Override
	protected View buildCustomTitleWidget() {
		CommonActionBar mActionBar = new CommonActionBar(getContext());
		mActionBar.setActionBarTitle(R.string.item_me);
		mActionBar.setLeftImgBtn(R.drawable.btn_actionbar_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mActionBar.setRightImageBtn(R.drawable.icon_editme, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PersonlInfoActivity.startActivity(getContext());
			}
		});
		mActionBar.setBackgroundColor(-11027605);
		return mActionBar;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on every resume makes the screen show the current state after returning from
		// the login, profile or settings screens.
		refreshViews();
	}

	private void initViews() {
		mUserCenterBar = new UserCenterBar(this);
		mMeListView = (ListView) findViewById(R.id.list_view_menu);
		// The header takes position 0, which shifts every menu item down by one. It is added
		// before setAdapter because older ListView versions reject addHeaderView after an adapter
		// is set.
		mMeListView.addHeaderView(mUserCenterBar);
		mMeItemAdapter = new MeItemAdapter(getContext());
		mMeListView.setAdapter(mMeItemAdapter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.i(TAG, "onDestroy");
		unRegisterReceiver();
	}

	private void refreshViews() {
		Logger.i(TAG, "refreshViews");
		// The menu content and the click listener are always swapped together, so the positions
		// the listener checks match the list that is shown.
		if (UserInfoManager.getInstance().isLoginStatus()) {
			showLoginedViews();
			initLoginAdapter();
		} else {
			showUnLoginedViews();
			initUnLoginAdapter();
		}
	}

	private void showLoginedViews() {
		Logger.i(TAG, "showLoginedViews");
		mUserCenterBar.showLoginedViews(UserInfoManager.getInstance());
		mUserCenterBar.setToMyProfileOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login is checked again at click time because showUnLoginedViews leaves this
				// listener in place; once the user is logged out, a tap on the bar does nothing.
				if (UserInfoManager.getInstance().isLoginStatus()) {
					btnToMyProfileOnClick(v);
				}
			}
		});
	}

	protected void btnToMyProfileOnClick(View v) {
		Logger.i(TAG, "btnToMyProfileOnClick View = " + v);
		PersonlInfoActivity.startActivity(getContext());
	}

	private void showUnLoginedViews() {
		Logger.i(TAG, "showUnLoginedViews");
		mUserCenterBar.showUnLoginViews();
	}

	private void initLoginAdapter() {
		Logger.i(TAG, "initLoginAdapter");
		mMeItemAdapter.setMeItemList(getLoginedMenuItem());
		// The adapter list is replaced in place, so the ListView only redraws after this
		// notification.
		mMeItemAdapter.notifyDataSetChanged();
		mMeListView.setOnItemClickListener(mLoginedItemClickListener);
	}

	private void initUnLoginAdapter() {
		Logger.i(TAG, "initUnLoginAdapter");
		mMeItemAdapter.setMeItemList(getUnLoginMenuItem());
		mMeItemAdapter.notifyDataSetChanged();
		mMeListView.setOnItemClickListener(mUnLoginItemClickListener);
	}

	private List<MeItem> getUnLoginMenuItem() {
		return getMeItemList(R.array.user_center_menu_unlogined_desc, R.array.user_center_menu_unlogined_image);
	}

	private List<MeItem> getLoginedMenuItem() {
		return getMeItemList(R.array.user_center_menu_logined_desc, R.array.user_center_menu_logined_image);
	}

	/**
	 * Builds one MeItem per string in the description array and takes the icon at the same index
	 * from the icon array. For example, index 2 pairs the third description with the third icon.
	 * If an icon entry has no resource id, ic_menu_item_how is used instead.
	 */
	private List<MeItem> getMeItemList(int arrayResId, int iconArrayResId) {
		List<MeItem> meItemList = new ArrayList<MeItem>();
		String[] itemDescArray = getResources().getStringArray(arrayResId);
		TypedArray itemIconAttrs = getContext().getResources().obtainTypedArray(iconArrayResId);
		int itemCount = itemDescArray.length;
		for (int i = 0; i < itemCount; i++) {
			MeItem addMeItem = new MeItem();
			addMeItem.setTitle(itemDescArray[i]);
			addMeItem.setIconResId(itemIconAttrs.getResourceId(i, R.drawable.ic_menu_item_how));
			meItemList.add(addMeItem);
		}
		// The TypedArray must be released once all icon ids are read, and it must not be used
		// afterwards.
		itemIconAttrs.recycle();
		return meItemList;
	}

	// Positions start at 1 because the user center bar is the list header
	private AdapterView.OnItemClickListener mLoginedItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// A tap on the header at position 0, or on any position above 6, reaches default and
			// does nothing.
			switch (position) {
			case MENU_ITEM_MY_SERVICES:
				itemMyServicesOnClick();
				break;
			case MENU_ITEM_JOB_OFFERING:
				itemJobOfferingOnClick();
				break;
			case MENU_ITEM_INBOX:
				itemInboxOnClick();
				break;
			case MENU_ITEM_SETTINGS:
				itemSettingsOnClick();
				break;
			case MENU_ITEM_HOW_IT_WORKS_LOGINED:
				itemHowItWorksOnClick();
				break;
			case MENU_ITEM_LOG_OUT:
				itemLogOutOnClick();
				break;
			default:
				break;
			}
		}
	};

	private void itemMyServicesOnClick() {
		Logger.i(TAG, "itemMyServicesOnClick");
		MyServicesActivity.start(getContext());
	}
	
	protected void itemJobOfferingOnClick() {
		Logger.i(TAG, "itemJobOfferingOnClick");
		MyJobsActivity.startActivity(getContext());
	}

	protected void itemInboxOnClick() {
		Logger.i(TAG, "itemInboxOnClick");
		InboxActivity.startActivity(getContext(),null);
		
	}

	protected void itemLikesOnClick() {
		Logger.i(TAG, "itemLikesOnClick");
	}

	protected void itemHelopayWalletOnClick() {
		Logger.i(TAG, "itemHelopayWalletOnClick");
	}

	private void itemSettingsOnClick() {
		Logger.i(TAG, "itemSettingsOnClick");
		SettingsActivity.startActivity(getContext());
	}

	private void itemLogInOnClick() {
		Logger.i(TAG, "itemLogInOnClick");
		LoginActivity.startActivity(getContext());
	}

	private void itemHowItWorksOnClick() {
		Logger.i(TAG, "itemHowItWorksOnClick");
		HowItWorksActivity.startActivity(getContext());
	}

	private void itemSignUpOnClick() {
		Logger.i(TAG, "itemSignUpOnClick");
	}

	private void itemLogOutOnClick() {
		// The analytics event is recorded when the item is tapped, before the user confirms.
		MobclickAgent.onEvent(getContext(), "logout");
		Logger.i(TAG, "itemLogOutOnClick");
		DialogInformation dlg = new DialogInformation(getContext());
		// The prompt is built as the confirmation text, a space, the app name and a question mark.
		StringBuilder sb = new StringBuilder();
		sb.append(getResources().getString(R.string.txt_are_you_sure_exit));
		sb.append(" ");
		sb.append(getResources().getString(R.string.app_name));
		sb.append("?");
		dlg.setData(sb.toString());
		dlg.show();
		dlg.setOnEventListener(new DialogInformation.OnEventListener() {
			@Override
			public void result(boolean result) {
				// Only a positive answer starts the logout request; any other answer leaves the
				// session untouched.
				if (result) {
					httpRequestUserLogoutTask(getContext());
				}
			}
		});
	}

	private AdapterView.OnItemClickListener mUnLoginItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			switch (position) {
			case MENU_ITEM_LOG_IN:
				itemLogInOnClick();
				break;
			case MENU_ITEM_SIGN_UP:
				itemSignUpOnClick();
				break;
			case MENU_ITEM_HOW_IT_WORKS:
				itemHowItWorksOnClick();
				break;
			default:
				break;
			}
		}
	};

	private void registerReceiver() {
		Logger.i(TAG, "registerReceiver");
		IntentFilter filter = new IntentFilter();
		// Any of these actions triggers a full refreshViews, which rebuilds both the header bar
		// and the menu.
		filter.addAction("com.helome.intl.action.user_login_success");
		filter.addAction("com.helome.intl.action.user_logout_success");
		filter.addAction("com.helome.intl.action.user_info_update");
		filter.addAction("com.helome.intl.action.wallet_account_change");
		filter.addAction("com.helome.intl.action.unread_msg_count_change");
		// An existing receiver instance is reused, so the same object is later passed to
		// unregisterReceiver.
		if (null == mReceiver) {
			mReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					Logger.i(TAG, "MeFragment registerReceiver onReceive action:" + intent.getAction());
					refreshViews();
				}
			};
		}
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiver, filter);
	}

	private void unRegisterReceiver() {
		Logger.i(TAG, "unRegisterReceiver");
		if (null != mReceiver) {
			LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
		}
	}

	private void httpRequestUserLogoutTask(final Context context) {
		GlobalApiTask.LogOutTask(new LogoutTask.CallBack() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, Object responseBody) {
				// Local user state is cleared before the broadcast is sent, so receivers that read
				// UserInfoManager already see the user as logged out.
				UserInfoManager.getInstance().userLogout();
				HelomeBroadCastUtils.sendUserLogoutSuccessBroadCast(context);
				MeActivity.this.finish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Logger.i(TAG, "httpRequestUserLogoutTask onFailure statusCode = " + statusCode + " error = " + error);
				// On failure the local login state is kept and the screen stays open, so the user
				// can retry from the menu.
				Toast.makeText(context, "Logout failed, please try again.", Toast.LENGTH_SHORT).show();
			}
		});
	}

}
