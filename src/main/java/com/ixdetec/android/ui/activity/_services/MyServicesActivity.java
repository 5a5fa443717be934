/*
 * Shows the logged-in user's own service gigs in a list and keeps it current. onCreate builds the
 * views, registers a local broadcast receiver and fetches the gigs for the user id from
 * UserInfoManager. The fetch callback moves a DataLoadingLayout through loading,
 * failure-with-reload and success states. On success it hands the list to MyServiceItemAdapter and
 * shows the action bar's add button. Tapping a row opens ShowServicesActivity for that gig, the
 * add button opens EditMyServicesActivity in New mode, each matching broadcast repeats the fetch,
 * and onDestroy unregisters the receiver.
 */
package com.ixdetec.android.ui.activity._services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity._show.ShowServicesActivity;
import com.ixdetec.android.ui.activity.base.AbsBaseTitleActivity;
import com.ixdetec.android.ui.adapter.MyServiceItemAdapter;
import com.ixdetec.android.ui.widget.DataEmptyView;
import com.ixdetec.android.ui.widget.DataLoadingLayout;
import com.ixdetec.android.ui.widget.titlewidget.CommonActionBar;
import com.ixdetec.jcore.api.GlobalApiTask;
import com.ixdetec.jcore.api.beans.HeloGig;
import com.ixdetec.jcore.api.task.QueryHelogigsByProviderIdTask;
import com.ixdetec.jcore.manager.UserInfoManager;
import com.ixdetec.jcore.utils.Logger;

import java.util.List;

import org.apache.http.Header;

public class MyServicesActivity extends AbsBaseTitleActivity{

	private static final String TAG = MyServicesActivity.class.getSimpleName();

	private Context mContext = null;
	private CommonActionBar mCommonActionBar = null;

	private DataLoadingLayout mDataLoadingLayout;
	private ListView mListView;

	private MyServiceItemAdapter mServiceListAdapter = null;

	/**
	 * Launches this screen with an explicit intent and no extras; the gig list is fetched on
	 * creation rather than passed in.
	 */
	public static void start(Context mContext) {
		Intent i = new Intent();
		i.setClass(mContext, MyServicesActivity.class);
		mContext.startActivity(i);
	}

	@Override
	protected boolean isHideActionbar() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_services);

		mContext = this;

		// Views must exist before the request starts, because the callback's onStart writes to
		// mDataLoadingLayout straight away.
		initViews();

		// Registering before the first fetch means an update broadcast sent while that fetch is
		// running still triggers a refetch.
		registerMyServicesStateChangeReceiver();

		httpRequestQueryMyServices();
	}

	@Override
	protected View buildCustomTitleWidget() {

		// Kept in a field because the success callback later calls showRightImageBtn on it, so
		// this method must have run before any load succeeds.
		mCommonActionBar = new CommonActionBar(getContext());
		mCommonActionBar.setBackgroundColor(getResources().getColor(R.color.actionbar_bg_color));
		mCommonActionBar.setActionBarTitle(R.string.item_my_services);

		mCommonActionBar.setLeftImgBtn(R.drawable.btn_actionbar_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnBackOnClick(v);
			}
		});

		// The add button opens the editor; onSuccess calls showRightImageBtn on it after every
		// successful load.
		mCommonActionBar.setRightImageBtn(R.drawable.icon_add, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnNewHeloGigOnClick(v);
			}
		});

		return mCommonActionBar;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Logger.i(TAG, "onDestroy");

		// Pairs with the registration in onCreate, so later update broadcasts no longer reach this
		// finished activity.
		unRegisterMyServicesStateChangeReceiver();
	}

	private void initViews() {

		mDataLoadingLayout = (DataLoadingLayout) findViewById(R.id.my_services_loading_layout);
		DataEmptyView mDataEmptyView = (DataEmptyView) findViewById(R.id.my_services_data_empty_view);

		mListView = (ListView) findViewById(R.id.my_services_listview);
		// Separate inflated views are passed to addHeaderView and addFooterView.
		View header = View.inflate(mContext, R.layout.widget_load_more_header_view, null);
		View footer = View.inflate(mContext, R.layout.widget_load_more_header_view, null);

		mListView.setEmptyView(mDataEmptyView);
		// With a header and footer added, ListView wraps the adapter, so click positions are
		// shifted by one: the header is position 0 and the first gig is position 1.
		mListView.addHeaderView(header);
		mListView.addFooterView(footer);

		mServiceListAdapter = new MyServiceItemAdapter(mContext);
		mListView.setAdapter(mServiceListAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Logger.i(TAG, "PullToRefreshListView onItemClick position = " + position);

				// The item comes from the parent's wrapping adapter, not mServiceListAdapter.
				// Header and footer views added without data yield null, which the check below
				// ignores. Example: tapping the first gig gives position 1, which maps to adapter
				// item 0.
				HeloGig item = (HeloGig) (parent.getAdapter().getItem(position));
				if (item == null) {
					return;
				}

				// The tapped gig id is stored in the adapter before the detail screen opens.
				mServiceListAdapter.setGig_id(item.getGig_id());

				//启动service详情页
				Intent i = new Intent(mContext, ShowServicesActivity.class);
				// The gig id is passed under the extra key "id".
				i.putExtra("id", item.getGig_id());
				mContext.startActivity(i);
			}
		});
	}


	protected void btnBackOnClick(View v) {

		Logger.d(TAG, "btnBackOnClick View = " + v);

		finish();
	}

	protected void btnNewHeloGigOnClick(View v) {
		Logger.d(TAG, "btnNewHeloGigOnClick View = " + v);

		// New mode with null passes no existing gig to the editor.
		EditMyServicesActivity.startActivity(mContext, EditMyServicesActivity.MyServiceStatus.New, null);
	}

	/**
	 * Called from onCreate, from the reload button after a failure, and from every update
	 * broadcast, so several requests can be in flight at once. Each success passes its list to the
	 * adapter.
	 */
	private void httpRequestQueryMyServices() {

		GlobalApiTask.queryPeopleServiceListTask(UserInfoManager.getInstance().getId(), new QueryHelogigsByProviderIdTask.CallBack() {

			@Override
			public void onStart() {
				super.onStart();
//					>>> 数据加载中
				mDataLoadingLayout.showDataLoading();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
//					>>> 数据加载失败
				mDataLoadingLayout.showNetworkUngelivable();
				// A fresh reload listener is set on each failure; it repeats the whole request,
				// and onStart switches the layout back to loading.
				mDataLoadingLayout.setOnReloadClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						httpRequestQueryMyServices();
					}
				});
			}


			@Override
			public void onSuccess(int statusCode, Header[] headers, List<HeloGig> response) {
//					>>> 数据加载成功
				mDataLoadingLayout.showDataLoadSuccess();
				// A null response leaves the adapter's existing data untouched. The
				// list's empty view appears only while the adapter holds no rows.
				if (response != null) {
					mServiceListAdapter.setListData(response);
					mServiceListAdapter.notifyDataSetChanged();
				}
				//显示添加按钮
				mCommonActionBar.showRightImageBtn();
			}
		});
	}

	/***************************************************************************
	 *
	 *                              Receiver
	 *
	 ***************************************************************************/

	/**
	 * 我创建的heloGig信息改变时，刷新数据
	 */
	private BroadcastReceiver mMyServicesStateChangeReceiver = null;

	/**
	 * A new filter is built on each call, but the receiver instance is created only once and then
	 * reused.
	 */
	private void registerMyServicesStateChangeReceiver() {

		Logger.d(TAG, "registerMyServicesStateChangeReceiver");

		IntentFilter pushFilter = new IntentFilter();
		pushFilter.addAction("com.helome.intl.action.helogig_info_update");

		if (mMyServicesStateChangeReceiver == null) {
			mMyServicesStateChangeReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					Logger.i(TAG, "registerMyServicesStateChangeReceiver onReceive");

					// Any broadcast with the gig-update action refetches the complete list.
					httpRequestQueryMyServices();

				}
			};
		}

		// LocalBroadcastManager delivers only broadcasts sent through it inside this app process.
		LocalBroadcastManager.getInstance(mContext).registerReceiver(mMyServicesStateChangeReceiver, pushFilter);
	}

	private void unRegisterMyServicesStateChangeReceiver() {

		Logger.d(TAG, "unRegisterMyServicesStateChangeReceiver");

		// The null check covers the case where registration never ran.
		if (mMyServicesStateChangeReceiver != null) {
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMyServicesStateChangeReceiver);
		}
	}
}
