/*
 * Receives instant-message events from ImManager and writes the incoming messages to local
 * storage. onCreate registers a local broadcast receiver that tracks which chat session the user
 * has open, then installs a listener on the ImManager singleton. For person and group text and
 * file messages, and for group notices in some states, the listener first clears the matching
 * offline messages and then starts an UpdataMessage2DBTask that carries the current session ID.
 * Most other event kinds are only logged. A group notice in state 9 instead broadcasts the exit
 * and deletes that group's session and chat rows, and onDestroy unregisters the receiver.
 */
package com.ixdetec.jcore.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.ixdetec.android.provider.CustomTextContentProvider;
import com.ixdetec.jcore.api.running.UpdataMessage2DBTask;
import com.ixdetec.jcore.api.task.CleanMessageTask;
import com.ixdetec.jcore.im.ImManager;
import com.ixdetec.jcore.im.bean.CommentMessage;
import com.ixdetec.jcore.im.bean.FileDownLoadMessage;
import com.ixdetec.jcore.im.bean.GroupFileDownLoadMessage;
import com.ixdetec.jcore.im.bean.GroupNoticeMessage;
import com.ixdetec.jcore.im.bean.GroupPhotoAndNameUpdateMessage;
import com.ixdetec.jcore.im.bean.GroupTextMessage;
import com.ixdetec.jcore.im.bean.OfferMessage;
import com.ixdetec.jcore.im.bean.RemindMessage;
import com.ixdetec.jcore.im.bean.RequestVideoMessage;
import com.ixdetec.jcore.im.bean.TextMessage;
import com.ixdetec.jcore.manager.UserInfoManager;
import com.ixdetec.jcore.manager.db.Batch4DBThreadHelper;
import com.ixdetec.jcore.utils.HelomeBroadCastUtils;
import com.ixdetec.jcore.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SocketService extends Service {

	private static final String TAG = "SocketService";

	private Context mContext;

	private BroadcastReceiver mLocalReceiver;

	private ImManager mImManager;

	/**
	 * Set by the session_join broadcast, reset to 0 by session_leave, and -1 when a join intent
	 * has no session extra; it is read each time a storage task is created.
	 */
	private long mCurrentSessinId;// 用户当前会话ID

	@Override
	public IBinder onBind(Intent paramIntent) {
		return null;
	}

	// 注册广播接收者
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.helome.intl.action.session_join");// 添加广播动作
		filter.addAction("com.helome.intl.action.session_leave");
		// The receiver is created only once, so a later call re-registers the same object instead
		// of making a second one.
		if (mLocalReceiver == null) {
			mLocalReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if ("com.helome.intl.action.session_join".equals(intent.getAction())) {
						// -1 is stored when the intent carries no session ID extra.
						mCurrentSessinId = intent.getLongExtra(HelomeBroadCastUtils.SESSION_PARAMS.SESSION_ID.name(), -1);
					}

					if ("com.helome.intl.action.session_leave".equals(intent.getAction())) {
						mCurrentSessinId = 0;
					}

					Logger.i("--->UN 用户会话状态发生改变;" + "Action:" + intent.getAction() + ",会话id：" + mCurrentSessinId);
				}
			};
		}
		// Through LocalBroadcastManager, only intents sent inside this app's process with the same
		// manager reach the receiver.
		LocalBroadcastManager.getInstance(this).registerReceiver(mLocalReceiver, filter);
	}

	// 取消注册广播接收者
	private void unRegisterReceiver() {
		// The check covers a destroy that happens before onCreate has created the receiver.
		if (mLocalReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mLocalReceiver);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		Logger.i(TAG, "SocketService onCreate");

		// The callbacks below use this field, wrapped in a WeakReference for each task, so a task
		// does not keep the service alive.
		mContext = this;

		registerReceiver();

		mImManager = ImManager.getInstance();

		mImManager.setGetSocketMsgListener(new ImManager.GetSocketMsgListener() {

			@Override
			public void getTextMessage(TextMessage msg) {
				Logger.d(TAG, "--->UN SocketService.getTextMessage; TextMessage: " + msg);
				// Offline messages from this sender are cleared before the new message is stored.
				cleanOfflineMessageByUserId(mContext, msg.getSender_id());
				// 加入到本地数据库中
				UpdataMessage2DBTask task = new UpdataMessage2DBTask(new WeakReference<Context>(mContext), msg);
				// The long is copied when passed, so the task keeps the session ID as it was when
				// the message arrived; a later join or leave does not change it.
				task.setCurrentSessionId(mCurrentSessinId);
				task.start();
			}

			@Override
			public void getRequestMessage(RequestVideoMessage msg) {
				Logger.d(TAG, "--->UN SocketService.getRequestMessage; RequestVideoMessage: " + msg);
			}

			@Override
			public void getAcceptMessage(RequestVideoMessage msg) {
				Logger.d(TAG, "--->UN SocketService.getAcceptMessage : RequestVideoMessage = " + msg);
			}

			@Override
			public void getRejectMessage(RequestVideoMessage msg) {
				Logger.d(TAG, "--->UN SocketService.getRejectMessage :RequestVideoMessage = " + msg);
			}

			@Override
			public void getOfferMessage(OfferMessage msg) {
				Logger.d(TAG, "--->UN SocketService.getOfferMessage: OfferMessage = " + msg);
			}

			@Override
			public void getFileMessage(FileDownLoadMessage msg) {
				Logger.d(TAG, "--->UN SocketService.getFileMessage: FileDownLoadMessage = " + msg);
				cleanOfflineMessageByUserId(mContext, msg.getSender_id());
				// 加入到本地数据库中
				UpdataMessage2DBTask task = new UpdataMessage2DBTask(new WeakReference<Context>(mContext), msg);
				task.setCurrentSessionId(mCurrentSessinId);
				task.start();
			}

			@Override
			public void getUserExceptionLogout() {
				Logger.d(TAG, "--->UN SocketService.getUserExceptionLogout");
			}

			@Override
			public void getOfflineMessageList(List<TextMessage> msgList) {
				Logger.d(TAG, "--->UN SocketService.getMessageTips: List<TextMessage> = " + msgList);

			}

			@Override
			public void getCommentMessage(CommentMessage msg) {
				Logger.d(TAG, "--->UN SocketService.getCommentMessage: CommentMessage = " + msg);
			}

			@Override
			public void getGroupTextMessage(GroupTextMessage msg) {
				Logger.d(TAG, "--->UN SocketService.getGroupTextMessage :GroupTextMessage = " + msg);
				// Group messages clear offline messages by group ID instead of by sender.
				cleanOffLineMessageByGroupId(mContext, msg.getGroup_id());
				// 加入到本地数据库中
				UpdataMessage2DBTask task = new UpdataMessage2DBTask(new WeakReference<Context>(mContext), msg);
				task.setCurrentSessionId(mCurrentSessinId);
				task.start();
			}

			@Override
			public void getGroupNoticeMessage(GroupNoticeMessage msg) {
				Logger.d(TAG, "--->CC SocketService.getGroupNoticeMessage: GroupNoticeMessage = " + msg);
				cleanOffLineMessageByGroupId(mContext, msg.getGroup_id());
				int state = msg.getState();
				// States 1 to 5, 7 and 8 are stored like ordinary messages; state 6 and any other
				// value hit the default case and are dropped after the offline cleanup above.
				switch (state) {
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 7:
				case 8:
					// 加入到本地数据库中
					UpdataMessage2DBTask task = new UpdataMessage2DBTask(new WeakReference<Context>(mContext), msg);
					task.setCurrentSessionId(mCurrentSessinId);
					task.start();
					break;
				case 9:
					HelomeBroadCastUtils.sendExitGroupChangeBroadCast(mContext, msg.getGroup_id()); // 被移除群聊所发出的广播
					// Both deletes go into one batch run on a Batch4DBThreadHelper thread: the
					// first removes the session whose session_id equals the group ID, the second
					// removes that group's chat rows, and withYieldAllowed lets the provider yield
					// between them.
					ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
					StringBuffer where = new StringBuffer();
					where.append("session_id").append("=").append(msg.getGroup_id());
					operations.add(ContentProviderOperation.newDelete(CustomTextContentProvider.URI_SESSIONS).withSelection(where.toString(), null)
							.withYieldAllowed(true).build());
					StringBuffer where2 = new StringBuffer();
					where2.append("group_id").append("=").append(msg.getGroup_id());
					operations.add(ContentProviderOperation.newDelete(CustomTextContentProvider.URI_GROUP_CHAT).withSelection(where2.toString(), null)
							.withYieldAllowed(true).build());
					new Batch4DBThreadHelper(new WeakReference<Context>(mContext), operations, CustomTextContentProvider.URI_SESSIONS, null).start();
					cleanOffLineMessageByGroupId(mContext, msg.getGroup_id());
					break;
				default:
					break;
				}
			}

			@Override
			public void getRemindMessage(RemindMessage msg) {
				Logger.d(TAG, "--->UN SocketService.getRemindMessage: msg:" + msg + ", type:" + msg.getType());
				switch (msg.getType()) {
				default:
					break;
				}
			}

			@Override
			public void getGroupFileDownLoadMessage(GroupFileDownLoadMessage msg) {
				Logger.d(TAG, "--->UN SocketService.getGroupFileDownLoadMessage: msg:" + msg);
				cleanOffLineMessageByGroupId(mContext, msg.getGroup_id());
				// 加入到本地数据库中
				UpdataMessage2DBTask task = new UpdataMessage2DBTask(new WeakReference<Context>(mContext), msg);
				task.setCurrentSessionId(mCurrentSessinId);
				task.start();
			}

			@Override
			public void getImageMessage(FileDownLoadMessage msg) {
				Logger.d(TAG, "--->UN SocketService.getFileMessage: fileDownLoadMessage = " + msg);
				// Unlike getFileMessage, this only clears offline messages; no storage task is
				// started.
				cleanOfflineMessageByUserId(mContext, msg.getSender_id());
			}

			@Override
			public void getGroupUpdateMessage(GroupPhotoAndNameUpdateMessage msg) {
				Logger.d(TAG, "--->UN SocketService.getGroupUpdateMessage; msg :" + msg);
			}

			@Override
			public void getVoideSystemMessage(TextMessage msg) {
				Logger.d(TAG, "--->UN SocketService.getVoideSystemMessage; msg:" + msg);
			}

		});
	}

	@Override
	public void onDestroy() {
		// The receiver is unregistered before the service is torn down, so no broadcast reaches it
		// after destroy.
		unRegisterReceiver();
		super.onDestroy();
	}

	/**
	 * 清除指定用户的离线消息
	 */
	private void cleanOfflineMessageByUserId(Context context, long userId) {
		Logger.i(TAG, "cleanOfflineMessageByUserId Context = " + context + " userId = " + userId);

		// 清除离线消息
		CleanMessageTask mCleanMessageTask = new CleanMessageTask(userId, UserInfoManager.getInstance().getId(), -1L);
		mCleanMessageTask.doTask(mContext);
	}

	private void cleanOffLineMessageByGroupId(Context context, long groupId) {
		// 清除离线消息
		CleanMessageTask mCleanMessageTask = new CleanMessageTask(-1L, UserInfoManager.getInstance().getId(), groupId);
		mCleanMessageTask.doTask(mContext);
	}

}
