/*
 * Stores one chat message (a single or group text, file, or group notice) through a content
 * provider on a background thread, then creates or updates the matching conversation row in the
 * sessions table. Each constructor fills exactly one message field, and run() sends that message
 * down its own path. Each path builds ContentValues with SingleChatSqlManager or
 * GroupChatSqlManager, inserts or updates the chat table, and notifies observers of that URI.
 * Every path except the translated group text then calls updataSessionItem4DB. That method uses
 * mCurrentSessionId to decide whether the conversation is open, so setCurrentSessionId must be
 * called before start().
 */
package com.ixdetec.jcore.api.running;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;

import com.ixdetec.android.R;
import com.ixdetec.android.provider.CustomTextContentProvider;
import com.ixdetec.android.ui.activity.MessagesActivity;
import com.ixdetec.jcore.entities.chat.ChatSessionItem;
import com.ixdetec.jcore.entities.chat.SESSION_TYPE;
import com.ixdetec.jcore.im.bean.FileDownLoadMessage;
import com.ixdetec.jcore.im.bean.GroupFileDownLoadMessage;
import com.ixdetec.jcore.im.bean.GroupNoticeMessage;
import com.ixdetec.jcore.im.bean.GroupTextMessage;
import com.ixdetec.jcore.im.bean.TextMessage;
import com.ixdetec.jcore.manager.NotifyControlManager;
import com.ixdetec.jcore.manager.SyncTimeManager;
import com.ixdetec.jcore.manager.UserInfoManager;
import com.ixdetec.jcore.manager.db.ChatDBUtils;
import com.ixdetec.jcore.manager.db.GroupChatSqlManager;
import com.ixdetec.jcore.manager.db.SingleChatSqlManager;
import com.ixdetec.jcore.utils.Logger;

import java.lang.ref.WeakReference;

public class UpdataMessage2DBTask extends Thread {
	/**
	 * Dereferenced with get() on every path, for the resolver, the MediaPlayer data source and the
	 * notification resources.
	 */
	private WeakReference<Context> mContextReference;
	/**
	 * Defaults to 0 until setCurrentSessionId is called, and checkSessionState compares against
	 * it, so an unset value makes a session whose id is 0 count as the open one.
	 */
	private long mCurrentSessionId;
	private TextMessage mTextMessage;
	private FileDownLoadMessage mFileDownLoadMessage;
	private GroupTextMessage mGroupTextMessage;
	private GroupFileDownLoadMessage mGroupFileDownLoadMessage;
	private GroupNoticeMessage mGroupNoticeMessage;

	/**
	 * 一序：创建群文本消息入库线程
	 * 
	 * @param context
	 * @param groupTextMessage
	 */
	public UpdataMessage2DBTask(WeakReference<Context> context,
			GroupTextMessage groupTextMessage) {
		this.mContextReference = context;
		this.mGroupTextMessage = groupTextMessage;
	}

	/**
	 * 二序：创建单人文本消息入库线程
	 * 
	 * @param context
	 * @param textMessage
	 */
	public UpdataMessage2DBTask(WeakReference<Context> context,
			TextMessage textMessage) {
		this.mContextReference = context;
		this.mTextMessage = textMessage;
	}

	/**
	 * 三序：创建单人文件消息入库线程
	 * 
	 * @param context
	 * @param fileDownLoadMessage
	 */
	public UpdataMessage2DBTask(WeakReference<Context> context,
			FileDownLoadMessage fileDownLoadMessage) {
		this.mContextReference = context;
		this.mFileDownLoadMessage = fileDownLoadMessage;
	}

	/**
	 * 四序：创建群文件消息入库线程
	 * 
	 * @param context
	 * @param groupFileDownLoadMessage
	 */
	public UpdataMessage2DBTask(WeakReference<Context> context,
			GroupFileDownLoadMessage groupFileDownLoadMessage) {
		this.mContextReference = context;
		this.mGroupFileDownLoadMessage = groupFileDownLoadMessage;
	}

	/**
	 * 五序：创建群通知消息入库线程
	 * 
	 * @param context
	 * @param groupNoticeMessage
	 */
	public UpdataMessage2DBTask(WeakReference<Context> context,
			GroupNoticeMessage groupNoticeMessage) {
		this.mContextReference = context;
		this.mGroupNoticeMessage = groupNoticeMessage;
	}

	/**
	 * A value set before start() is visible to run() by the Thread start rule; the class does
	 * nothing else to publish it.
	 */
	public void setCurrentSessionId(long sessionId) {
		this.mCurrentSessionId = sessionId;
	}

	@Override
	public void run() {
		// The checks are independent, but each constructor fills only one field, so only one
		// branch runs per task.
		if (mTextMessage != null) {
			runSingleTextTask();
		}
		if (mFileDownLoadMessage != null) {
			runSingleFileTask();
		}
		if (mGroupTextMessage != null) {
			runGroupTextTask();
		}
		if (mGroupFileDownLoadMessage != null) {
			runGroupFileTask();
		}
		if (mGroupNoticeMessage != null) {
			runGroupNotifyTask();
		}
	}

	private void runSingleTextTask() {
		ContentValues cv = SingleChatSqlManager
				.buildChatTextMessage2Values(mTextMessage);
		ContentResolver resolver = mContextReference.get()
				.getContentResolver();
		resolver.insert(CustomTextContentProvider.URI_SINGLE_CHAT, cv);
		resolver.notifyChange(CustomTextContentProvider.URI_SINGLE_CHAT, null);
		// The session is keyed by the other party: if the current user with id 7 sends to user 12,
		// the session id is 12 with the receiver's name; an incoming message from 12 also gives
		// session 12, with the sender's name.
		if (mTextMessage.getSender_id() == UserInfoManager.getInstance().getId()) {
			updataSessionItem4DB(SESSION_TYPE.SINGLE,
					mTextMessage.getReceiver_id(),
					mTextMessage.getReceiver_name(), mTextMessage
							.getMessage_id().toString(),
					mTextMessage.getData(), mTextMessage.getSend_time());
		} else {
			updataSessionItem4DB(SESSION_TYPE.SINGLE,
					mTextMessage.getSender_id(),
					mTextMessage.getSender_name(), mTextMessage
							.getMessage_id().toString(),
					mTextMessage.getData(), mTextMessage.getSend_time());
		}
	}

	private void runSingleFileTask() {
		// The type is derived from the URL and reused below to build the session summary text.
		int type = ChatDBUtils.chatMsgContent2ContentProviderType(mFileDownLoadMessage
				.getURL());
		// type 4 is played through MediaPlayer to read its duration
		if (type == 4) {
			MediaPlayer mediaPlayer = null;
			// Any failure while probing is swallowed and the duration is left unchanged, so the
			// message is still stored either way.
			try {
				mediaPlayer = new MediaPlayer();  
				mediaPlayer.setDataSource(mContextReference.get(), Uri.parse(mFileDownLoadMessage
						.getURL()));
				mediaPlayer.prepare();
				// MediaPlayer reports the duration in milliseconds; it is set before the values
				// are built so the stored row includes it.
				mFileDownLoadMessage.setDuration(mediaPlayer.getDuration());
			} catch (Exception e) {
			} finally {
				try {
					// Runs after either success or failure so the player's resources are freed;
					// the inner catch absorbs any exception from release().
					mediaPlayer.release();
				} catch (Exception ex) {}
			}
		}

		ContentValues cv = SingleChatSqlManager
				.buildChatFileMessage2Values(mFileDownLoadMessage);
		ContentResolver resolver = mContextReference.get()
				.getContentResolver();
		// The insert runs even when the probe failed.
		resolver.insert(CustomTextContentProvider.URI_SINGLE_CHAT, cv);
		resolver.notifyChange(CustomTextContentProvider.URI_SINGLE_CHAT, null);

		if (mFileDownLoadMessage.getSender_id() == UserInfoManager.getInstance()
				.getId()) {
			updataSessionItem4DB(SESSION_TYPE.SINGLE,
					mFileDownLoadMessage.getReceiver_id(),
					mFileDownLoadMessage.getReceiver_name(),
					mFileDownLoadMessage.getMessage_id().toString(),
					ChatDBUtils.buildContentProviderType4NotfiyMsgData(mContextReference.get(), type),
					mFileDownLoadMessage.getSend_time());
		} else {
			updataSessionItem4DB(SESSION_TYPE.SINGLE,
					mFileDownLoadMessage.getSender_id(),
					mFileDownLoadMessage.getSender_name(),
					mFileDownLoadMessage.getMessage_id().toString(),
					ChatDBUtils.buildContentProviderType4NotfiyMsgData(mContextReference.get(), type), mFileDownLoadMessage
							.getSend_time());
		}
	}

	private void runGroupTextTask() {
		ContentResolver resolver = mContextReference.get()
				.getContentResolver();
		// Type 1 inserts a new row and refreshes the session, and type 2 rewrites an existing row
		// without touching the session or notifying. Any other type does nothing.
		if (1 == mGroupTextMessage.getType()) { // 正常群文本消息
			ContentValues cv = GroupChatSqlManager
					.buildChatTextMessage2Values(mGroupTextMessage);
			resolver.insert(CustomTextContentProvider.URI_GROUP_CHAT, cv);
			resolver.notifyChange(CustomTextContentProvider.URI_GROUP_CHAT, null);
			
			updataSessionItem4DB(SESSION_TYPE.GROUP,
					mGroupTextMessage.getGroup_id(),
					null, mGroupTextMessage
							.getMessage_id().toString(),
					mGroupTextMessage.getData(), mGroupTextMessage.getSend_time());
		} else if (2 == mGroupTextMessage.getType()) { // 翻译文本消息

			ContentValues cv = GroupChatSqlManager
					.buildChatTransalteTextMessage2Values(mGroupTextMessage);
			// The message id is bound through the placeholder, so the update touches only rows
			// with that message_id.
			StringBuffer where = new StringBuffer();
			where.append("message_id").append(" = ?");
			resolver.update(CustomTextContentProvider.URI_GROUP_CHAT, cv,
					where.toString(),
					new String[] { mGroupTextMessage.getMessage_id().toString() });
			resolver.notifyChange(CustomTextContentProvider.URI_GROUP_CHAT, null);
		}
	}

	private void runGroupFileTask() {
		int type = ChatDBUtils.chatMsgContent2ContentProviderType(mGroupFileDownLoadMessage
				.getUrl());
		// type 4 is played through MediaPlayer to read its duration
		if (type == 4) {
			MediaPlayer mediaPlayer = null;
			try {
				mediaPlayer = new MediaPlayer();  
				mediaPlayer.setDataSource(mContextReference.get(), Uri.parse(mGroupFileDownLoadMessage
						.getUrl()));
				mediaPlayer.prepare();
				mGroupFileDownLoadMessage.setDuration(mediaPlayer.getDuration());
			} catch (Exception e) {
			} finally {
				try {
					mediaPlayer.release();
				} catch (Exception ex) {}
			}
		}
		
		ContentValues cv = GroupChatSqlManager
				.buildChatFileMessage2Values(mGroupFileDownLoadMessage);
		ContentResolver resolver = mContextReference.get()
				.getContentResolver();
		resolver.insert(CustomTextContentProvider.URI_GROUP_CHAT, cv);
		resolver.notifyChange(CustomTextContentProvider.URI_GROUP_CHAT, null);
		
		// Group sessions get a null name, and the last-message time is the current server time
		// rather than the message's send time.
		updataSessionItem4DB(SESSION_TYPE.GROUP,
				mGroupFileDownLoadMessage.getGroup_id(),
				null, mGroupFileDownLoadMessage
						.getMessage_id().toString(),
						ChatDBUtils.buildContentProviderType4NotfiyMsgData(mContextReference.get(), type), SyncTimeManager.getServerTime());
	}

	private void runGroupNotifyTask() {
		// Notices are stored in the group chat table alongside ordinary group messages.
		ContentValues cv = GroupChatSqlManager.buildChatNotifyMessage2Values(mGroupNoticeMessage);
		ContentResolver resolver = mContextReference.get()
				.getContentResolver();
		resolver.insert(CustomTextContentProvider.URI_GROUP_CHAT, cv);
		resolver.notifyChange(CustomTextContentProvider.URI_GROUP_CHAT, null);
		// Unlike the other group paths, this one passes the group name and uses the notice text as
		// the session summary.
		updataSessionItem4DB(SESSION_TYPE.GROUP,
				mGroupNoticeMessage.getGroup_id(),
				mGroupNoticeMessage.getGroup_name(), mGroupNoticeMessage
						.getMessage_id().toString(),
				mGroupNoticeMessage.getMessage(), SyncTimeManager.getServerTime());
	}

	/**
	 * Looks up the session by id: with no rows a new session is inserted and, if it is not open, a
	 * notification is shown; with a row its unread counters are read, adjusted and written back. A
	 * null cursor leaves the sessions table untouched.
	 */
	private void updataSessionItem4DB(SESSION_TYPE session_type,
			long session_id, String session_name, String last_msg_id, String data, long sendTime) {
		ChatSessionItem item = null;
		// The column order matters, because the update branch reads these as indices 0 to 3.
		String[] PROJECTION = { "session_name",
				"session_header",
				"unread_msg_count",
				"unread_msg_count_local" };
		// The numeric id is written straight into the selection text; the same clause is rebuilt
		// below for the update.
		StringBuffer where = new StringBuffer();
		where.append("session_id").append(" = ")
				.append(session_id);
		Cursor cursor = mContextReference.get().getContentResolver()
				.query(CustomTextContentProvider.URI_SESSIONS, PROJECTION,
						where.toString(), null, null);
		if (cursor != null) {
			Logger.i("--->CNTF 查看查询结果：" + cursor.getCount());
			if (cursor.getCount() == 0) { // 会话不存在：执行创建
				Logger.i("--->CNTF 会话不存在：执行新建操作！");
				cursor.close();
				ContentValues cv = new ContentValues();
				// Single sessions are stored with session_type 1 and group sessions with 2.
				if (session_type == SESSION_TYPE.SINGLE) {
					cv.put("session_type", 1);
				}
				if (session_type == SESSION_TYPE.GROUP) {
					cv.put("session_type", 2);
				}
				cv.put("session_id", session_id);
				cv.put("session_name",
						session_name);
				cv.put("last_msg_data",
						ChatDBUtils.changeData4Type(data));
				cv.put("last_msg_id", last_msg_id);
				// A send time of 0 falls back to the server clock; the update branch applies the
				// same rule.
				cv.put("last_msg_time", sendTime == 0 ? SyncTimeManager.getServerTime() : sendTime);
				// New rows start the server-side unread count at 0, and this method only ever
				// copies that count back, never raising it.
				cv.put("unread_msg_count", 0);
				// For example, a new session that is not open starts with one local unread
				// message, while the open session starts with zero.
				cv.put("unread_msg_count_local",
						checkSessionState(session_id) ? 0 : 1);
				ContentResolver resolver = mContextReference.get()
						.getContentResolver();
				resolver.insert(CustomTextContentProvider.URI_SESSIONS, cv);
				resolver.notifyChange(CustomTextContentProvider.URI_SESSIONS, null);
				// as for an existing session, a session that is not open gets the notification
				if (!checkSessionState(session_id)) {
					Context context = mContextReference.get();
					NotifyControlManager.getInstance().showChatNotification(context,
							context.getResources().getString(R.string.notify_chat_new),
							ChatDBUtils.changeData4Type(data),
							context.getResources().getString(R.string.notify_chat_ticker),
							new Intent(context, MessagesActivity.class));
				}
			} else { // 会话存在：执行更新

				Logger.i("--->CNTF 会话存在：执行更新操作！");
				item = new ChatSessionItem();
				// Only the first matching row is read; the count was already checked to be
				// non-zero.
				if (cursor.moveToNext()) {
					item.setSessionName(cursor.getString(0));
					item.setSessionHeaderUrl(cursor.getString(1));
					item.setUnread_msg_count(cursor.getInt(2));
					item.setUnread_msg_count_local(cursor.getInt(3));
				}
				cursor.close();
				// The converted text is computed once and used for both the notification and
				// last_msg_data.
				String content = ChatDBUtils.changeData4Type(data);
				// The notification and the local unread increment happen only for sessions that
				// are not currently open.
				if (!checkSessionState(session_id)) {
					// For example, a local count of 3 becomes 4, while unread_msg_count is written
					// back unchanged.
					item.setUnread_msg_count_local(item
							.getUnread_msg_count_local() + 1);
					Intent intent = new Intent(mContextReference.get(),
							MessagesActivity.class);
					NotifyControlManager
							.getInstance()
							.showChatNotification(
									mContextReference.get(),
									mContextReference
											.get()
											.getResources()
											.getString(
													R.string.notify_chat_new),
											content,
									mContextReference
											.get()
											.getResources()
											.getString(
													R.string.notify_chat_ticker),
									intent);
				}

				// Only the last-message fields and the two counters are written, so the stored
				// session name and header stay as they were.
				ContentValues cv = new ContentValues();
				cv.put("last_msg_data",
						content);
				cv.put("last_msg_id", last_msg_id);
				cv.put("last_msg_time", sendTime == 0 ? SyncTimeManager.getServerTime() : sendTime);
				cv.put("unread_msg_count",
						item.getUnread_msg_count());
				cv.put("unread_msg_count_local",
						item.getUnread_msg_count_local());
				StringBuffer where2 = new StringBuffer();
				where2.append("session_id")
						.append(" = ").append(session_id);
				ContentResolver resolver = mContextReference.get()
						.getContentResolver();
				// The selection carries no arguments because the id is already embedded in the
				// text.
				resolver.update(CustomTextContentProvider.URI_SESSIONS, cv,
						where2.toString(), null);
				resolver.notifyChange(CustomTextContentProvider.URI_SESSIONS, null);
			}
		}
	}

	/**
	 * Returns true only when the id equals the value given to setCurrentSessionId, which
	 * suppresses both the notification and the local unread increment.
	 */
	private boolean checkSessionState(long session_id) {
		if (mCurrentSessionId == session_id) {
			return true;
		} else {
			return false;
		}
	}
}
