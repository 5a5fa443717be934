/*
 * Stores and reads group chat messages through the content provider's URI_GROUP_CHAT table, with
 * each row tied to the signed-in user through group_owner_id. Most insert paths first call
 * IsMessageInDb and skip an id that is already stored, in either its given or lowercase form.
 * Update methods match rows by message_id, _id or the data column. The build*2Values methods only
 * fill ContentValues and leave writing to the caller. getLocalGroupMsgList reads a group's newest
 * rows, turns them into list items in oldest-first order with date header items, and queues a
 * batch that marks unread rows read and clears the session's unread counters.
 */
package com.ixdetec.jcore.manager.db;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixdetec.android.provider.CustomTextContentProvider;
import com.ixdetec.jcore.entities.chat.ChatEntity;
import com.ixdetec.jcore.entities.chat.ChatMsgItem;
import com.ixdetec.jcore.im.bean.GroupFileDownLoadMessage;
import com.ixdetec.jcore.im.bean.GroupNoticeMessage;
import com.ixdetec.jcore.im.bean.GroupTextMessage;
import com.ixdetec.jcore.manager.SyncTimeManager;
import com.ixdetec.jcore.manager.UserInfoManager;
import com.ixdetec.jcore.utils.GeneralUtils;
import com.ixdetec.jcore.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Every member is static and no field holds state between calls, so callers must pass a Context
 * each time for its ContentResolver.
 */
public class GroupChatSqlManager {
	private static final String TAG = "GroupChatSqlManager";
	/**
	 * 增加群组聊天记录
	 */
	public static void insertGroupTextMessage(Context context, GroupTextMessage groupTextMessage, int msg_type) {
		// IsMessageInDb matches both the given id and its lowercase form, so a row stored
		// lowercased by the insert below is still found when the id arrives in mixed case.
		if (IsMessageInDb(context, groupTextMessage.getMessage_id().toString())) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("message_id", groupTextMessage.getMessage_id().toString().toLowerCase());
		values.put("group_id", groupTextMessage.getGroup_id());
		values.put("data", groupTextMessage.getData());
		// The row time is the server time at the moment of insert, not a time carried by the
		// message.
		values.put("time", SyncTimeManager.getServerTime());
		values.put("text_type", 1);
		values.put("sender_id", groupTextMessage.getSender_id());
		values.put("sender_name", groupTextMessage.getSender_name());
		values.put("read_status", 0);
		values.put("send_status", 0);
		// ContentValues keeps only the last value for a key, so msg_type replaces the 1 put
		// earlier and is the stored text_type.
		values.put("text_type", msg_type);
		values.put("group_owner_id", UserInfoManager.getInstance().getId());
		ContentResolver resolver = context.getContentResolver();
		resolver.insert(CustomTextContentProvider.URI_GROUP_CHAT, values);
	}

	/**
	 * 增加群组聊天记录
	 */
	public static boolean insertGroupTextMessage(Context context, String msgId, long group_id, String msg, long sender_id, String send_name, int sendState) {
		boolean result = false;
		ContentValues values = new ContentValues();
		// The id is checked in its given case and stored lowercased, the same convention as the
		// message-object overload above.
		if (!IsMessageInDb(context, msgId)) {
			values.put("message_id", msgId.toLowerCase());
			values.put("group_id", group_id);
			values.put("data", msg);
			values.put("time", SyncTimeManager.getServerTime());
			values.put("text_type", 1);
			values.put("sender_id", sender_id);
			values.put("sender_name", send_name);
			values.put("read_status", 0);
			values.put("send_status", sendState);
			values.put("group_owner_id", UserInfoManager.getInstance().getId());
			ContentResolver resolver = context.getContentResolver();
			resolver.insert(CustomTextContentProvider.URI_GROUP_CHAT, values);
			result = true;
		}
		return result;
	}

	/**
	 * 增加群组聊天记录
	 */
	public static void insertGroupNoticeMessage(Context context, String msgId, long group_id, String msg, int msgType) {
		// A missing id is replaced by a random UUID so the row still gets a message_id; no
		// duplicate check is made here, so a notice sent twice with the same id is stored twice.
		if (msgId == null) {
			msgId = UUID.randomUUID().toString();
		}
		ContentValues values = new ContentValues();
		values.put("message_id", msgId.toLowerCase());
		values.put("group_id", group_id);
		values.put("data", msg);
		values.put("time", SyncTimeManager.getServerTime());
		values.put("read_status", 0);
		// Notices are stored with a fixed send_status of 2 and carry no sender fields.
		values.put("send_status", 2);
		values.put("text_type", msgType);
		values.put("group_owner_id", UserInfoManager.getInstance().getId());
		ContentResolver resolver = context.getContentResolver();
		resolver.insert(CustomTextContentProvider.URI_GROUP_CHAT, values);
	}

	/**
	 * Unlike the text inserts, the caller supplies the time, and message_id is stored exactly as
	 * given, without lowercasing.
	 */
	public static void insertFileMessage(Context context, long sender_id, String senderName, long group_id, String url, int type, String fileName, long length, int sendLength,
			String msgId, long time, long duration, int state) {

		if (!IsMessageInDb(context, msgId)) {
			Logger.i(TAG, "insertFileMessage url:" + url);
			ContentValues values = new ContentValues();
			values.put("time", time);
			values.put("sender_id", sender_id);
			values.put("sender_name", senderName);
			values.put("group_id", group_id);
			values.put("text_type", type);
			values.put("file_name", fileName);
			values.put("file_length", length);
			values.put("file_send_length", sendLength);
			values.put("text_type", type);
			values.put("data", url);
			values.put("read_status", 0);
			values.put("send_status", state);
			values.put("message_id", msgId);
			values.put("group_owner_id", UserInfoManager.getInstance().getId());
			values.put("duration", duration);
			// For the user's own files, local_uri is set to the same value as data, so the
			// sender's row already points at its source; for files from others, local_uri stays
			// unset until updateFileLocal fills it.
			if (sender_id == UserInfoManager.getInstance().getId()) {
				values.put("local_uri", url);
			}
			ContentResolver resolver = context.getContentResolver();
			resolver.insert(CustomTextContentProvider.URI_GROUP_CHAT, values);
		}

	}

	public static void addTranslateMessage(Context context, String message_id, String translate, long translator_id, String translator_name) {
		Logger.i(TAG, "addTranslateMessage message_id:" + message_id);
		// A null id becomes a random UUID; the update then matches only a row that already has
		// that fresh id.
		if (message_id == null) {
			message_id = UUID.randomUUID().toString();
		}
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("translate_data", translate);
		values.put("translate_sender_id", translator_id);
		values.put("translate_sender_name", translator_name);
		// Both the given and the lowercase id are tried, because some insert paths lowercase
		// message_id and others keep its case.
		String whereTemp = "message_id = ? OR message_id = ?";
		resolver.update(CustomTextContentProvider.URI_GROUP_CHAT, values, whereTemp, new String[] { message_id, message_id.toLowerCase() });
	}

	/**
	 * The translation is written onto the row whose message_id equals the message's parent id, in
	 * exact case only; the translation's own message id is not used.
	 */
	public static void addTranslateMessage(Context context, GroupTextMessage groupTextMessage) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("translate_data", groupTextMessage.getData());
		values.put("translate_sender_id", groupTextMessage.getSender_id());
		values.put("translate_sender_name", groupTextMessage.getSender_name());
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("message_id").append("=");
		stringBuffer.append("?");
		resolver.update(CustomTextContentProvider.URI_GROUP_CHAT, values, stringBuffer.toString(), new String[] { groupTextMessage.getParent_id().toString() });
	}

	/**
	 * 根据存储的消息类型和发送者确定列表项类型
	 */
	private static ChatMsgItem getChatMsgItem(int type, long senderid) {
		ChatMsgItem chatMsgItem = new ChatMsgItem();
		if (type == 15) {
			chatMsgItem.setMsgType(15);
		} else if (UserInfoManager.getInstance().getId() == senderid) {
			if (type == 1) {
				chatMsgItem.setMsgType(1);
			}

			else if (type == 2) {
				chatMsgItem.setMsgType(3);
			}

			else if (type == 4) {
				chatMsgItem.setMsgType(7);
			}

			else if (type == 5) {
				chatMsgItem.setMsgType(11);
			}
			else if (type == 3) {
				chatMsgItem.setMsgType(5);
			}
		} else {
			if (type == 1) {
				chatMsgItem.setMsgType(0);
			}

			else if (type == 2) {
				chatMsgItem.setMsgType(2);
			}

			else if (type == 4) {
				chatMsgItem.setMsgType(6);
			} else if (type == 5) {
				chatMsgItem.setMsgType(10);
			}

			else if (type == 3) {
				chatMsgItem.setMsgType(4);
			}
		}
		return chatMsgItem;
	}

	/**
	 * Returns true when the query finds no row or yields no cursor, and false when a row with that
	 * group_id exists. The id is inlined as a number rather than bound as an argument.
	 */
	private static boolean IsGroupInDb(Context context, long group_id) {
		ContentResolver resolver = context.getContentResolver();
		String[] columns = { "group_id", "group_name", "group_header" };
		StringBuffer selection = new StringBuffer();
		selection.append("group_id").append(" = ").append(group_id);
		Cursor cursor = resolver.query(CustomTextContentProvider.URI_GROUP_INFO, columns, selection.toString(), null, null);
		boolean result = false;
		if (cursor == null) {
			result = true;
		} else if (cursor.moveToNext()) {
			cursor.close();
			result = false;
		} else {
			cursor.close();
			result = true;
		}
		return result;
	}

	@SuppressLint("DefaultLocale")
	private static boolean IsMessageInDb(Context context, String msg_id) {
		if (msg_id == null) {
			msg_id = UUID.randomUUID().toString();
		}
		String msg_id_lowercase = msg_id.toLowerCase();
		Logger.i(TAG, "IsMessageInDb msg_id:" + msg_id);
		ContentResolver resolver = context.getContentResolver();
		String[] columns = { "group_id" };
		StringBuffer selection = new StringBuffer();
		selection.append("message_id").append(" = ");
		selection.append("?");
		selection.append(" OR ").append("message_id").append("=");
		selection.append("?");
		Cursor cursor = resolver.query(CustomTextContentProvider.URI_GROUP_CHAT, columns, selection.toString(), new String[] { msg_id, msg_id_lowercase }, null);
		boolean result = false;
		if (cursor == null) {
			result = false;
		} else if (cursor.moveToNext()) {
			cursor.close();
			result = true;
		} else {
			cursor.close();
			result = false;
		}
		return result;
	}

	/**
	 * Sets read_status to 4, the same read value that getLocalGroupMsgList tests and writes, on
	 * the single row with this _id.
	 */
	public static void updateChatMsgStatus(Context context, int id) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("read_status", 4);
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("_id").append("=");
		stringBuffer.append(id);
		resolver.update(CustomTextContentProvider.URI_GROUP_CHAT, values, stringBuffer.toString(), null);

	}

	/**
	 * 更新本地uri
	 */
	public static void updateFileLocal(Context context, String url, String path) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("local_uri", path);
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("data").append("=");
		stringBuffer.append("?");
		resolver.update(CustomTextContentProvider.URI_GROUP_CHAT, values, stringBuffer.toString(), new String[] { String.valueOf(url) });
	}

	/**
	 * 更新send状态message
	 */
	public static void updateFileUpLoadState(Context context, String msgid, long sned_len) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("file_send_length", sned_len);
		String whereTemp = "message_id = ?";
		resolver.update(CustomTextContentProvider.URI_GROUP_CHAT, values, whereTemp, new String[] { String.valueOf(msgid) });
	}

	/**
	 * Copies a list item's entity into a row, with read_status 0 and send_status 2. local_uri
	 * repeats the content only when the sender is the current user, as in insertFileMessage.
	 */
	public static ContentValues buildChatMessageItem2Values(ChatMsgItem item) {
		ContentValues values = new ContentValues();
		values.put("message_id", item.getChatEntity().getMessageId());
		values.put("group_id", item.getChatEntity().getSessionId());
		values.put("time", item.getChatEntity().getTime());
		values.put("sender_id", item.getChatEntity().getSenderId());
		values.put("sender_name", item.getChatEntity().getSenderName());
		values.put("data", item.getChatEntity().getContent());
		values.put("text_type", item.getChatEntity().getTextType());
		values.put("read_status", 0);
		values.put("send_status", 2);
		values.put("file_name", item.getChatEntity().getFileName());
		values.put("file_length", item.getChatEntity().getFileSize());
		values.put("file_send_length", item.getChatEntity().getFileSendLength());
		values.put("duration", item.getChatEntity().getDuration());
		values.put("group_owner_id", UserInfoManager.getInstance().getId());
		if (item.getChatEntity().getSenderId() == UserInfoManager.getInstance().getId()) {
			values.put("local_uri", item.getChatEntity().getContent());
		}
		return values;
	}

	/**
	 * Builds a text row with text_type fixed at 1 and send_status 0. message_id keeps the case of
	 * its string form.
	 */
	public static ContentValues buildChatTextMessage2Values(GroupTextMessage groupTextMessage) {
		ContentValues values = new ContentValues();
		values.put("sender_id", groupTextMessage.getSender_id());
		values.put("sender_name", groupTextMessage.getSender_name());
		values.put("time", SyncTimeManager.getServerTime());
		ChatDBUtils.chatMsgContent2ContentProviderType(groupTextMessage.getData());
		values.put("text_type", 1);
		values.put("group_id", groupTextMessage.getGroup_id());
		values.put("message_id", groupTextMessage.getMessage_id().toString());
		values.put("data", groupTextMessage.getData());
		values.put("read_status", 0);
		values.put("send_status", 0);
		values.put("group_owner_id", UserInfoManager.getInstance().getId());
		return values;
	}

	/**
	 * Holds only the translation columns, for an update of an existing row; translate_uri and
	 * translate_duration are overwritten on each use.
	 */
	public static ContentValues buildChatTransalteTextMessage2Values(GroupTextMessage groupTextMessage) {
		ContentValues values = new ContentValues();
		values.put("translate_data", groupTextMessage.getData());
		values.put("translate_sender_id", groupTextMessage.getSender_id());
		values.put("translate_sender_name", groupTextMessage.getSender_name());
		values.put("translate_uri", "");
		values.put("translate_duration", 0);
		return values;
	}

	public static ContentValues buildChatFileMessage2Values(GroupFileDownLoadMessage mGroupFileMessage) {
		ContentValues values = new ContentValues();
		values.put("group_id", mGroupFileMessage.getGroup_id());
		values.put("sender_id", mGroupFileMessage.getSender_id());
		values.put("sender_name", mGroupFileMessage.getSender_name());
		values.put("group_owner_id", UserInfoManager.getInstance().getId());
		values.put("time", SyncTimeManager.getServerTime());
		// The stored text_type comes from the file URL through ChatDBUtils rather than from a
		// field of the message.
		int type = ChatDBUtils.chatMsgContent2ContentProviderType(mGroupFileMessage.getUrl());
		values.put("text_type", type);
		values.put("data", mGroupFileMessage.getUrl());
		values.put("message_id", mGroupFileMessage.getMessage_id().toString());
		values.put("file_name", mGroupFileMessage.getFile_name());
		values.put("file_length", mGroupFileMessage.getLength());
		// file_send_length is set to the full length, so the stored send progress equals the file
		// size.
		values.put("file_send_length", mGroupFileMessage.getLength());
		values.put("duration", mGroupFileMessage.getDuration());
		if (mGroupFileMessage.getSender_id() == UserInfoManager.getInstance().getId()) {
			values.put("local_uri", mGroupFileMessage.getUrl());
		}
		values.put("read_status", 0);
		values.put("send_status", 2);
		return values;
	}

	/**
	 * 构建群组通知消息的数据
	 */
	public static ContentValues buildChatNotifyMessage2Values(GroupNoticeMessage groupNoticeMessage) {
		ContentValues values = new ContentValues();
		values.put("message_id", groupNoticeMessage.getMessage_id().toString());
		values.put("group_id", groupNoticeMessage.getGroup_id());
		values.put("data", groupNoticeMessage.getMessage());
		values.put("time", SyncTimeManager.getServerTime());
		values.put("read_status", 0);
		values.put("send_status", 2);
		values.put("text_type", 15);
		values.put("group_owner_id", UserInfoManager.getInstance().getId());
		return values;
	}

	/*
	 * 更新当前的状态
	 */
	public static void updateChatMsgSendStatus(Context context, String messageId, int status) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("send_status", status);
		resolver.update(CustomTextContentProvider.URI_GROUP_CHAT, values, "message_id = ?", new String[] { messageId });
	}

	/**
	 * @return if success return chatMsgList else return null
	 */
	public static List<ChatMsgItem> getLocalGroupMsgList(Context context, long groupId, int limitCount) {
		Logger.i(TAG, "getLocalTextMessages groupId = " + groupId + " count = " + limitCount);
		List<ChatMsgItem> chatMsgList = new LinkedList<ChatMsgItem>();
		ContentResolver resolver = context.getContentResolver();
		String[] columns = { "group_id", "message_id", "sender_id", "sender_name", "data", "translate_data", "translate_sender_id", "translate_sender_name", "text_type", "read_status", "time", "file_name", "file_length",
		        "file_send_length", "send_status", "local_uri", "duration", "translate_uri", "translate_duration" };
		StringBuffer selection = new StringBuffer();
		selection.append("group_id").append(" = ").append(groupId);
		// Rows are limited to the signed-in user's copies of this group's chat; both ids are
		// inlined as numbers.
		selection.append(" AND ").append("group_owner_id").append(" = ").append(UserInfoManager.getInstance().getId());
		StringBuffer order_limit = new StringBuffer();
		// The limit is appended to the sort order, so the cursor yields the newest limitCount
		// rows, newest first.
		order_limit.append("time").append(" desc limit ").append(limitCount);
		Cursor cursor = resolver.query(CustomTextContentProvider.URI_GROUP_CHAT, columns, selection.toString(), null, order_limit.toString());
		if (cursor != null) {
			Calendar today = GeneralUtils.getTodayZeroTime();
			long cacheTime = today.getTime().getTime();
			Set<String> keys = new HashSet<String>();
			ArrayList<ContentProviderOperation> opertions = new ArrayList<ContentProviderOperation>();
			while (cursor.moveToNext()) {
				ChatEntity entity = new ChatEntity();
				entity.setSessionId(cursor.getLong(0));
				entity.setMessageId(cursor.getString(1));
				entity.setSenderId(cursor.getLong(2));
				entity.setSenderName(cursor.getString(3));
				entity.setContent(cursor.getString(4));
				entity.setTranslateData(cursor.getString(5));
				entity.setTranslatorId(cursor.getLong(6));
				entity.setTranslatorName(cursor.getString(7));
				entity.setTextType(cursor.getInt(8));
				entity.setTime(cursor.getLong(10));
				entity.setFileName(cursor.getString(11));
				entity.setFileSize(cursor.getLong(12));
				entity.setFileSendLength(cursor.getLong(13));
				entity.setLocalUri(cursor.getString(15));
				entity.setDuration(cursor.getLong(16));
				entity.setTranslateUri(cursor.getString(17));
				entity.setTranslateDuration(cursor.getLong(18));
				// The read_status and send_status columns are OR-ed into one value, which
				// GeneralUtils.changeState merges into the entity's status; bit 4 of the result is
				// then read as "already read".
				int readState = GeneralUtils.changeState(entity.getMsgStatus(), 0, cursor.getInt(9) | cursor.getInt(14));
				entity.setMsgStatus(readState);
				Logger.i(TAG, "--->XX chatItem:" + entity.toString());
				// Each row without the read bit gets a queued update setting read_status to 4, so
				// messages shown now are stored as read once the batch runs.
				if ((entity.getMsgStatus() & 4) == 0) {
					ContentValues readValues = new ContentValues();
					readValues.put("read_status", 4);
					StringBuffer selection_read = new StringBuffer();
					selection_read.append("message_id").append(" = ?");
					opertions.add(ContentProviderOperation.newUpdate(CustomTextContentProvider.URI_GROUP_CHAT).withSelection(selection_read.toString(), new String[] { String.valueOf(entity.getMessageId()) }).withValues(readValues)
					        .withYieldAllowed(true).build());
				}
				ChatMsgItem chatMsgItem = getChatMsgItem(entity.getTextType(), entity.getSenderId());
				chatMsgItem.setChatEntity(entity);
				// Rows arrive newest first, so inserting each at index 0 leaves the finished list
				// in oldest-first order.
				chatMsgList.add(0, chatMsgItem);
				long curMsgTime = entity.getTime();
				String targetDateFormatter = GeneralUtils.formatterDataTime(cacheTime, curMsgTime);
				// The key set holds one formatted date per time item: HashSet.add returns false
				// for a date already seen, so each date gets only one type 12 item, kept above
				// the oldest row of that date read so far.
				boolean isInsertSuccess = keys.add(targetDateFormatter);
				if (isInsertSuccess) {
					ChatMsgItem timeItem = new ChatMsgItem();
					ChatEntity timeEntity = new ChatEntity();
					timeItem.setMsgType(12);
					timeEntity.setTime(curMsgTime);
					timeEntity.setContent(targetDateFormatter);
					timeItem.setChatEntity(timeEntity);
					chatMsgList.add(0, timeItem);
				} else {
					// Trace: rows A (today 10:00), B (today 09:00), C (yesterday) give [A], then
					// header T added: [T, A]; B gives [B, T, A], T is already keyed so remove(1)
					// moves T back to the front: [T, B, A]; C gives [C, T, B, A] and a new header
					// Y: [Y, C, T, B, A].
					chatMsgList.add(0, chatMsgList.remove(1));
				}
			}
			cursor.close();
			Logger.i(TAG, "groupMsgList = " + chatMsgList);
			// The list is never null, so this runs whenever at least one unread row was found; the
			// session's two unread counters are then cleared in the same batch.
			if (opertions != null && opertions.size() != 0) {
				ContentValues clearValues = new ContentValues();
				clearValues.put("unread_msg_count", 0);
				clearValues.put("unread_msg_count_local", 0);
				StringBuffer selection_unread = new StringBuffer();
				selection_unread.append("session_id").append(" = ").append(groupId);
				opertions.add(ContentProviderOperation.newUpdate(CustomTextContentProvider.URI_SESSIONS).withSelection(selection_unread.toString(), null).withValues(clearValues)
				        .withYieldAllowed(true).build());
				// The batch is started on the helper with a weak Context reference, and this
				// method returns the list without waiting for it, so the returned entities keep
				// their pre-update status.
				new Batch4DBThreadHelper(new WeakReference<Context>(context), opertions, CustomTextContentProvider.URI_SESSIONS, new Batch4DBThreadHelper.OnEventCallback() {

					@Override
					public void onSuccess(Context c) {
						// Observers of the sessions URI are told to reload only after the batch
						// reports success.
						c.getContentResolver().notifyChange(CustomTextContentProvider.URI_SESSIONS, null);
					}
				}).start();
			}

		} else {
			// A null cursor is reported as null, separate from the empty list returned when the
			// query found no rows.
			return null;
		}
		return chatMsgList;
	}

}
