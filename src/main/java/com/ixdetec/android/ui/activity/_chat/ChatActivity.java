/*
 * Chat screen for one session, either single or group, with messages read from the local database
 * into a ChatAdapter. It starts with the latest 15 messages. Each pull-to-refresh re-queries with
 * a limit 15 larger and replaces the list. The bottom control widget sends text and files through
 * the inherited send methods. Picked images and camera shots arrive in onActivityResult, and
 * camera shots are compressed on a worker thread. While translationMessageId is set, automatic
 * scrolling to the newest message is suppressed so the list stays at the translated message.
 */
package com.ixdetec.android.ui.activity._chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity._chat.utils.ChatUtils;
import com.ixdetec.android.ui.tools.ToastUtils;
import com.ixdetec.android.ui.tools.UITools;
import com.ixdetec.android.ui.utils.PictureUtil;
import com.ixdetec.android.ui.view.InterceptLinearLayout;
import com.ixdetec.android.ui.widget.DetectKeyboardLayout;
import com.ixdetec.android.ui.widget._chat.ChatBottomControlWidget;
import com.ixdetec.jcore.entities.chat.ChatMsgItem;
import com.ixdetec.jcore.entities.chat.ChatSessionItem;
import com.ixdetec.jcore.entities.chat.SESSION_TYPE;
import com.ixdetec.jcore.logic.GlobalVariable;
import com.ixdetec.jcore.manager.UserInfoManager;
import com.ixdetec.jcore.manager.db.GroupChatSqlManager;
import com.ixdetec.jcore.manager.db.SingleChatSqlManager;
import com.ixdetec.jcore.utils.FileUtil;
import com.ixdetec.jcore.utils.HelomeBroadCastUtils;
import com.ixdetec.jcore.utils.Logger;

import java.io.File;
import java.util.List;

public class ChatActivity extends AbsBaseChatActivity {
	private static final String TAG = "ChatActivity";
	
	private ChatAdapter mChatAdapter;
	private PullToRefreshListView mChatList;
	private InterceptLinearLayout mChatLayoutContent;
	private ChatBottomControlWidget mControlWidget;
	
	/**
	 * Created with the activity, so posted runnables run on its thread; CompressPic uses it to
	 * show a toast from its worker thread.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * Puts the session under "DATA_SESSION"; putExtra needs ChatSessionItem to be Serializable or
	 * Parcelable to compile.
	 */
	public static void start(Context context,ChatSessionItem sessionItem) {
		Intent mIntent = new Intent(context, ChatActivity.class);
		mIntent.putExtra("DATA_SESSION", sessionItem);
		context.startActivity(mIntent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		initViews();
		// Loads the first page by session type; any other type starts with an empty list.
		if(chatType == SESSION_TYPE.SINGLE){
			onRcDbSingle();
		}else if(chatType == SESSION_TYPE.GROUP){
			onRcDbGroup();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the existing rows without reloading from the database.
		if (mChatAdapter != null) {
			mChatAdapter.notifyDataSetChanged();
		}
	}
	
	private void initViews(){
		mChatLayoutContent = (InterceptLinearLayout) findViewById(R.id.chat_list_content);
		mChatList = (PullToRefreshListView)findViewById(R.id.chat_list);
		mChatList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getContext(),
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// The limit grows with what is shown: with 15 rows the query asks for 30, and
				// setItems replaces the whole list rather than prepending.
				int limit = mChatAdapter.getCount() + 15;
				if (chatType == SESSION_TYPE.SINGLE) {
					List<ChatMsgItem> items = SingleChatSqlManager
							.getLocalTextMessages(getContext(),
									UserInfoManager.getInstance().getId(),
									mSessionItem.getSessionId(), limit);
					mChatAdapter.setItems(items);
				} else if (chatType == SESSION_TYPE.GROUP) {
					List<ChatMsgItem> items = GroupChatSqlManager
							.getLocalGroupMsgList(getContext(),
									mSessionItem.getSessionId(), limit);
					mChatAdapter.setItems(items);
				}
				// Closes the refresh header 200 ms later through the handler, not inside this
				// callback.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mChatList.onRefreshComplete();
					}
				}, 200);
			}
		});
		// The refresh listener reads mChatAdapter, which is ready before any user pull can fire
		// it.
		mChatAdapter = new ChatAdapter(getContext(),chatType);
		mChatList.setAdapter(mChatAdapter);
		
		mChatLayoutContent.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch on the content area while the panel or keyboard is open closes both and
				// is consumed; otherwise returning false lets the list receive it.
				if (mControlWidget != null&& mControlWidget.checkContrllShowingState()) {
					mControlWidget.hideAllWidget();
					hideSoftInput(mControlWidget);
					return true;
				}
				return false;
			}
		});

		mControlWidget = (ChatBottomControlWidget) findViewById(R.id.chat_control);
		mControlWidget.setOnEventListener(mControlEventListener);
		mControlWidget.setContentHeight(UITools.XH(260));
		
		DetectKeyboardLayout mDetectKeyboardLayout = (DetectKeyboardLayout) findViewById(R.id.ac_chat_content);
		mDetectKeyboardLayout.setOnKeyboardStateListener(new DetectKeyboardLayout.OnKeyboardChangeListener() {
			@Override
			public void onKeyBoardStateChange(int state) {
				Logger.i("--->UN 键盘状态改变:"+state);
				if(mControlWidget != null){
					mControlWidget.setKeyBoardStateChage(state);
				}
			}
		});
	}

	/** 监听语音,图片,及拍照回调. */
	private ChatBottomControlWidget.OnEventListener mControlEventListener = new ChatBottomControlWidget.OnEventListener() {
		public void sendText(String text) {
			Logger.i("--->UN 发送一条文本数据:"+text);
			sendTextMessage(text);

			if (mChatLayoutContent != null) {
				mChatLayoutContent.hideInfoView();
			}
			// Clearing the translation target lets scrollLastMsgItem work again after sending.
			translationMessageId = null;
		}

		public void sendFile(String path, long voicelegth) {
			Logger.i("--->UN 发送文件数据:" + path);
			sendFileMessage(path, voicelegth);
			
			if (mChatLayoutContent != null) {
				mChatLayoutContent.hideInfoView();
			}
			translationMessageId = null;
		}

		@Override
		public void onControllWidgetChange() {
			boolean showing = false;
			if (mControlWidget != null && mControlWidget.checkContrllShowingState()) {
				showing = true;
			}
			if (mChatLayoutContent != null) {
				// Touch interception on the content area is on only while the panel is showing.
				mChatLayoutContent.setTouchEnabled(showing);
			}
			if (showing) {
				// Scrolls to the newest message 100 ms after the panel opens.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						scrollLastMsgItem();
					}
				}, 100);
				
			}
		}
	};
	
	@Override
	protected void onRcDbSingle() {
		Logger.i(TAG, "--->UN 单聊数据库发生改变！");
		List<ChatMsgItem> sqlMsgItemList = SingleChatSqlManager
				.getLocalTextMessages(getContext(), UserInfoManager.getInstance().getId(), mSessionItem.getSessionId(), 15);
		mChatAdapter.setItems(sqlMsgItemList);
		Logger.i(TAG, "--->UN 单聊数据更新完成，插入条数:" + sqlMsgItemList.size());
		scrollLastMsgItem();
	}

	@Override
	protected void onRcDbGroup() {
		// 获取到改变的群内容,作判断
		Logger.i(TAG, "--->UN 群聊数据库发生改变！");
		mChatAdapter.setGroupInfo(mGroupInfo);
		List<ChatMsgItem> sqlMsgItemList = GroupChatSqlManager
				.getLocalGroupMsgList(getContext(), mSessionItem.getSessionId(), 15);

		mChatAdapter.setItems(sqlMsgItemList);
		Logger.i(TAG, "--->UN 群聊数据更新完成，插入条数:" + sqlMsgItemList.size());
		scrollLastMsgItem();
	}
	
	@Override
	protected void onRcTranslaMsg(Intent intent) {
		// Position defaults to 0 when the extra is absent.
		final int position = intent.getIntExtra(HelomeBroadCastUtils.TranslationConstant.POSITION.name(), 0);
		intent.getLongExtra(HelomeBroadCastUtils.TranslationConstant.GROUP_ID.name(), 0);
		String messageId = intent.getStringExtra(HelomeBroadCastUtils.TranslationConstant.MSG_ID.name());
		
		// Setting the target makes scrollLastMsgItem return early, so the list stays at this
		// position.
		translationMessageId = messageId;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if(mChatList != null){
					// Places the row 300 scaled pixels below the list top, then opens the text
					// input and info view.
					mChatList.getRefreshableView().setSelectionFromTop(position, UITools.XH(300));
				}
				if(mControlWidget != null){
					mControlWidget.toggleSoftInput4InputText();
				}
				if(mChatLayoutContent != null){
					mChatLayoutContent.showInfoView();
				}
			}
		});
	}

	/** 滚动到消息界面的最下面一条,但在此过程中如果有ID定位,则停止 */
	private void scrollLastMsgItem(){
		// Returns early with no list or adapter, or while a translation target is set.
		if(mChatList == null || mChatAdapter == null || !TextUtils.isEmpty(translationMessageId)){
			return;
		}
		mHandler.post(new Runnable() {
			public void run() {
				mChatList.getRefreshableView().setSelection(mChatAdapter.getCount() - 1);
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(mControlWidget != null){
			mControlWidget.setOnActivityPause();
		}
		// Releases voice playback when the screen is paused.
		ChatUtils.releaseVoice();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode()==KeyEvent.KEYCODE_BACK){
			// Back closes an open panel first; a later back falls through to the normal handling.
			if (mControlWidget != null && mControlWidget.checkContrllShowingState()) {
				mControlWidget.hideAllWidget();
				hideSoftInput(mControlWidget);
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 2001:// 选择图片
			// The returned data and its "extra_photo_file" extra must be present.
			if (resultCode == RESULT_OK) {
				// Request 2001 expects data with an "extra_photo_file" path; the file is sent only
				// if FileUtil accepts its path as an image.
				File file = new File(data.getStringExtra("extra_photo_file"));

				if (file == null || !FileUtil.isSupportImageFile(file.getAbsolutePath())) {
					ToastUtils.showMessage(getContext(), R.string.txt_not_support_image);
					return;
				}
				sendFileMessage(file.getAbsolutePath(), 0);
			}
			break;
		case 2002:// 拍照
			if (resultCode == RESULT_OK) {
				// The camera result is read from a fixed file in the picture cache, and
				// compression runs on a new thread off the main thread.
				String capturePic = GlobalVariable.getInstance().getPicCachePath() + "pic_chche.jpg";
				CompressPic cPic = new CompressPic(capturePic);
				Thread thread = new Thread(cPic);
				thread.start();
			}
			break;
		}
	}

	private class CompressPic implements Runnable {
		private String localPath;

		public CompressPic(String localPath) {
			this.localPath = localPath;
		}

		@Override
		public void run() {
			try {
				// Sends the compressed file with length 0; a null result sends nothing and shows
				// no toast.
				File compressFile = PictureUtil.getCompressPicFile(localPath);
				if (compressFile != null) {
					sendFileMessage(compressFile.getAbsolutePath(), 0l);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Posts the toast back through mHandler instead of showing it from this worker
				// thread.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						ToastUtils.showMessage(getContext(), R.string.txt_not_support_image);
					}
				});
			}

			// 删除原图像
			File fl = new File(localPath);
			// The original capture is deleted on both the success and the failure path.
			if (fl.exists()) {
				fl.delete();
			}
		}
	}
}
