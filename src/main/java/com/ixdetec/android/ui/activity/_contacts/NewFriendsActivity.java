/*
 * Lists incoming friend requests in a pull-to-refresh list, 20 per page. onCreate clears the
 * unread badge by broadcast, wires the list callbacks and loads page 1. It then registers a local
 * receiver that reloads from page 1 when friends are added or deleted, or when the unread count
 * changes. httpAddFriendsNotice turns a page number into an offset. Its callback either replaces
 * or extends mAllFriendNotices and then rebuilds the adapter. mCurrentLoadPage, mIsFirstLoad and
 * mListAddFriendNotices are shared between the list callbacks, the receiver and the response
 * handler. Tapping a row opens the details screen with the sender's id.
 */
package com.ixdetec.android.ui.activity._contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.ixdetec.android.R;
import com.ixdetec.android.expand.zrclistview.CustomListView;
import com.ixdetec.android.expand.zrclistview.ZrcListView;
import com.ixdetec.android.ui.activity.base.AbsBaseTitleActivity;
import com.ixdetec.android.ui.adapter.NewFriendsAdapter;
import com.ixdetec.android.ui.tools.ToastUtils;
import com.ixdetec.android.ui.widget.DataLoadingLayout;
import com.ixdetec.android.ui.widget.titlewidget.CommonActionBar;
import com.ixdetec.jcore.api.GlobalApiTask;
import com.ixdetec.jcore.api.beans.AddFriendNotice;
import com.ixdetec.jcore.api.task.QueryApplyNotciesTask;
import com.ixdetec.jcore.api.task.ReplyAddFriendNoticeTask;
import com.ixdetec.jcore.utils.HelomeBroadCastUtils;
import com.ixdetec.jcore.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 新的朋友请求
 */
public class NewFriendsActivity extends AbsBaseTitleActivity{
    
	private static final String TAG = NewFriendsActivity.class.getSimpleName();

	/**
	 * Page size, also the end-of-data threshold: a page shorter than this means there is nothing
	 * more to load.
	 */
	private static final int ONE_PAGE_COUNT = 20;
	/**
	 * One-based page number; the request offset is (page - 1) * 20.
	 */
	private int mCurrentLoadPage = 1;
	/**
	 * While true, the next successful response replaces the shown rows instead of being appended;
	 * refresh and a successful reply set it again.
	 */
	private boolean mIsFirstLoad = true;
	/**
	 * Status values passed to httpAddFriendChoose.
	 */
	public static final int AGREE_ADDFRIEND = 1;
	public static final int DISAGREE_ADDFRIEND = 0;
	
	
	private DataLoadingLayout mLoadingLayout;
	private CustomListView mListView;
	private NewFriendsAdapter mAdapter;
	/**
	 * Most recent page returned by the server; loadMore checks its size.
	 */
	private List<AddFriendNotice> mListAddFriendNotices;
	private Context mContext;
	private com.ixdetec.android.ui.widget.titlewidget.CommonActionBar mCustomActionBarView;
	//为了刷新使用
	private BroadcastReceiver mContactsUpdateReceiver;
	/**
	 * All rows shown so far; the adapter is rebuilt over this list after each response.
	 */
	private List<AddFriendNotice> mAllFriendNotices;

	public static void startActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, NewFriendsActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected boolean isHideActionbar() {
		return false;
	}
	
	
	/**
	 * The receiver object is created once and reused, so a second call registers the same instance
	 * with a fresh filter.
	 */
	public void registerContactsUpdateReceiver() {
		Logger.d(TAG, "registerContactsUpdateReceiver");
		final IntentFilter intentFilter = new IntentFilter();
		// 添加好友成功
		intentFilter.addAction("com.helome.intl.action.firends_add_success");
		// 添加好友，发请求成功，未读条数改变
		intentFilter.addAction("com.helome.intl.action.friends_add_unread_msg");
		// 删除了好友
		intentFilter.addAction("com.helome.intl.action.firends_del_success");
		if (mContactsUpdateReceiver == null) {
			mContactsUpdateReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					Logger.i(TAG, "mContactsUpdateReceiver onReceive");
					//添加好友或删除好友，对数据进行，初始化加载
					mAllFriendNotices.clear();
					mCurrentLoadPage = 1;
					httpAddFriendsNotice(mCurrentLoadPage);
					
				}
			};
		}
		// Local broadcasts reach only this process; onDestroy unregisters the same instance.
		LocalBroadcastManager.getInstance(mContext).registerReceiver(
				mContactsUpdateReceiver, intentFilter);
	}
	
	private void unRegisterContactsUpdateReceiver() {
		Logger.d(TAG, "unRegisterContactsUpdateReceiver");
		if (mContactsUpdateReceiver != null) {
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
					mContactsUpdateReceiver);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_new_friends);
		// Must exist before initViews sends the first request and before the receiver can clear
		// it.
		mAllFriendNotices = new ArrayList<>();
		//清空新的朋友红点
		HelomeBroadCastUtils.sendFriendsRequestreadMsg(mContext);
		initViews();
		//注册广播
		registerContactsUpdateReceiver();
	}
	
	@Override
	protected void onDestroy() {
		unRegisterContactsUpdateReceiver();
		super.onDestroy();
	}
	
	private void initViews(){
		mLoadingLayout = (DataLoadingLayout) findViewById(R.id.new_friends_dataloading_layout);
		mListView = (CustomListView) findViewById(R.id.lv_new_friends);
		//找不到人
		mListView.setEmptyView(findViewById(R.id.new_friends_data_empty));
		mListView.setOnEventListener(new CustomListView.OnEventListener() {
			@Override
			public void refresh() {
				// Reloads from the first page; the refresh indicator is ended when the response
				// arrives.
				mCurrentLoadPage = 1;
				mIsFirstLoad = true;
				httpAddFriendsNotice(mCurrentLoadPage);
			}
			
			@Override
			/**
			 * 加载更多
			 */
			public void loadMore() {
				//上一页不满一页时没有更多数据
				if(mListAddFriendNotices == null || mListAddFriendNotices.size()<ONE_PAGE_COUNT){
					// Example: if the last page brought 13 rows, no request is sent and load-more
					// is ended at once.
					mListView.stopLoadMore();
					mListView.setLoadMoreSuccess();
				}else{
					// Advances the page before the request; onFailure steps it back.
					httpAddFriendsNotice(++mCurrentLoadPage);
				}
			}
		});
		
		mListView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			//跳转到新的朋友的界面，传值接
			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				AddFriendNotice addFriendNotice = (AddFriendNotice) parent.getAdapter().getItem(position);
				// The id is passed as text because the details screen parses it back with
				// Long.parseLong.
				NewFriendDetailsActivity.startActivity(NewFriendsActivity.this, addFriendNotice, addFriendNotice.getSender_id()+"");
			}
		});
		httpAddFriendsNotice(mCurrentLoadPage);
	}
	@Override
	protected View buildCustomTitleWidget() {
		mCustomActionBarView = new CommonActionBar(this.getContext());
		mCustomActionBarView.setActionBarTitle(R.string.item_new_friends);
		mCustomActionBarView.setLeftImgBtn(
				R.drawable.btn_actionbar_back, new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v){
						btnBackOnClick(v);
					}
				});
		return mCustomActionBarView;
	}
	
	protected void btnBackOnClick(View v) {
		Logger.i(TAG, "btnBackOnClick View = " + v);
		finish();
	}
	
	private void httpAddFriendsNotice(int showPage){
		// Example: page 3 asks for 20 rows starting at offset 40.
		int start=(showPage-1)*ONE_PAGE_COUNT;
		GlobalApiTask.QueryApplyNotciesTask(start, ONE_PAGE_COUNT, new QueryApplyNotciesTask.CallBack() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					List<AddFriendNotice> responseBody) {
				if (responseBody != null) {
					mListAddFriendNotices=responseBody;
					//第一个页码不进入
					if (!mIsFirstLoad) {
						// Appends a later page onto the accumulated rows.
						for (int i = 0; i < mListAddFriendNotices.size(); i++) {
							mAllFriendNotices.add(mListAddFriendNotices.get(i));
						}
					}
					//第一次加载，相当于第一个页码
					if (mIsFirstLoad && mListAddFriendNotices != null) {
						// The first page's list object itself becomes the accumulated list, so
						// later pages are appended into it.
						mAllFriendNotices = mListAddFriendNotices;
						mIsFirstLoad = false;
					}
					//当集合里面的数值小于20条的时候，就暂停加载
					if (mListAddFriendNotices.size() < ONE_PAGE_COUNT) {
						mListView.setLoadMoreSuccess();
					}
					// Each response builds a new adapter over the whole accumulated list and sets
					// it, rather than updating the old adapter.
					mAdapter = new NewFriendsAdapter(mAllFriendNotices, mContext);
					mAdapter.setFriendsTagListener(new NewFriendsAdapter.FriendsTagListener() {
						
						@Override
						public void setFriendsTag() {
							Logger.i(TAG, "FirendsTag click to add friends");
						}
					});
					//setAdapter第二次用在于页码大于1之后刷新集合
					mListView.setAdapter(mAdapter);
					mListView.setRefreshSuccess();
				}else {
					// A null body empties the current adapter, if there is one, and ends both
					// indicators.
					if (mAdapter != null) {
						mAdapter.clearDataAll();
					}
					//当全部数据加载完成之后，不进行加载动作
					mListView.setLoadMoreSuccess();
					//每次刷新之后关闭刷新标志
					mListView.setRefreshSuccess();
				}
				
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Logger.d(TAG, "QueryApplyNotciesTask onFailure statusCode = " + statusCode + " error = " + error);
				// Undoes loadMore's increment so the next attempt asks for the same page; page 1
				// is never lowered.
				if (mCurrentLoadPage > 1) {
					mCurrentLoadPage--;
				}
				mListView.setLoadMoreSuccess();
				mListView.setRefreshSuccess();
			}
		});
	}
	
	/**
	 * 添加或拒绝添加好友
	 * @param tipId
	 * @param status 
	 * 		(0 不同意 1同意)
	 */
	private void httpAddFriendChoose(final Long tipId,int status){
		// The notice id is sent as text together with the status (1 agree, 0 decline); on success
		// the friends-added broadcast is sent and the next list response will replace the rows.
		GlobalApiTask.ReplyAddFriendNoticeTask(tipId + "", status, new ReplyAddFriendNoticeTask.CallBack() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					Object responseBody) {
				//刷新联系人列表
				HelomeBroadCastUtils.sendFriendsAddSuccess(mContext,0L);
				mIsFirstLoad = true;
				ToastUtils.showMessage(mContext, getResources()
						.getString(R.string.txt_add_success));
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				
			}
		});
	}

}
