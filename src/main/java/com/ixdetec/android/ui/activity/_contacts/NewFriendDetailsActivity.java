/*
 * Shows the profile of a person who sent a friend or group request. One of two static launchers
 * puts a serializable notice and the other party's id (as a string) under the flag extra. onCreate
 * reads both and parses the id, then initViews binds the views and starts a remote query for that
 * id. It also fills the header and name from the friend notice when there is one. When the query
 * answers, the first contact's description is shown, and its country and gender ids are mapped to
 * display names through the dictionary manager's parallel id and name lists.
 */
package com.ixdetec.android.ui.activity._contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity.base.AbsBaseTitleActivity;
import com.ixdetec.android.ui.widget.DataLoadingLayout;
import com.ixdetec.android.ui.widget.titlewidget.CommonActionBar;
import com.ixdetec.jcore.api.GlobalApiTask;
import com.ixdetec.jcore.api.beans.AddFriendNotice;
import com.ixdetec.jcore.api.beans.Contact;
import com.ixdetec.jcore.api.beans.GroupNoticeAndProvider;
import com.ixdetec.jcore.api.task.QueryAddFriendInfoTask;
import com.ixdetec.jcore.config.ImageLoaderOptions;
import com.ixdetec.jcore.manager.DictManager;
import com.ixdetec.jcore.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.Header;

public class NewFriendDetailsActivity extends AbsBaseTitleActivity{
	
	private static final String TAG = "NewFriendDetailsActivity";
	
	private ImageView mFriendHeaderUrl;
	private TextView mFriendName;
	private TextView mDescr;
	private RelativeLayout mFriendsBar;
	private TextView mRequestInfo;
	private Button mBtnAccept;
	private Button mBtnBlock;
	/**
	 * Raw value of the flag extra, which holds the other party's id as text.
	 */
	private String stringExtra;
	private Context mContext;
	/**
	 * Id parsed from the flag extra; it is the key sent to the profile query.
	 */
	private long mprovider_id;
	private TextView mTvDesrc;
	private TextView mtv_country_name;
	private TextView mtv_sex_name;
	private TextView mfriend_name;
	private ImageView miv_friend_header;
	/*
	 * 加好友提醒
	 */
	public static final String EXTRA_ADD_FRIEND_NOTICE = "extra_add_friend_notice";
	

	
	/*
	 * 加群提醒
	 */
	public static final String EXTRA_ADD_GROUP_NOTICE = "extra_add_group_notice";
	private AddFriendNotice addFriendNotice;
	private GroupNoticeAndProvider mGroupNoticeAndProvider;

	/**
	 * Static reference to the caller of the group launcher; set there and cleared in onDestroy.
	 */
	private static Activity mactivity;
	private DataLoadingLayout mLoadingLayout;
	private CommonActionBar customActionBarView;

	/**
	 * Extra key under which both launchers put the other party's id; onCreate parses it as a long.
	 */
	private static final String FLAG = "flag";
	
	public static final int RESULT_CODE = 2;
	
	public static final String GROUP = "group";
	
	public static final String FRIEND = "fiends";
	
	
	public static void startActivity(Context context, AddFriendNotice addFriendNotice, String Flag) {
		// Friend-request entry: the caller passes the sender id as Flag (the list screen uses
		// getSender_id()+""), and no result is expected.
		Intent intent = new Intent();
		intent.setClass(context, NewFriendDetailsActivity.class);
		intent.putExtra(EXTRA_ADD_FRIEND_NOTICE, addFriendNotice);
		intent.putExtra(FLAG, Flag);
		context.startActivity(intent);

	}
	
	//加群时候的传值
	public static void startActivity(Activity activity, GroupNoticeAndProvider mGroupNoticeAndProvider, int requestCode, String Flag) {
		// Uses startActivityForResult, so requestCode comes back to the caller's onActivityResult.
		Intent intent = new Intent();
		intent.setClass(activity, NewFriendDetailsActivity.class);
		intent.putExtra(EXTRA_ADD_GROUP_NOTICE, mGroupNoticeAndProvider);
		intent.putExtra(FLAG, Flag);
		activity.startActivityForResult(intent,requestCode);
		mactivity=activity;
	}
	
	@Override
	protected boolean isHideActionbar() {
		return false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.d(TAG, "onCreate Bundle = " + savedInstanceState);
		setContentView(R.layout.activity_newfriend_detail);
		mContext = this;
		//接收好友和群提醒
		addFriendNotice = (AddFriendNotice) this.getIntent().getSerializableExtra(EXTRA_ADD_FRIEND_NOTICE);
		mGroupNoticeAndProvider = (GroupNoticeAndProvider) this.getIntent().getSerializableExtra(EXTRA_ADD_GROUP_NOTICE);
		//flag 中传的是对方的 ID
		stringExtra = this.getIntent().getStringExtra(FLAG);
		// Flag must be a decimal long; a null or non-numeric value throws NumberFormatException
		// here and onCreate does not finish.
		mprovider_id = Long.parseLong(stringExtra);
		Logger.i(TAG,"stringExtra:"+ stringExtra);
		// Must run after setContentView, because it looks up views, and after mprovider_id is set,
		// because it starts the query with that id.
		initViews();

	}
	@Override
	protected View buildCustomTitleWidget() {
	    // The back button on the action bar only finishes this screen.
	    customActionBarView = new CommonActionBar(this.getContext());
		customActionBarView.setLeftImgBtn(
				R.drawable.btn_actionbar_back, new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v){
						btnBackOnClick(v);
					}
				});
	    customActionBarView.setActionBarTitle(R.string.item_new_friends);
		return customActionBarView;
	}
	
	private void initViews(){
		miv_friend_header=(ImageView) findViewById(R.id.iv_friend_header);
		mfriend_name=(TextView) findViewById(R.id.friend_name);
		mTvDesrc=(TextView) findViewById(R.id.mTvDesrc);
		mtv_country_name=(TextView) findViewById(R.id.tv_country_name);
		mtv_sex_name=(TextView) findViewById(R.id.tv_sex_name);
		// The query's answer fills description, country and gender in its callback; the code below
		// runs without waiting for it.
		httpQueryMyFriends();

		// addFriendNotice is null when opened through the group overload (no EXTRA_ADD_FRIEND_NOTICE);
		// header and name then keep their layout defaults.
		if (addFriendNotice != null) {
		String headerUrl=addFriendNotice.getProfile_photo();
		// An empty or null photo URL skips loading, so the layout's default header image stays.
		if (!TextUtils.isEmpty(headerUrl)) {
			ImageLoader.getInstance().displayImage(headerUrl,miv_friend_header, ImageLoaderOptions.optionsUserHeader);
		}
		String name=addFriendNotice.getName();
		mfriend_name.setText(name);
		}
		
		
	}
	
	protected void btnBackOnClick(View v) {
		Logger.d(TAG, "btnBackOnClick View = " + v);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		// Drops the static caller reference before the base class tears down.
		mactivity = null;
		super.onDestroy();
	}
	
	/**
	 * Only the first contact of the response is used; an empty list leaves description, country
	 * and gender at their layout defaults.
	 */
	private void httpQueryMyFriends(){
		GlobalApiTask.QueryAddFriendInfoTask(mprovider_id, new QueryAddFriendInfoTask.CallBack() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, List<Contact> responseBody) {
				List<Contact> ListContacts =responseBody;
				//实现性别的转化
				//性别的名字、ID。国家的名字、id
				List<String> DictItemNameList = DictManager.getInstanse().getDictItemNameList("gender");
				List<Long> dictItemIdList = DictManager.getInstanse().getDictItemIdList("gender");
				List<String> dictItem_NationNameList=DictManager.getInstanse().getDictItemNameList("nationality");
				List<Long> dictItem_NationIdList =DictManager.getInstanse().getDictItemIdList("nationality");
				if (ListContacts.size()>0) {
					
					Contact contact=ListContacts.get(0);
					// Country and gender arrive as strings holding numeric dictionary ids; a
					// non-numeric value throws NumberFormatException.
					// A profile without a country or gender matches no dictionary item.
					long country_Id=TextUtils.isEmpty(contact.getCountry()) ? -1 : Long.parseLong(contact.getCountry());
					long gender_Id=TextUtils.isEmpty(contact.getGender()) ? -1 : Long.parseLong(contact.getGender());
					mTvDesrc.setText(contact.getI_can_do());
					//根据ID来查找相对应的国家所引用的
					for (int i = 0; i < dictItem_NationIdList.size(); i++) {
						if (country_Id == dictItem_NationIdList.get(i)) {
							String country_name = dictItem_NationNameList.get(i);
							mtv_country_name.setText(country_name);
						}
					}
					
					//根据性别的ID去找相对应的名字去引用
					for (int i = 0; i < dictItemIdList.size(); i++) {
						if (gender_Id == dictItemIdList.get(i)) {
							mtv_sex_name.setText(DictItemNameList.get(i));
						}
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,	byte[] responseBody, Throwable error) {
				
			}
		});
	}
}
