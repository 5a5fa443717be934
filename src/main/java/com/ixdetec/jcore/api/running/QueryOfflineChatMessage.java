/*
 * A background thread that stores one session's batch of offline chat messages through the content
 * provider. run() prepares each message according to its type: voice files get their duration
 * measured with a MediaPlayer, text content is classified and rewritten, and type 15 is kept as it
 * is. It builds one insert per message for the single or group chat table, creates or updates the
 * session row using the last message's time, then applies all inserts as one batch and notifies
 * observers. The messages, session and type must be set through the full constructor or
 * addBeatchItems before start(), and the callback reports the outcome of the batch.
 */
package com.ixdetec.jcore.api.running;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import com.ixdetec.android.provider.CustomTextContentProvider;
import com.ixdetec.jcore.entities.chat.ChatMsgItem;
import com.ixdetec.jcore.entities.chat.ChatSessionItem;
import com.ixdetec.jcore.entities.chat.SESSION_TYPE;
import com.ixdetec.jcore.manager.SyncTimeManager;
import com.ixdetec.jcore.manager.UserInfoManager;
import com.ixdetec.jcore.manager.db.ChatDBUtils;
import com.ixdetec.jcore.manager.db.GroupChatSqlManager;
import com.ixdetec.jcore.manager.db.SingleChatSqlManager;
import com.ixdetec.jcore.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class QueryOfflineChatMessage extends Thread {

	private final static String TAG = QueryOfflineChatMessage.class
			.getSimpleName();

	/**
	 * Receives onSuccess or onFail(-1) once the batch has been applied or has failed; it may stay
	 * null.
	 */
	private OnEventCallback mOnEventCallback;
	private SESSION_TYPE mSessionType;
	/**
	 * Copied into a LinkedList, so later changes to the caller's list do not affect the batch; the
	 * last element supplies the session time.
	 */
	private List<ChatMsgItem> mChatMsgItems;
	private ChatSessionItem mSessionItem;//根据session_id更新sessionitem信息
	private MediaPlayer mMediaPlayer;// 用于测量语音消息时长

	/**
	 * Held weakly; every provider call and the MediaPlayer data source dereference it with get().
	 */
	private WeakReference<Context> mContextReference;

	/**
	 * Leaves the messages unset, so addBeatchItems must be called before start(); otherwise run()
	 * returns at once.
	 */
	public QueryOfflineChatMessage(WeakReference<Context> contextReference) {
		this.mContextReference = contextReference;
	}

	public QueryOfflineChatMessage(WeakReference<Context> contextReference,
			SESSION_TYPE sessionType, ChatSessionItem sessionItem,
			List<ChatMsgItem> chatMsgItems, OnEventCallback onEventCallback) {
		this.mContextReference = contextReference;
		this.mSessionType = sessionType;
		this.mSessionItem = sessionItem;
		this.mChatMsgItems = new LinkedList<ChatMsgItem>(chatMsgItems);
		this.mOnEventCallback = onEventCallback;
	}

	/**
	 * Replaces any earlier batch instead of appending to it.
	 */
	public void addBeatchItems(SESSION_TYPE sessionType,
			ChatSessionItem sessionItem, List<ChatMsgItem> chatMsgItems) {
		this.mSessionType = sessionType;
		this.mSessionItem = sessionItem;
		this.mChatMsgItems = new LinkedList<ChatMsgItem>(chatMsgItems);
	}

	public void setCallBack(OnEventCallback onEventCallback) {
		this.mOnEventCallback = onEventCallback;
	}

	public void submit() {
	}

	@Override
	public void run() {
		// With nothing to store there is no session update and no callback.
		if (mChatMsgItems == null || mChatMsgItems.size() == 0)
			return;

		/**
		 * 将消息批量插入messages表，并更新sessions表中对应会话的最后一条消息和未读数。
		 */
		ArrayList<ContentProviderOperation> msgs = new ArrayList<ContentProviderOperation>();
		ContentProviderOperation op1 = null;

		// Items with no chat entity, and message types other than 0, 1, 4, 5 and 15, add no
		// operation.
		for (ChatMsgItem item : mChatMsgItems) {

			if (item.getChatEntity() == null)
				continue;

			Logger.i("--->CC 插入一条离线消息！" + item);

			// Types 4 and 5 are file messages, and the provider type derived from the content
			// decides whether one is voice.
			if (item.getMsgType() == 4
					|| item.getMsgType() == 5) {
				Logger.i("--->CC 插入一条离线文件消息！" + item);
				int type = ChatDBUtils.chatMsgContent2ContentProviderType(item
						.getChatEntity().getContent());
				// The content is parsed as a URI to the voice file, and the player's length in
				// milliseconds becomes the stored duration.
				if (type == 4) {
					// 语音消息：读取文件测量时长并保存
					long duration = 0;
					try {
						// Releases any leftover player before creating a new one; the finally
						// block releases it again, so a failed prepare still frees it.
						release(mMediaPlayer);
						mMediaPlayer = new MediaPlayer();
						mMediaPlayer.setDataSource(mContextReference.get(), Uri
								.parse(item.getChatEntity().getContent()));
						// 加载并解码
						mMediaPlayer.prepare();
						// 提取数据长度
						duration = mMediaPlayer.getDuration();
						Logger.i("--->DB duration:" + duration);

					} catch (Exception e) {
						e.printStackTrace();
						Logger.e("--->DB duration:" + duration);

					} finally {
						release(mMediaPlayer);
					}

					item.getChatEntity().setTextType(4);
					item.getChatEntity().setDuration(duration);

					op1 = buildOpItem(item);
					msgs.add(op1);
					continue;
				}

				// Non-voice files keep the provider type derived from their content.
				item.getChatEntity().setTextType(type);
				op1 = buildOpItem(item);
				msgs.add(op1);
				continue;
			}

			// Types 0 and 1 are text. The text type is derived before the content is rewritten, so
			// the classification sees the raw string.
			if (item.getMsgType() == 1
					|| item.getMsgType() == 0) {
				Logger.i("--->CC 插入一条离线文本消息！" + item);
				int type = ChatDBUtils
						.changeTextType(item.getChatEntity().getContent());
				item.getChatEntity().setTextType(type);
				item.getChatEntity().setContent(
						ChatDBUtils.changeData4Type(item.getChatEntity()
								.getContent()));
				op1 = buildOpItem(item);
				msgs.add(op1);
				continue;
			}

			// Type 15 is stored with text type 15 and no other change.
			if (item.getMsgType() == 15) {
				item.getChatEntity().setTextType(15);
				op1 = buildOpItem(item);
				msgs.add(op1);
				continue;
			}

		}

		// 用最后一条消息的时间更新会话
		if (mChatMsgItems.size() > 0) {
			// Only the time comes from the last element, whatever its message type; the name, ids
			// and unread count come from mSessionItem.
			ChatMsgItem item_lastone = mChatMsgItems.get(mChatMsgItems.size() - 1);
			if (item_lastone != null) {
				if (item_lastone.getChatEntity() != null) {
					updataSessionItem4DB(mSessionType, mSessionItem
							.getSessionId(), mSessionItem.getSessionName(),
							mSessionItem.getLastMsgId(), mSessionItem
									.getLastMsgData(), item_lastone
									.getChatEntity().getTime(), mSessionItem
									.getUnread_msg_count());
				}
			}
		}

		try {
			// The session row has already been written by this point. The authority string must
			// match the provider's. Exceptions are printed and not rethrown; a failed batch
			// notifies no change and is reported to the callback, when one is set.
			mContextReference
					.get()
					.getContentResolver()
					.applyBatch("com.melinked.android.provider",
							msgs);
			// Observers of the table that matches the session type are notified.
			if (mSessionType == SESSION_TYPE.SINGLE) {
				mContextReference.get().getContentResolver().notifyChange(
						CustomTextContentProvider.URI_SINGLE_CHAT, null);
			} else if (mSessionType == SESSION_TYPE.GROUP) {
				mContextReference.get().getContentResolver().notifyChange(
						CustomTextContentProvider.URI_GROUP_CHAT, null);

			}
			if (mOnEventCallback != null) {
				mOnEventCallback.onSuccess();
			}

		} catch (Exception e) {
			e.printStackTrace();
			if (mOnEventCallback != null) {
				// -1 is the only failure code this class reports.
				mOnEventCallback.onFail(-1);
			}
		}
	}

	/**
	 * 查询会话是否存在：不存在则新建该会话，存在则更新最后一条消息和未读数。
	 */
	private void updataSessionItem4DB(SESSION_TYPE sessionType, long sessionId,
			String sessionName, String lastMsgId, String lastMsgData,
			long lastMsgTime, int unread_msg_count_server) {
		// The order matters, because the cursor is read by column indexes 0 to 3 below.
		String[] pra = new String[] { "session_name",
				"session_header",
				"unread_msg_count",
				"unread_msg_count_local" };
		// The numeric id is appended directly, for example "session_id = 42".
		StringBuffer where = new StringBuffer();
		where.append("session_id");
		where.append(" = ");
		where.append(sessionId);
		// 查询该会话是否存在
		Cursor c = mContextReference.get().getContentResolver().query(
				CustomTextContentProvider.URI_SESSIONS, pra, where.toString(),
				null, null);
		// A null cursor skips both the insert and the update.
		if (c != null) {
			Logger.i("--->CNTF 查看查询结果：" + c.getCount());
			if (c.getCount() == 0) {
				Logger.i("--->CNTF 会话不存在：执行新建操作！");
				c.close();

				ContentValues values = new ContentValues();
				// SINGLE is stored as 1 and GROUP as 2; any other type leaves session_type unset.
				if (sessionType == SESSION_TYPE.SINGLE)
					values.put("session_type", 1);
				if (sessionType == SESSION_TYPE.GROUP)
					values.put("session_type", 2);
				values.put("session_id", sessionId);
				values.put("session_name",
						sessionName);
				values.put("last_msg_data",
						ChatDBUtils.changeData4Type(lastMsgData));
				values.put("last_msg_id", lastMsgId);
				values
						.put(
								"last_msg_time",
								lastMsgTime == 0 ? SyncTimeManager
										.getServerTime() : lastMsgTime);// 无时间时取服务器时间
				// A new session starts with the server's unread count and a local count of 0.
				values.put("unread_msg_count",
						unread_msg_count_server);
				values.put(
						"unread_msg_count_local",
						0);

				ContentResolver resolver = mContextReference.get()
						.getContentResolver();
				resolver.insert(CustomTextContentProvider.URI_SESSIONS, values);
				resolver.notifyChange(CustomTextContentProvider.URI_SESSIONS,
						null);

			} else {
				Logger.i("--->CNTF 会话存在：执行更新操作！");
				ChatSessionItem sessionItem = new ChatSessionItem();
				// Only the first matching row is read. The local unread count is carried over from
				// it, and the server count is added to.
				if (c.moveToNext()) {
					sessionItem.setSessionName(c.getString(0));
					sessionItem.setSessionHeaderUrl(c.getString(1));
					sessionItem.setUnread_msg_count(c.getInt(2));
					sessionItem.setUnread_msg_count_local(c.getInt(3));
				}
				c.close();

				// Only the last-message fields and the counts are written; the name and header
				// read above are not written back.
				ContentValues values = new ContentValues();
				values.put("last_msg_data",
						ChatDBUtils.changeData4Type(lastMsgData));
				values.put("last_msg_id", lastMsgId);
				values.put("last_msg_time",
						lastMsgTime == 0 ? SyncTimeManager
								.getServerTime() : lastMsgTime);
				// the server counts only what arrived since the last sync (each sync clears it)
				values.put("unread_msg_count",
						sessionItem.getUnread_msg_count() + unread_msg_count_server);
				// For example, a stored count of 3 plus 2 from the server writes 5 to
				// unread_msg_count, while the local count is written back as it was read.
				values.put(
						"unread_msg_count_local",
						sessionItem.getUnread_msg_count_local());

				StringBuffer where1 = new StringBuffer();
				where1.append("session_id");
				where1.append(" = ");
				where1.append(sessionId);
				ContentResolver cr1 = mContextReference.get()
						.getContentResolver();
				// Uses the same selection as the query, then notifies the sessions URI.
				cr1.update(CustomTextContentProvider.URI_SESSIONS, values, where1
						.toString(), null);
				cr1.notifyChange(CustomTextContentProvider.URI_SESSIONS, null);
			}
		}
	}

	/**
	 * Builds one insert into the session's chat table; for a session type that is neither SINGLE
	 * nor GROUP it returns null.
	 */
	private ContentProviderOperation buildOpItem(ChatMsgItem item) {

		ContentProviderOperation op1;
		if (mSessionType == SESSION_TYPE.SINGLE) {

			// Names are filled only when one is missing. If the sender id is the current user's,
			// the user is the sender and the session name is the receiver; otherwise the roles are
			// swapped.
			if (TextUtils.isEmpty(item.getChatEntity().getSenderName()) ||
					TextUtils.isEmpty(item.getChatEntity().getReceiverName())) {
				// 判断发送和接受者
				if (item.getChatEntity().getSenderId() == UserInfoManager
						.getInstance().getId()) {
					item.getChatEntity().setSenderName(
							UserInfoManager.getInstance().getName());
					item.getChatEntity().setReceiverName(
							mSessionItem.getSessionName());
				} else {
					item.getChatEntity().setSenderName(
							mSessionItem.getSessionName());
					item.getChatEntity().setReceiverName(
							UserInfoManager.getInstance().getName());
				}
			}

			// withYieldAllowed lets the provider yield its transaction after this operation during
			// a long batch.
			op1 = ContentProviderOperation
					.newInsert(CustomTextContentProvider.URI_SINGLE_CHAT)
					.withValues(
							SingleChatSqlManager.buildChatMessageItem2Values(item))
					.withYieldAllowed(true)
					.build();
		} else if (mSessionType == SESSION_TYPE.GROUP) {
			op1 = ContentProviderOperation
					.newInsert(CustomTextContentProvider.URI_GROUP_CHAT)
					.withValues(
							GroupChatSqlManager
									.buildChatMessageItem2Values(item))
					.withYieldAllowed(true)
					.build();
		} else {
			op1 = null;
		}
		return op1;
	}

	/**
	 * 释放Media资源
	 * 
	 * @param mediaPlayer
	 *            MediaPlayer
	 */
	public void release(MediaPlayer mediaPlayer) {
		// After releasing, it clears the mMediaPlayer field so the next voice message starts
		// without a player; release errors are logged, not rethrown.
		if (mediaPlayer == null)
			return;
		if (mediaPlayer != null) {
			try {
				mediaPlayer.release();
				mMediaPlayer = null;
			} catch (Exception e) {
				// 回收media资源失败
				Logger.e("--->UN 语音文件测量失败，回收media资源失败！");
			}

		}
	}

	/**
	 * onSuccess is called after the batch is applied and the table is notified; onFail(-1) is
	 * called when applying or notifying throws.
	 */
	public interface OnEventCallback {
		public void onSuccess();

		public void onFail(int errorId);
	}

}
