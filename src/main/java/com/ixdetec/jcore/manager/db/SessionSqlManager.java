package com.ixdetec.jcore.manager.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixdetec.android.provider.CustomTextContentProvider;
import com.ixdetec.jcore.database.table.SessionTable;
import com.ixdetec.jcore.entities.chat.ChatSessionItem;
import com.ixdetec.jcore.entities.chat.SESSION_TYPE;
import com.ixdetec.jcore.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表(tb_session)的数据库操作，全部经由 CustomTextContentProvider 完成。
 * One row per conversation, keyed by session_id (the peer's user id, or the group id).
 */
public class SessionSqlManager {
	private static final String TAG = "SessionSqlManager";

	/**
	 * Column order of queryMessageList; the cursor is read back by these indexes.
	 */
	private static final String[] SESSION_PROJECTION = {
			SessionTable.Columns.SESSION_TYPE,			// 0
			SessionTable.Columns.SESSION_ID,			// 1
			SessionTable.Columns.SESSION_NAME,			// 2
			SessionTable.Columns.SESSION_HEADER,		// 3
			SessionTable.Columns.LAST_SENDER_ID,		// 4
			SessionTable.Columns.LAST_SENDER_NAME,		// 5
			SessionTable.Columns.LAST_MSG_ID,			// 6
			SessionTable.Columns.LAST_MSG_DATA,			// 7
			SessionTable.Columns.LAST_MSG_TIME,			// 8
			SessionTable.Columns.UNREAD_MSG_COUNT,		// 9
			SessionTable.Columns.UNREAD_MSG_COUNT_LOCAL	// 10
	};

	/**
	 * 本地会话表是否为空。A missing cursor also counts as empty, so the caller then loads the
	 * full history from the server.
	 */
	public static boolean isDBEmpty(Context context) {
		ContentResolver resolver = context.getContentResolver();
		String[] projection = { SessionTable.Columns.SESSION_ID };
		Cursor cursor = resolver.query(CustomTextContentProvider.URI_SESSIONS, projection, null, null, null);
		if (cursor == null) {
			return true;
		}
		boolean isEmpty = !cursor.moveToFirst();
		cursor.close();
		Logger.i(TAG, "isDBEmpty = " + isEmpty);
		return isEmpty;
	}

	/**
	 * 构建待存入tb_session的ContentValues对象。Every column is written, so an insert (which
	 * replaces an existing row of the same session_id) leaves no value of the old row behind.
	 * SINGLE is stored as 1 and GROUP as 2; a null type leaves session_type unset.
	 */
	public static ContentValues buildChatSessionItem2Values(ChatSessionItem item) {
		ContentValues values = new ContentValues();
		if (item.getSessionItemType() == SESSION_TYPE.SINGLE) {
			values.put(SessionTable.Columns.SESSION_TYPE, SessionTable.TYPE_SINGLE_CHAT);
		} else if (item.getSessionItemType() == SESSION_TYPE.GROUP) {
			values.put(SessionTable.Columns.SESSION_TYPE, SessionTable.TYPE_GROUP_CHAT);
		}
		values.put(SessionTable.Columns.SESSION_ID, item.getSessionId());
		values.put(SessionTable.Columns.SESSION_NAME, item.getSessionName());
		values.put(SessionTable.Columns.SESSION_HEADER, item.getSessionHeaderUrl());
		values.put(SessionTable.Columns.LAST_SENDER_ID, item.getLastSenderId());
		values.put(SessionTable.Columns.LAST_SENDER_NAME, item.getLastSenderName());
		values.put(SessionTable.Columns.LAST_MSG_ID, item.getLastMsgId());
		values.put(SessionTable.Columns.LAST_MSG_DATA, item.getLastMsgData());
		values.put(SessionTable.Columns.LAST_MSG_TIME, item.getLastMsgTime());
		values.put(SessionTable.Columns.UNREAD_MSG_COUNT, item.getUnread_msg_count());
		values.put(SessionTable.Columns.UNREAD_MSG_COUNT_LOCAL, item.getUnread_msg_count_local());
		return values;
	}

	/**
	 * 插入一条会话记录（已存在同一session_id时替换），并通知会话列表刷新。
	 */
	public static void insertMessage(Context context, ChatSessionItem item) {
		Logger.i(TAG, "insertMessage item = " + item);
		ContentResolver resolver = context.getContentResolver();
		resolver.insert(CustomTextContentProvider.URI_SESSIONS, buildChatSessionItem2Values(item));
		resolver.notifyChange(CustomTextContentProvider.URI_SESSIONS, null);
	}

	/**
	 * 加载本地会话列表，最新的会话在前。
	 * @param limit 最多返回的条目数
	 * @return the sessions, or null when the provider gives no cursor
	 */
	public static List<ChatSessionItem> queryMessageList(Context context, int limit) {
		ContentResolver resolver = context.getContentResolver();
		// ContentResolver.query has no limit argument, so it rides in the sort order, as in the
		// other managers; limit is an int, never text.
		StringBuffer orderBy = new StringBuffer();
		orderBy.append(SessionTable.Columns.LAST_MSG_TIME).append(" desc limit ").append(Math.max(limit, 0));
		Cursor cursor = resolver.query(CustomTextContentProvider.URI_SESSIONS, SESSION_PROJECTION, null, null, orderBy.toString());
		if (cursor == null) {
			return null;
		}
		List<ChatSessionItem> list = new ArrayList<ChatSessionItem>();
		while (cursor.moveToNext()) {
			ChatSessionItem item = new ChatSessionItem();
			int type = cursor.getInt(0);
			if (type == SessionTable.TYPE_SINGLE_CHAT) {
				item.setSessionItemType(SESSION_TYPE.SINGLE);
			} else if (type == SessionTable.TYPE_GROUP_CHAT) {
				item.setSessionItemType(SESSION_TYPE.GROUP);
			}
			item.setSessionId(cursor.getLong(1));
			item.setSessionName(cursor.getString(2));
			item.setSessionHeaderUrl(cursor.getString(3));
			item.setLastSenderId(cursor.getLong(4));
			item.setLastSednerName(cursor.getString(5));
			item.setLastMsgId(cursor.getString(6));
			item.setLastMsgData(cursor.getString(7));
			item.setLastMsgTime(cursor.getLong(8));
			// NULL counters (rows written without them) read as 0.
			item.setUnread_msg_count(cursor.getInt(9));
			item.setUnread_msg_count_local(cursor.getInt(10));
			list.add(item);
		}
		cursor.close();
		return list;
	}

	/**
	 * 统计全部会话的未读消息数：每个会话的服务器未读数与本地未读数之和。
	 */
	public static int statisticsAllUnReadCount(Context context) {
		ContentResolver resolver = context.getContentResolver();
		String[] projection = { SessionTable.Columns.UNREAD_MSG_COUNT, SessionTable.Columns.UNREAD_MSG_COUNT_LOCAL };
		Cursor cursor = resolver.query(CustomTextContentProvider.URI_SESSIONS, projection, null, null, null);
		if (cursor == null) {
			return 0;
		}
		int count = 0;
		while (cursor.moveToNext()) {
			count += cursor.getInt(0) + cursor.getInt(1);
		}
		cursor.close();
		Logger.i(TAG, "statisticsAllUnReadCount = " + count);
		return count;
	}

	/**
	 * 更新会话的名称和/或头像；传 null 的一项保持不变。Notifies the session list when a row
	 * changed.
	 */
	public static void updataChatSessionItem(Context context, long sessionId, String sessionName, String sessionHeaderUrl) {
		ContentValues values = new ContentValues();
		if (sessionName != null) {
			values.put(SessionTable.Columns.SESSION_NAME, sessionName);
		}
		if (sessionHeaderUrl != null) {
			values.put(SessionTable.Columns.SESSION_HEADER, sessionHeaderUrl);
		}
		if (values.size() == 0) {
			return;
		}
		ContentResolver resolver = context.getContentResolver();
		String where = SessionTable.Columns.SESSION_ID + " = ?";
		int rows = resolver.update(CustomTextContentProvider.URI_SESSIONS, values, where, new String[] { String.valueOf(sessionId) });
		Logger.i(TAG, "updataChatSessionItem sessionId = " + sessionId + " rows = " + rows);
		if (rows > 0) {
			resolver.notifyChange(CustomTextContentProvider.URI_SESSIONS, null);
		}
	}
}
