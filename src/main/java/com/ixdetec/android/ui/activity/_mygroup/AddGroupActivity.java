/*
 * The first step of creating a group: it gathers topic, access pattern, category, tags,
 * description and an avatar into one Group object, then hands that Group to
 * ChooseGroupMemberActivity. Each row opens an editor activity for result, onActivityResult writes
 * the returned value into mGroup, and freshView redraws every row from mGroup. A picked photo
 * comes back through PhotosUtils to mHandler, is uploaded, and the returned URL becomes the group
 * avatar. A local "create_group_success" broadcast closes this screen; its receiver is registered
 * in onCreate and removed in onDestroy.
 */
package com.ixdetec.android.ui.activity._mygroup;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity._me.my.SelectInfoActivity;
import com.ixdetec.android.ui.activity.base.AbsBaseTitleActivity;
import com.ixdetec.android.ui.activity.editbase.AddTagsActivity;
import com.ixdetec.android.ui.activity.editbase.CommonEditActivity;
import com.ixdetec.android.ui.activity.editbase.PickCategoryActivity;
import com.ixdetec.android.ui.tools.ToastUtils;
import com.ixdetec.android.ui.utils.PhotosUtils;
import com.ixdetec.android.ui.widget.ForwardDescrpitionItemView;
import com.ixdetec.android.ui.widget.ForwardItemView;
import com.ixdetec.android.ui.widget.ShowChoosePhotoWindow;
import com.ixdetec.android.ui.widget.titlewidget.CommonActionBar;
import com.ixdetec.jcore.api.GlobalApiTask;
import com.ixdetec.jcore.api.beans.Group;
import com.ixdetec.jcore.api.task.UploadFileTask;
import com.ixdetec.jcore.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;

/**
 * @说明 创建群第一步
 * @主要逻辑 主题、接入方式、行业、标签，都是必要条件。
 */
public class AddGroupActivity extends AbsBaseTitleActivity implements
		View.OnClickListener {

	public static final String TAG = AddGroupActivity.class.getSimpleName();

	// 拍照
	public static final int PHOTO_REQUEST_TAKEPHOTO = 1;
	// 裁剪图片
	public static final int PHOTO_REQUEST_CUT = 3;

	private static final int AVATAR_WIDTH = 180;// 头像大小

	private static final int CHOOSEPHOTOS = 2;// 选择照片

	/**
	 * Passed to SelectInfoActivity as the kind of list to show, not as a request code; results for
	 * that screen come back under CODE_ACCESS.
	 */
	private static final int CHOOSE_ACCESS = 3;// 选择接入方式

	private static final int ADD_GROUP = 4;// 创建群

	private static final int GROUP_ACTION = 3;

	/**
	 * Request codes 5 to 9 tell onActivityResult which editor returned; photo results are left to
	 * PhotosUtils.
	 */
	private static final int CODE_CATEGORY = 5;// 行业请求码

	private static final int CODE_ACCESS = 6;// 接入方式请求码

	private static final int CODE_GROUPTAGS = 7;// 行业标签

	private static final int CODE_TOPIC = 8;// 主题

	private static final int CODE_INFO = 9;// 介绍
	/** 行业 */
	private ForwardItemView mfiv_group_category;
	/** 接入方式 */
	private ForwardItemView mfiv_group_access;
	/** 行业标签 */
	private ForwardItemView mfiv_group_tags;
	/** 主题 */
	private ForwardItemView mfiv_group_topic;
	/** 介绍 */
	private ForwardDescrpitionItemView mfiv_group_description;
	/** 自定义标题栏 */
	private CommonActionBar mCustomActionBarView;

	private int mColorAccsee;
	/** 头像 */
	private ImageView mgroup_header;

	private Context mContext;
	/** 主题 */
	private String mSubject;
	/** 待创建的群信息 */
	private Group mGroup;
	// 发送成功后需要退出当前create group 页面的receiver
	private BroadcastReceiver mGroupCreatSuccessReceiver;
	/*
	 * 头像URL
	 */
	private String mHeaderPhotoUrl;

	/**
	 * Read from resources in onCreate.
	 */
	private int groupNameLen;// 群名称最大字符数

	/**
	 * Receives the outcome of photo picking and cropping from PhotosUtils.onActivityResult; on
	 * success msg.obj is the local path of the picture to upload, and on failure it is only
	 * logged.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == PhotosUtils.MSG_GET_ZOOM_PIC_SUCCESS) {
				Logger.i("--->UN 图片选择完成！" + (String) msg.obj);
				String path = (String) msg.obj;
				setPhotoToView(path);
			} else if (msg.what == PhotosUtils.MSG_GET_ZOOM_PIC_FAIL) {
				Logger.i("--->UN 图片选择失败！" + (String) msg.obj);
			}
		};
	};

	/**
	 * The receiver object is built only on the first call and reused afterwards; whenever the
	 * broadcast arrives, the activity finishes.
	 */
	private void regitserGroupSuccessReceiver() {
		Logger.i(TAG, "regitserGroupSuccessReceiver");
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("create_group_success");

		if (mGroupCreatSuccessReceiver == null) {
			mGroupCreatSuccessReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					finish();// 群建立成功，退出第一步创建群的activity。
				}
			};
		}
		LocalBroadcastManager.getInstance(mContext).registerReceiver(
				mGroupCreatSuccessReceiver, intentFilter);
	}

	/**
	 * The null check covers the case where registration never created the receiver.
	 */
	private void unRegisterGroupSuccessReceiver() {
		Logger.d(TAG, "unRegisterGroupSuccessReceiver");
		if (mGroupCreatSuccessReceiver != null) {
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
					mGroupCreatSuccessReceiver);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterGroupSuccessReceiver();
	}

	/**
	 * @description 启动页面
	 */
	public static void startActivity(Context context) {
		// The intent carries no extras, so each launch starts from a new, empty Group built in
		// onCreate.
		Intent intent = new Intent();
		intent.setClass(context, AddGroupActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected boolean isHideActionbar() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.i(TAG, "onCreate Bundle = " + savedInstanceState);
		setContentView(R.layout.activity_add_group);
		// mContext must be set before regitserGroupSuccessReceiver, which passes it to
		// LocalBroadcastManager.getInstance.
		mContext = this;
		// 初始化数据
		initViews();
		// 注册创建群成功的接收者
		regitserGroupSuccessReceiver();
		mColorAccsee = mContext.getResources().getColor(R.color.color_b3b3b3);
		groupNameLen = mContext.getResources().getInteger(
				R.integer.max_group_name_charactiers);
		// mGroup is created after initViews; this is possible because initViews only resets
		// strings and finds views and never reads mGroup.
		mGroup = new Group();
	}

	/**
	 * 自定义标题栏，返回，下一步
	 * 
	 * @return
	 */
	@Override
	protected View buildCustomTitleWidget() {
		// The back button finishes the activity, and the right-hand "next" text runs the
		// required-field checks in nextClick.
		mCustomActionBarView = new CommonActionBar(getContext());
		mCustomActionBarView.setActionBarTitle(R.string.item_new_group);
		mCustomActionBarView.setLeftImgBtn(R.drawable.btn_actionbar_back,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						btnBackOnClick(v);
					}
				});
		mCustomActionBarView.setRightTxtView(R.string.btn_txt_next,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						btnNextOnClick(v);
					}
				});
		mCustomActionBarView.setRightTxtViewEnabled(true);
		return mCustomActionBarView;
	}

	private void initViews() {
		Logger.i(TAG, "initViews");
		// The avatar URL starts empty, so a group created without a successful upload gets an
		// empty header.
		mSubject = "";
		mHeaderPhotoUrl = "";
		findViews();
	}

	private void findViews() {
		mfiv_group_topic = (ForwardItemView) findViewById(R.id.fiv_group_topic);
		mfiv_group_access = (ForwardItemView) findViewById(R.id.fiv_group_access);
		mfiv_group_category = (ForwardItemView) findViewById(R.id.fiv_group_category);
		mfiv_group_tags = (ForwardItemView) findViewById(R.id.fiv_group_tags);
		mfiv_group_description = (ForwardDescrpitionItemView) findViewById(R.id.fiv_group_description);
		mfiv_group_topic.setOnClickListener(this);
		mfiv_group_access.setOnClickListener(this);
		mfiv_group_category.setOnClickListener(this);
		mfiv_group_tags.setOnClickListener(this);
		mfiv_group_description.setOnClickListener(this);
		// 头像选择
		mgroup_header = (ImageView) findViewById(R.id.img_group_header);
		mgroup_header.setOnClickListener(this);
	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
	protected void btnBackOnClick(View v) {
		Logger.i(TAG, "btnBackOnClick View = " + v);
		finish();
	}

	/**
	 * 下一步，进入联系人界面
	 * 
	 * @param v
	 */
	protected void btnNextOnClick(View v) {
		Logger.i(TAG, "btnNextOnClick View = " + v);
		nextClick();
	}

	private void nextClick() {
		// Checks run in a fixed order (name, access pattern, category, tags); the first failure
		// shows its toast and stops, so only one message appears at a time. The description and
		// avatar are not required.
		String topic_name = mGroup.getGroup_name();
		if (TextUtils.isEmpty(topic_name)) {
			ToastUtils.showMessage(mContext,
					getResources().getString(R.string.txt_group_topic_null));
			return;
		}
		// -1 is the "not chosen" marker that freshView restores for any value other than 1, 2 or
		// 3.
		if (mGroup.getAccess_pattern() == -1) {
			ToastUtils.showMessage(mContext,
					getResources().getString(R.string.txt_access_null));
			return;
		}
		if (TextUtils.isEmpty(mGroup.getGroup_category())) {
			ToastUtils.showMessage(mContext,
					getResources().getString(R.string.txt_hint_categorys_empty));
			return;
		}
		if (TextUtils.isEmpty(mGroup.getGroup_tag())) {
			ToastUtils.showMessage(mContext,
					getResources().getString(R.string.txt_hint_skill_tags_empty));
			return;
		}
		// The header is set again here because an upload may have failed or never run, leaving the
		// empty string from initViews.
		mGroup.setGroup_header(mHeaderPhotoUrl);// 给mGroup 设置头像

		ChooseGroupMemberActivity.startActivity(mContext, mGroup, null, ChooseGroupMemberActivity.CHOOSE_GROUPMEMBER_CREATEGROUP,
				-1L, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 主题
		case R.id.fiv_group_topic:
			// The current group name is passed so the editor opens with the existing text.
			CommonEditActivity.startActivityForResult(this, getResources()
					.getString(R.string.txt_group_topic_title), "", mGroup.getGroup_name(),
					150, CODE_TOPIC);
			break;
		// 接入方式
		case R.id.fiv_group_access:
			hideSoftInput(v);
			// The current access pattern is passed so the selection screen can show the existing
			// choice.
			SelectInfoActivity.startActivityForResult(this, CHOOSE_ACCESS,
					CODE_ACCESS, mGroup.getAccess_pattern());
			break;
		// 行业
		case R.id.fiv_group_category:
			Logger.d(TAG, "PickCategory View = " + v);
			PickCategoryActivity.startActivityForResults(this,
					mGroup.getCategory_id(), CODE_CATEGORY);
			break;
		// 行业标签
		case R.id.fiv_group_tags:
			AddTagsActivity.startActivityForResults(this, mGroup.getGroup_tag(), CODE_GROUPTAGS);
			break;
		// 介绍
		case R.id.fiv_group_description:
			CommonEditActivity.startActivityForResult(this, getResources()
					.getString(R.string.txt_about_this_group), "",
					mGroup.getGroup_info(), 150, CODE_INFO);
			break;
		case R.id.img_group_header:// 头像
			hideSoftInput(v);
			// The popup starts photo capture or selection, and the result comes back through
			// onActivityResult to PhotosUtils.
			ShowChoosePhotoWindow showPopupWindow = new ShowChoosePhotoWindow(
					this);
			showPopupWindow.show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Redraws the rows whenever the user comes back to this screen, in addition to the
		// freshView calls made after each result.
		freshView();
	}

	/**
	 * 刷新界面
	 */
	private void freshView() {
		// 主题
		String topic = mGroup.getGroup_name();
		// Topic and description are cleared when empty, while category and tags keep their last
		// text when empty.
		if (!TextUtils.isEmpty(topic)) {
			mfiv_group_topic.setContent_text(topic);
		}else{
			mfiv_group_topic.setContent_text("");
		}
		// 行业
		String category = mGroup.getGroup_category();
		if (!TextUtils.isEmpty(category)) {
			mfiv_group_category.setContent_text(category);
		}
		// 标签
		String group_tag = mGroup.getGroup_tag();
		if (!TextUtils.isEmpty(group_tag)) {
			mfiv_group_tags.setContent_text(group_tag);
		}
		// 介绍
		String group_info = mGroup.getGroup_info();
		if (!TextUtils.isEmpty(group_info)) {
			mfiv_group_description.setContent_text(group_info);
		}else{
			mfiv_group_description.setContent_text("");
		}
		// 接入方式
		int group_access = mGroup.getAccess_pattern();
		//1开放加入群；2邀请加入群；3私有群
		if(group_access == 1){
			mfiv_group_access.setContent_text(getResources().getString(R.string.txt_open_group));
		}else if (group_access == 2) {
			mfiv_group_access.setContent_text(getResources().getString(R.string.txt_members_only));
		}else if (group_access == 3) {
			mfiv_group_access.setContent_text(getResources().getString(R.string.txt_private_group));
		}else {
			// Any unknown code, for example -1 when no access result_id came back, is reset to -1
			// so nextClick rejects it; the row text is left unchanged.
			mGroup.setAccess_pattern(-1);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Every result goes through PhotosUtils first, whatever its request code or result code;
		// PhotosUtils reports photo outcomes to mHandler.
		PhotosUtils.onActivityResult(getContext(), mHandler, true, requestCode,
				resultCode, intent);
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			// 接入方式
			case CODE_ACCESS:
				// The selection screen returns a long that is cast to int; a missing extra gives
				// -1, which keeps the access pattern unset.
				long access_id = intent.getLongExtra(
						"result_id", -1L);
				mGroup.setAccess_pattern((int) access_id);
				freshView();
				break;
			// 行业返回
			case CODE_CATEGORY:
				// Name and id are stored together so the name is shown on the row and the id is
				// passed to the picker next time.
				String category_name = intent
						.getStringExtra("category_result_name");
				String category_id = intent
						.getStringExtra("category_result_id");
				mGroup.setCategory_id(category_id);
				mGroup.setGroup_category(category_name);
				freshView();
				break;
			// 标签
			case CODE_GROUPTAGS:
				String grouptag = intent
						.getStringExtra("extra_results_group_tags");
				mGroup.setGroup_tag(grouptag);
				freshView();
				break;
			// 主题
			case CODE_TOPIC:
				// Topic and description both come back under "input_content"; they are told apart
				// only by the request code.
				String topic = intent.getStringExtra("input_content");
				mGroup.setGroup_name(topic);
				freshView();
				break;
			// 介绍
			case CODE_INFO:
				String group_info = intent.getStringExtra("input_content");
				mGroup.setGroup_info(group_info);
				freshView();
				break;
			default:
				break;
			}
		}
	}
	
	/* 上传选择的图片（imagePath），并将返回的地址显示到头像中
	 * */
	private void setPhotoToView(String imagePath){
		// The image is uploaded as "type_img". On success the whole response body is used as the
		// avatar URL, stored in both mHeaderPhotoUrl and mGroup, and shown in the header view. On
		// failure nothing changes, so the previous avatar and URL stay in place.
		GlobalApiTask.UploadFileTask("type_img", imagePath, new UploadFileTask.CallBack() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				//上传成功后返回文件的URL地址，作为群头像
				mHeaderPhotoUrl = response;
				mGroup.setGroup_header(mHeaderPhotoUrl);
				ImageLoader.getInstance().displayImage(mHeaderPhotoUrl, mgroup_header);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseString, Throwable error) {
			}
		});
	}
}
