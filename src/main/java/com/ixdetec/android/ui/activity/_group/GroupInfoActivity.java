/*
 * Shows one group's details and members, loaded from the server by the id passed in the intent,
 * and lets the user rename the group, change its header image, add or remove members, and dissolve
 * or leave it. onCreate reads the id and starts the query. A successful query stores the result in
 * mGroupInfoData and calls refreshUi, which fills the views, builds the member adapter and wires
 * the edit and add buttons. Each edit runs a server task first. On success it sends a broadcast,
 * updates local session data, and then refreshes or finishes the screen. A local broadcast for a
 * group info change whose id matches this group starts the query again. Its receiver is registered
 * in onCreate and unregistered in onDestroy.
 */
package com.ixdetec.android.ui.activity._group;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.provider.CustomTextContentProvider;
import com.ixdetec.android.ui.activity._mygroup.ChooseGroupMemberActivity;
import com.ixdetec.android.ui.activity._show.ShowPeoplesActivity;
import com.ixdetec.android.ui.activity.base.AbsBaseTitleActivity;
import com.ixdetec.android.ui.activity.editbase.CommonSingleLineEditActivity;
import com.ixdetec.android.ui.adapter.GroupInfoAdapter;
import com.ixdetec.android.ui.dialog.DialogInformation;
import com.ixdetec.android.ui.tools.ToastUtils;
import com.ixdetec.android.ui.utils.PhotosUtils;
import com.ixdetec.android.ui.view.slider.ListViewCompat;
import com.ixdetec.android.ui.view.slider.SlideView;
import com.ixdetec.android.ui.widget.DataLoadingLayout;
import com.ixdetec.android.ui.widget.DialogHelper;
import com.ixdetec.android.ui.widget.ShowChoosePhotoWindow;
import com.ixdetec.android.ui.widget.titlewidget.CommonActionBar;
import com.ixdetec.jcore.api.GlobalApiTask;
import com.ixdetec.jcore.api.beans.GroupInfo;
import com.ixdetec.jcore.api.beans.GroupMember;
import com.ixdetec.jcore.api.task.ExitGroupMemberTask;
import com.ixdetec.jcore.api.task.ExitGroupTask;
import com.ixdetec.jcore.api.task.QueryGroupInfoAndMembersTask;
import com.ixdetec.jcore.api.task.RemoveGroupMemberTask;
import com.ixdetec.jcore.api.task.UpdateGroupHeaderTask;
import com.ixdetec.jcore.api.task.UpdateGroupNameTask;
import com.ixdetec.jcore.api.task.UploadFileTask;
import com.ixdetec.jcore.config.ImageLoaderOptions;
import com.ixdetec.jcore.manager.UserInfoManager;
import com.ixdetec.jcore.manager.db.Batch4DBThreadHelper;
import com.ixdetec.jcore.manager.db.SessionSqlManager;
import com.ixdetec.jcore.utils.HelomeBroadCastUtils;
import com.ixdetec.jcore.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Serves as the click listener for the header image and the rename zone, but refreshUi attaches it
 * to them only for groups whose type is not 1.
 */
public class GroupInfoActivity extends AbsBaseTitleActivity implements
		View.OnClickListener {

	public static final String EXTRA_GROUP_INFO = "extra_group_info";
	/**
	 * Request code for the single-line editor; onActivityResult matches it to send the edited name
	 * to the server.
	 */
	public static final int REQUEST_CODE_EDIT_GROUPNAME = 1;
	public static final int REQUEST_CODE_EDIT_HEADER = 2;

	private static final String TAG = "GroupInfoActivity";

	/**
	 * Read from the "GROUP_ID" extra, or -1 when absent. It is compared with the group id in
	 * incoming broadcasts to decide whether to refresh, rename or finish.
	 */
	private long mGroupId;
	/**
	 * Null until the first query succeeds. The exit button checks for null, while the rename,
	 * header, add-member and remove-member paths dereference it without a check; they are only
	 * reachable through listeners or an adapter that refreshUi sets up after this field is
	 * assigned.
	 */
	private GroupInfo mGroupInfoData;
	private boolean isTranslateGroup = false;

	private ImageView mImgBtnEditGroupHeader;
	private TextView mTxtGroupName;
	private TextView mTxtGroupCreateTime;
	private Button mBtnExitGroup;
	private ListViewCompat mListViewCompat;
	private RelativeLayout mBtnEditGroupName;
	private ImageView mImgBtnEditGroupName;
	private DataLoadingLayout mDataLoaing;
	private GroupInfoAdapter mAdapter;
	private AlertDialog mDialog;
	private CommonActionBar mcustomActionBarView;

	/**
	 * 最近一次单击侧滑出现的侧滑选项
	 */
	private SlideView mLastSlideView;

	/**
	 * 启动群信息界面
	 * 
	 * @param activity
	 * @param groupId
	 * @param requestCode
	 */
	public static void startActivityForResult(Activity activity, long groupId,
			int requestCode) {
		// The extra key "GROUP_ID" must match the key onCreate reads, or the screen queries with
		// -1.
		Intent intent = new Intent();
		intent.setClass(activity, GroupInfoActivity.class);
		intent.putExtra("GROUP_ID", groupId);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected boolean isHideActionbar() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The three receiver flags are OR-ed into one mask and set before super.onCreate runs.
		addRecevierState(RECEVIER_SATE_GROUP_REFRESH_NAME
				| RECEVIER_SATE_USER_LOGOUT | RECEVIER_SATE_GROUP_EXIT);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_info);
		initViews();
		mGroupId = getIntent().getLongExtra("GROUP_ID", -1);
		// initViews must run before this call, because the query callbacks use mDataLoaing right
		// away.
		httpRequestQueryGroupInfoByGroupId(mGroupId);
		// Paired with unRegisterSendTopicReceiver in onDestroy.
		RegisterSendTopicReceiver();
	}

	/**
	 * 设置自定义标题
	 */
	@Override
	protected View buildCustomTitleWidget() {
		// Kept in a field because refreshUi later sets the title and the add-member button on it.
		mcustomActionBarView = new CommonActionBar(getContext());
		mcustomActionBarView.setLeftImgBtn(R.drawable.btn_actionbar_back,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		return mcustomActionBarView;
	}

	/**
	 * Only looks up the views. The rename zone and header image get their click listeners in
	 * refreshUi, once the group type is known.
	 */
	private void initViews() {

		mImgBtnEditGroupHeader = (ImageView) findViewById(R.id.iv_group_header);
		mTxtGroupName = (TextView) findViewById(R.id.tv_add_group_title);
		mTxtGroupCreateTime = (TextView) findViewById(R.id.tv_group_created_time);
		mBtnExitGroup = (Button) findViewById(R.id.btn_exit_group);
		mBtnExitGroup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnDeleteAndExitGroupOnClick(v);
			}
		});
		mBtnEditGroupName = (RelativeLayout) findViewById(R.id.edit_group_zone);
		// 成员列表
		mListViewCompat = (ListViewCompat) findViewById(R.id.group_info_list);
		// 数据加载界面
		mDataLoaing = (DataLoadingLayout) findViewById(R.id.group_info_loading);
	}

	/**
	 * Called after a successful query and after a successful rename. It builds a new adapter each
	 * time, so slide and delete listeners are attached again. A null group leaves the screen as it
	 * is.
	 */
	public void refreshUi(GroupInfo group) {

		if (group != null) {

			mTxtGroupName.setText(group.getGroup_name());
			mTxtGroupCreateTime.setText(group.getJoin_time());

			ImageLoader.getInstance().displayImage(group.getGroup_header(),
					mImgBtnEditGroupHeader,
					ImageLoaderOptions.optionsUserHeader);

			// Hidden first, then shown again further down for groups whose type is not 1.
			mBtnEditGroupName.setVisibility(View.GONE);
			mListViewCompat
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Opens the profile of the tapped member, passing its provider id
							// under "id".
							GroupMember item = mAdapter.getItem(position);
							Intent i = new Intent(getContext(),
									ShowPeoplesActivity.class);
							i.putExtra("id",
									item.getProvider_id());
							startActivity(i);
						}
					});

			// Copies the members into a new list so that appending the translator does not change
			// the list held by the group.
			List<GroupMember> memberList = new ArrayList<GroupMember>();
			memberList.addAll(group.getMembers());

			// Stays 0 when there is no translator. The adapter receives it together with the owner
			// id.
			long translator_id = 0;
			if (group.getTranslator() != null) {
				memberList.add(group.getTranslator());
				translator_id = group.getTranslator().getProvider_id();
			}
			// 设置成员列表适配器
			mAdapter = new GroupInfoAdapter(getContext(), memberList, group
					.getGroup_owner(), translator_id);

			mAdapter.setOnSlideListener(new SlideView.OnSlideListener() {

				@Override
				public void onSlide(View view, int status) {
					// Keeps one row open at a time: a slide on a different row shrinks the
					// previously remembered row, and a row that reports status 2 becomes the
					// remembered one.
					if (mLastSlideView != null && mLastSlideView != view) {
						mLastSlideView.shrink();
					}
					if (status == 2) {
						mLastSlideView = (SlideView) view;
					}
				}
			});
			mAdapter.setOnSlideDeleteListener(new GroupInfoAdapter.OnSlideDeleteListener() {

				@Override
				public void onDelete(int position) {
					// The position indexes the adapter's list, whose last entry is the translator
					// if there is one.
					httpRequestRemoveGroupMember(position);
				}
			});

			mListViewCompat.setAdapter(mAdapter);
			// The count includes the translator. For example, 4 members plus a translator gives 5,
			// which is formatted into the title string.
			int groupCount = memberList.size();
			String.valueOf(memberList.size());
			String item_group_info = getContext().getResources().getString(
					R.string.item_group_info);
			String title = String.format(item_group_info, groupCount);
			mcustomActionBarView.setActionBarTitle(title);

			// For every type except 1, the rename zone is shown and both the rename zone and the
			// header image become clickable. For type 1, neither is.
			if (group.getGroup_type() != 1) {
				mBtnEditGroupName.setVisibility(View.VISIBLE);
				mBtnEditGroupName.setOnClickListener(this);
				mImgBtnEditGroupHeader.setOnClickListener(this);
			} else {
				mBtnEditGroupName.setVisibility(View.GONE);
			}

			// The button switches to the leave text only for non-owners; owners keep the label
			// from the layout.
			if (group.getGroup_owner() != UserInfoManager.getInstance().getId()) {
				mBtnExitGroup.setText(R.string.txt_exit_group);
			}

			// 按群类型显示添加群成员按钮
			if ((group.getGroup_type() == 1 && group.getGroup_type() != 2)) {
				if (group.getGroup_owner() == UserInfoManager.getInstance()
						.getId()) {
					mcustomActionBarView.setRightImageBtn(R.drawable.icon_addfriends, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							btnAddGroupMemberOnClick(v);
						}
					});
				}
			} else if ((group.getGroup_type() == 3 && group.getGroup_type() != 2)) {
				mcustomActionBarView.setRightImageBtn(R.drawable.icon_addfriends, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						btnAddGroupMemberOnClick(v);
					}
				});
			}

		}
	}

	/**
	 * Collects the provider ids of the group's members so the chooser can exclude them. The
	 * translator is not in getMembers, and a null or empty list gives an empty id list.
	 */
	protected void btnAddGroupMemberOnClick(View v) {
		List<GroupMember> list = mGroupInfoData.getMembers();
		List<Long> data = new ArrayList<Long>();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				GroupMember member = list.get(i);
				long id = member.getProvider_id();
				data.add(id);
			}

		}
		ChooseGroupMemberActivity.startActivity(this, null, data,
				ChooseGroupMemberActivity.CHOOSE_GROUPMEMBER_ADDGROUPMEMBERS, mGroupInfoData
						.getGroup_id(), false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Runs for every result, before the resultCode check. PhotosUtils reports the picture
		// outcome through mHandler.
		PhotosUtils.onActivityResult(getContext(), mHandler, true, requestCode,
				resultCode, data);

		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {
			case GroupInfoActivity.REQUEST_CODE_EDIT_GROUPNAME:

				// 获取修改后的数据
				String content = data.getStringExtra("input_content");
				httpUpdateGroupName(mGroupId, content);
				break;
			default:
				break;
			}

		}

	}

	/**
	 * 传参调起编辑群名称界面
	 */
	public void btnEditGroupInfo(View v) {

		Logger.i(TAG, "btnEditGroupInfo View = " + v);

		// Opens the editor with the group-name label and the current name as the initial text.
		CommonSingleLineEditActivity.startActivityForResult(GroupInfoActivity.this, getResources().getString(R.string.txt_group_name), "", mGroupInfoData.getGroup_name(), REQUEST_CODE_EDIT_GROUPNAME);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the refresh receiver so broadcasts no longer reach this finished screen.
		unRegisterSendTopicReceiver();
	}

	/**
	 * 群主解散群; 群成员退出群
	 * 
	 * @param v
	 */
	public void btnDeleteAndExitGroupOnClick(View v) {

		Logger.i(TAG, "btnAddGroupMemberOnClick View = " + v);

		if (mGroupInfoData != null) {
			// 群的创建人
			if (mGroupInfoData.getGroup_owner() == UserInfoManager
					.getInstance().getId()) {
				DialogInformation dlg = new DialogInformation(getContext());
				dlg.setData(getContext().getResources().getString(
						R.string.txt_message_group_dissolve_alert)
						+ "?");
				dlg.show();
				dlg.setOnEventListener(new DialogInformation.OnEventListener() {

					@Override
					public void result(boolean sure) {
						if (sure) {
							ExitGroupTask task = new ExitGroupTask(
									mGroupInfoData.getGroup_id());
							task.setAsyncHttpResponseHandler(mExitGroupCallback);
							task.doTask(getContext());
						}
					}
				});
			} else {
				// 群的成员
				DialogInformation dlg = new DialogInformation(getContext());
				dlg.setData(getContext().getResources().getString(
						R.string.txt_message_group_quit_alert)
						+ "?");
				dlg.show();
				dlg.setOnEventListener(new DialogInformation.OnEventListener() {

					@Override
					public void result(boolean sure) {
						if (sure) {
							ExitGroupMemberTask task = new ExitGroupMemberTask(
									mGroupInfoData.getGroup_id());
							task.setAsyncHttpResponseHandler(mExitGroupCallback);
							task.doTask(getContext());
						}

					}
				});
			}

		}

	}

	/**
	 * Shared by dissolve and leave. It shows a wait dialog at the start, and on failure shows the
	 * server body or the error message. On success it queues deletion of the group's session and
	 * chat rows and then broadcasts the exit.
	 */
	private ExitGroupTask.CallBack mExitGroupCallback = new ExitGroupTask.CallBack() {

		@Override
		public void onStart() {
			DialogHelper.showWaitDialog(getContext(),
					getString(R.string.txt_on_wait), false);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			// 退出失败!
			DialogHelper.dismissWaitDialog();
			ToastUtils.showMessage(getContext(), toFailureText(responseBody, error));

		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, Object responseBody) {

			// 退群成功
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

			// The selections are built as plain text with no arguments. For example, group id 42
			// gives "session_id=42" and "group_id=42".
			StringBuffer where = new StringBuffer();
			where.append("session_id").append("=").append(
					mGroupInfoData.getGroup_id());
			ops.add(ContentProviderOperation
					.newDelete(CustomTextContentProvider.URI_SESSIONS)
					.withSelection(where.toString(), null).withYieldAllowed(
							true).build());

			StringBuffer where2 = new StringBuffer();
			where2.append("group_id").append("=").append(
					mGroupInfoData.getGroup_id());
			ops.add(ContentProviderOperation
					.newDelete(CustomTextContentProvider.URI_GROUP_CHAT)
					.withSelection(where2.toString(), null).withYieldAllowed(
							true).build());

			Batch4DBThreadHelper.OnEventCallback listener = null;

			WeakReference<Context> wrContext = new WeakReference<Context>(
					getContext().getApplicationContext());

			// The application context is passed inside a weak reference, and no completion
			// listener is given, so the screen does not wait for the deletes before dismissing the
			// dialog.
			Batch4DBThreadHelper thread = new Batch4DBThreadHelper(wrContext,
					ops, CustomTextContentProvider.URI_SESSIONS, listener);
			thread.start();

			DialogHelper.dismissWaitDialog();
			// 发送退群成功的广播
			HelomeBroadCastUtils
					.sendExitGroupChangeBroadCast(getContext(),
							mGroupInfoData.getGroup_id());
		}

	};

	@Override
	protected void onRcGroupUpdate(Intent intent) {
		// 当群改变成功后
		// 设置群的名称
		if (intent != null && intent.getLongExtra("group_id", -1) == mGroupId) {
			mTxtGroupName.setText(intent.getStringExtra("group_name"));
		}
	}

	@Override
	protected void onRcUserLogout(Intent intent) {
		super.onRcUserLogout(intent);
	}

	@Override
	protected void onRcGroupExit(Intent intent) {
		if (intent != null) {
			// An exit broadcast for this group, whether it comes from this screen's own success
			// path or from elsewhere, closes the screen.
			long groupId = intent.getLongExtra("group_id", -1);
			// 退群
			if (mGroupId == groupId) {
				finish();
			}
		}
	}

	/**
	 * 获取某个群组信息
	 * 
	 * @param groupId
	 */
	private void httpRequestQueryGroupInfoByGroupId(long groupId) {
		// The loading layout moves through loading, failed or success states. Only the first
		// returned group is used. An empty or null list marks loading as successful but leaves the
		// views unfilled.
		Logger.i(TAG, "httpRequestQueryGroupInfoByGroupId groupId = " + groupId);
		GlobalApiTask.QueryGroupInfoAndMembersTask(groupId,
				new QueryGroupInfoAndMembersTask.Callback() {

					@Override
					public void onStart() {
						mDataLoaing.showDataLoading();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						mDataLoaing.showDataLoadFailed(toFailureText(
								responseBody, error));
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							List<GroupInfo> obj) {
						mDataLoaing.showDataLoadSuccess();
						if (obj != null && obj.size() > 0) {
							mGroupInfoData = obj.get(0);
							refreshUi(mGroupInfoData);
						}
					}
				});

	}

	/**
	 * On success it broadcasts the new name, updates the chat session item with a null header
	 * argument, and then stores the name locally and calls refreshUi. The wait dialog is closed in
	 * onFinish for both outcomes.
	 */
	private void httpUpdateGroupName(final long group_id,
			final String group_name) {

		UpdateGroupNameTask task = new UpdateGroupNameTask(group_id, group_name);
		task.setAsyncHttpResponseHandler(new UpdateGroupNameTask.CallBack() {

			@Override
			public void onStart() {
				DialogHelper.showWaitDialog(getContext(),
						getString(R.string.txt_on_wait), false);
			}

			@Override
			public void onFinish() {
				DialogHelper.dismissWaitDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Logger.i("--->UN 修改群名称失败！");
				ToastUtils.showMessage(getContext(), toFailureText(responseBody, error));
			}

			@Override
			public void onSuccess(int statusCode,
					Header[] headers, Object responseBody) {
				Logger.i("--->UN 修改群名称完成！");

				// 1, 发送群信息更新的广播
				HelomeBroadCastUtils.sendUpdateGroupSuccessBroadCast(getContext(), group_name, group_id);
				// 2, 更新聊天列表中该群的名称
				SessionSqlManager.updataChatSessionItem(getContext(), group_id, group_name, null);
				// 3, 更新群资料界面的群名称
				mGroupInfoData.setGroup_name(group_name);
				refreshUi(mGroupInfoData);
			}

		});

		task.doTask(getContext());
	}

	@Override
	public void onClick(View v) {
		// Handles the two views that refreshUi wires: the header image opens the photo chooser,
		// and the rename zone opens the editor.
		switch (v.getId()) {

		case R.id.iv_group_header:
			// 选择群头像
			ShowChoosePhotoWindow choosePhotoWindow = new ShowChoosePhotoWindow(this);
			choosePhotoWindow.show();
			break;

		case R.id.edit_group_zone:
			btnEditGroupInfo(v);
			break;

		default:
			break;
		}

	}

	/**
	 * 上传头像到服务器
	 * 
	 * @param path
	 */
	private void httpRequestUpdateUserHeader(String path) {
		// Runs in two steps. First the picked file is uploaded, and its response body is used as
		// the new header URL. Then UpdateGroupHeaderTask saves that URL for the group. The image
		// and local data change only after the second step succeeds, and a failure in either step
		// shows a toast.
		GlobalApiTask.UploadFileTask("type_img", path,
				new UploadFileTask.CallBack() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseBody) {
						UpdateGroupHeaderTask headerTask = new UpdateGroupHeaderTask(mGroupInfoData.getGroup_id(), responseBody);
						headerTask.setAsyncHttpResponseHandler(new UpdateGroupHeaderTask.CallBack() {

							@Override
							public void onFailure(int statusCode, Header[] headers, byte[] errorBody, Throwable error) {
								ToastUtils.showMessage(getContext(), toFailureText(errorBody, error));
							}

							@Override
							public void onSuccess(int statusCode, Header[] headers, Object result) {

								// 显示新头像并更新本地的群信息
								ImageLoader.getInstance().displayImage(responseBody, mImgBtnEditGroupHeader, ImageLoaderOptions.optionsUserHeader);
								mGroupInfoData.setGroup_header(responseBody);
								
								// 1, 发送群信息更新的广播
								HelomeBroadCastUtils.sendUpdateGroupSuccessBroadCast(getContext(), mGroupInfoData.getGroup_name(), mGroupInfoData.getGroup_id());
								// 2, 更新聊天列表中该群的头像
								SessionSqlManager.updataChatSessionItem(getContext(), mGroupInfoData.getGroup_id(), null, responseBody);
							}
						});
						headerTask.doTask(getContext());
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ToastUtils.showMessage(getContext(), toFailureText(responseBody, error));
					}
				});

	}

	/**
	 * 广播接收器
	 */
	private BroadcastReceiver mSendTopicReceiver;

	/**
	 * Receives PhotosUtils messages. On success, obj holds the local path of the cropped picture,
	 * which starts the upload; a failure is only logged.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 获取图片完成
			if (msg.what == PhotosUtils.MSG_GET_ZOOM_PIC_SUCCESS) {
				Logger.i("--->UN 图片选择完成！" + (String) msg.obj);
				String path = (String) msg.obj;
				httpRequestUpdateUserHeader(path);
			} else if (msg.what == PhotosUtils.MSG_GET_ZOOM_PIC_FAIL) {
				Logger.i("--->UN 图片选择失败！" + (String) msg.obj);
			}
		};
	};

	/**
	 * 注册广播接收器
	 */
	private void RegisterSendTopicReceiver() {
		IntentFilter filter = new IntentFilter();
		// The action string must match the one the sender uses. Delivery goes through
		// LocalBroadcastManager, so only broadcasts from inside this app arrive.
		filter.addAction("com.helome.intl.action.group_info_change");

		// Creates the receiver only once and keeps it in a field, so unRegisterSendTopicReceiver
		// can remove the same instance.
		if (mSendTopicReceiver == null) {
			mSendTopicReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					if (action.equals("com.helome.intl.action.group_info_change")) {
						long group_id = -1;
						// Only a change to the group shown here (mGroupId) triggers a refetch.
						group_id = intent.getLongExtra("group_id", -1);
						// 刷新群组信息和群成员信息
						if (group_id == mGroupId) {
							httpRequestQueryGroupInfoByGroupId(group_id);
						}
					}
				}
			};
		}
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(mSendTopicReceiver, filter);
	}

	private void unRegisterSendTopicReceiver() {
		if (mSendTopicReceiver != null) {
			LocalBroadcastManager.getInstance(getContext())
					.unregisterReceiver(mSendTopicReceiver);
		}
	}

	/**
	 * Prefers the response body, decoded with the platform default charset, then the exception
	 * message, and returns "" when neither exists.
	 */
	private String toFailureText(byte[] body, Throwable error) {
		if (body != null) {
			return new String(body);
		}
		return (error != null && error.getMessage() != null) ? error.getMessage() : "";
	}

	/**
	 * The position is read against the current adapter. The list is not changed directly: success
	 * sends a group info change broadcast, and when that broadcast reaches this screen's receiver
	 * the query runs again. The progress dialog is closed in onFinish.
	 */
	private void httpRequestRemoveGroupMember(int position) {

		RemoveGroupMemberTask removeGroupMemberTask = new RemoveGroupMemberTask(
				mGroupInfoData.getGroup_id(), mAdapter.getItem(position)
						.getProvider_id());
		removeGroupMemberTask
				.setAsyncHttpResponseHandler(new RemoveGroupMemberTask.CallBack() {
					@Override
					public void onStart() {
						super.onStart();
						showProgreessDialog(getString(R.string.txt_on_wait));
					}

					@Override
					public void onFailure(int statusCode,
							Header[] headers, byte[] responseBody,
							Throwable error) {
					}

					@Override
					public void onSuccess(int statusCode,
							Header[] headers, Object responseBody) {
						HelomeBroadCastUtils
								.sendGroupInfoChangeBroadCast(
										getContext(),
										mGroupInfoData.getGroup_id());
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dismissProgressDialog();
					}
				});

		removeGroupMemberTask.doTask(getContext());
	}

}
