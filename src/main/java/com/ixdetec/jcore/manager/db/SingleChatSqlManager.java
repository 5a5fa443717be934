/*
 * Stores and reads one-to-one chat messages through a content provider's single-chat table, where
 * a string message id identifies each message. Both insert methods first query for that id and
 * write nothing when a row already exists. Other writers update upload progress, local path, send
 * status or read status, matching rows by message id, file url or row id. Three builders turn
 * text, file and in-memory chat items into ContentValues without writing them. Loading a
 * conversation reads both directions between two users, newest first up to a limit, and returns
 * the messages oldest first with date-label items between them. It also queues a background batch
 * that sets read_status 4 on rows lacking that bit and zeroes the session's unread counters.
 */
package com.ixdetec.jcore.manager.db;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixdetec.android.provider.CustomTextContentProvider;
import com.ixdetec.jcore.entities.chat.ChatEntity;
import com.ixdetec.jcore.entities.chat.ChatMsgItem;
import com.ixdetec.jcore.im.bean.FileDownLoadMessage;
import com.ixdetec.jcore.im.bean.TextMessage;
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

public class SingleChatSqlManager {
	private static final String TAG = "SingleChatSqlManager";


	/**
	 * 插入一条文本消息，若数据库已存在该消息则跳过
	 */
	public static void insertTextMessage(Context _context , TextMessage chatMessage ,int state ) {
		// A redelivered message with an id already stored is only logged, so the table keeps a
		// single row per message id.
		if(isMessageInDb(_context,chatMessage.getMessage_id().toString())){
			Logger.i("--->CC 插入一条文本消息失败，数据库已存在该消息"+"insertTextMessage："+chatMessage);
		}else{
			Logger.i("--->CC 执行插入一条文本消息"+"insertTextMessage："+chatMessage);
			ContentValues values = new ContentValues();
			values.put("sender_id", chatMessage.getSender_id());
			values.put("sender_name", chatMessage.getSender_name());
			values.put("receiver_id", chatMessage.getReceiver_id());
			values.put("receiver_name", chatMessage.getReceiver_name());
			values.put("time", chatMessage.getSend_time());
			// This must run before "data" is read on the next line, because changeTextType
			// replaces a call-signal marker in the message with readable text, and that replaced
			// text is what gets stored.
			values.put("text_type", changeTextType(chatMessage));
			values.put("data", chatMessage.getData());
			values.put("message_id", chatMessage.getMessage_id().toString());
			Logger.i("--->CC 执行插入一条文本消息"+"insertTextMessage id："+chatMessage.getMessage_id().toString());
			// New rows always start unread (0), while the send status is whatever the caller
			// passes.
			values.put("read_status", 0);
			values.put("send_status", state);

			ContentResolver resolver = _context.getContentResolver();
			resolver.insert(CustomTextContentProvider.URI_SINGLE_CHAT, values);
		}
	}

	/**
	 * File messages take their time from SyncTimeManager's server time rather than from the
	 * message, and are skipped entirely when message_id is already stored.
	 */
	public static void insertFileMessage(Context _context ,
										 long sender_id ,
										 String sender_name ,
										 long receiver_id ,
										 String receiver_name ,
										 String url ,
										 int type ,
										 String file_name ,
										 Long file_length ,
										 long send_length,
										 String message_id ,
										 long timeLen,
										 int state){
		if(!isMessageInDb(_context,message_id)){
			ContentValues values = new ContentValues();
			values.put("sender_id", sender_id );
			values.put("sender_name", sender_name);
			values.put("receiver_id", receiver_id);
			values.put("receiver_name", receiver_name);
			values.put("time",SyncTimeManager.getServerTime());
			values.put("text_type",type);
			values.put("file_name", file_name);
			values.put("file_length", file_length);
			values.put("file_send_length", send_length);
			values.put("data", url);
			values.put("read_status", 0);
			values.put("send_status", state);
			values.put("message_id", message_id);
			values.put("duration", timeLen);
			// When the current user is the sender, the same url value is also stored as local_uri.
			if (sender_id == UserInfoManager.getInstance().getId()){
				values.put("local_uri", url);
			}
			ContentResolver resolver = _context.getContentResolver();
			resolver.insert(CustomTextContentProvider.URI_SINGLE_CHAT, values);
		}
	}

	/**
	 * Maps call-signal markers to type 6 (video or hang-up) or 7 (audio) and overwrites the
	 * message's data with a label; any other text keeps type 1 and its data unchanged. Example:
	 * "[/audio_invite_timeout_mc]" sets data to "Audio Time Out" and returns 7.
	 */
	private static int changeTextType(TextMessage chatMessage){
		int type = 1;
		String data = chatMessage.getData();
		if(data.equals("[/video_invite_mc]")){					// 开始视频
			Logger.i(TAG, "getVoideSystemMessage audio_invite_mc");
			chatMessage.setData("Video Call");
			type = 6;
		}else if(data.equals("[/av_hangup_mc]")){				// 挂断视频音频
			chatMessage.setData("Hang Up");
			type = 6;
		}else if(data.equals("[/audio_invite_mc]")){			// 开始音频
			chatMessage.setData("Audio Call");
			type = 7;
		}else if(data.equals("[/audio_invite_timeout_mc]")){	// 音频超时
			chatMessage.setData("Audio Time Out");
			type = 7;
		}else if(data.equals("[/video_invite_timeout_mc]")){	// 视频超时
			chatMessage.setData("Video Time Out");
			type = 6;
		}
		return type;
	}

	/**
	 * 根据消息id判断消息是否在数据库中
	 */
	private static boolean isMessageInDb(Context _context, String messageID){
		ContentResolver resolver = _context.getContentResolver();
		String[] projection = new String[]{
				"_id",
		};
		// Single quotes in the id are doubled so it stays one SQL string literal; an id a'b
		// becomes 'a''b'.
		StringBuffer selection = new StringBuffer();
		selection.append("message_id").append(" = ")
				.append("'" + String.valueOf(messageID).replace("'", "''") + "' ");
		Cursor cursor = resolver.query(CustomTextContentProvider.URI_SINGLE_CHAT, projection, selection.toString(), null, null);
		// A null cursor counts as "not present", so the caller goes on to insert.
		if(cursor == null){
			return false;
		}else {
			// Only whether a first row exists matters, and the cursor is closed on both branches
			// before returning.
			if(cursor.moveToNext()){
				cursor.close();
				return true;
			}else {
				cursor.close();
				return false;
			}
		}

	}


	/**
	 * Overwrites file_send_length on every row with this message id; no other column changes.
	 */
	public static void upDateFileUpLoadState(Context _context , String messageId , long sned_len){
		ContentResolver resolver = _context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("file_send_length", sned_len);
		String stringWhere = "message_id = '" + String.valueOf(messageId).replace("'", "''") + "'";
		resolver.update(CustomTextContentProvider.URI_SINGLE_CHAT, values, stringWhere, null);
	}

	public static void updateFileLocal(Context context,String url,String local){
		Logger.i(TAG, "upDateFileLocal url:"+url +" path:"+ local);
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("local_uri", local);
		// Matches on the data column, so every row whose stored url equals this one gets the same
		// local path.
		String stringWhere = "data" + " = '" + String.valueOf(url).replace("'", "''") + "'";

		resolver.update(CustomTextContentProvider.URI_SINGLE_CHAT, values, stringWhere, null);
	}

	/**
	 * Matches by the table's _id key and sets read_status 4, the same value the loader writes for
	 * messages it has shown.
	 */
	public static void updateChatMsgStatus(Context _context ,int id ){
		ContentResolver resolver = _context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("read_status", 4);
		StringBuffer where = new StringBuffer();
		where.append("_id").append("=").append(id);
		resolver.update(CustomTextContentProvider.URI_SINGLE_CHAT, values, where.toString(), null);
	}

	/**
	 * 构建待存入数据库的对象数据ContentValues对象
	 */
	public static ContentValues buildChatMessageItem2Values(ChatMsgItem chatMsgItem) {
		// Builds a row with read_status 0 and a fixed send_status of 2; local_uri is set only when
		// the current user sent the message.
		ContentValues values = new ContentValues();
		values.put("sender_id", chatMsgItem.getChatEntity().getSenderId());
		values.put("sender_name",  chatMsgItem.getChatEntity().getSenderName());
		values.put("receiver_id",  chatMsgItem.getChatEntity().getReceiverId());
		values.put("receiver_name",  chatMsgItem.getChatEntity().getReceiverName());
		// An entity time of 0 means no time was set, so the current server time is used instead.
		values.put("time",  chatMsgItem.getChatEntity().getTime()==0 ?
				SyncTimeManager.getServerTime() : chatMsgItem.getChatEntity().getTime());
		values.put("text_type",  chatMsgItem.getChatEntity().getTextType());
		values.put("data",  chatMsgItem.getChatEntity().getContent());
		values.put("message_id",  chatMsgItem.getChatEntity().getMessageId());
		values.put("read_status", 0);
		values.put("send_status", 2);
		values.put("file_name", chatMsgItem.getChatEntity().getFileName());
		values.put("file_length", chatMsgItem.getChatEntity().getFileSize());
		values.put("file_send_length", chatMsgItem.getChatEntity().getFileSendLength());
		values.put("duration", chatMsgItem.getChatEntity().getDuration());
		if (chatMsgItem.getChatEntity().getSenderId() == UserInfoManager.getInstance().getId()){
			values.put("local_uri", chatMsgItem.getChatEntity().getContent());
		}
		return values;
	}

	/**
	 * 构建待存入数据库的对象数据ContentValues对象
	 */
	public static ContentValues buildChatTextMessage2Values(TextMessage textMessage) {

		// Type and stored text both come from ChatDBUtils using the raw message data; unlike
		// insertTextMessage, send_status is fixed at 0 here.
		ContentValues values = new ContentValues();
		values.put("sender_id", textMessage.getSender_id());
		values.put("sender_name",  textMessage.getSender_name());
		values.put("receiver_id",  textMessage.getReceiver_id());
		values.put("receiver_name",  textMessage.getReceiver_name());
		values.put("time",
				textMessage.getSend_time()==0 ? SyncTimeManager.getServerTime() : textMessage.getSend_time());
		values.put("text_type",
				ChatDBUtils.changeTextType(textMessage.getData()));
		values.put("data", ChatDBUtils.changeData4Type(textMessage.getData()));
		values.put("message_id",  textMessage.getMessage_id().toString());
		values.put("read_status", 0);
		values.put("send_status", 0);

		return values;
	}

	/**
	 * 构建待存入数据库的对象数据ContentValues对象
	 */
	public static ContentValues buildChatFileMessage2Values(FileDownLoadMessage fileDownLoadMessage) {

		// The text type is derived from the file url, and file_send_length is set equal to the
		// file length rather than to a separate progress value.
		ContentValues values = new ContentValues();
		values.put("sender_id", fileDownLoadMessage.getSender_id());
		values.put("sender_name",  fileDownLoadMessage.getSender_name());
		values.put("receiver_id",  fileDownLoadMessage.getReceiver_id());
		values.put("receiver_name",  fileDownLoadMessage.getReceiver_name());
		values.put("time",
				fileDownLoadMessage.getSend_time()==0 ? SyncTimeManager.getServerTime() : fileDownLoadMessage.getSend_time());
		values.put("text_type",
				ChatDBUtils.chatMsgContent2ContentProviderType(fileDownLoadMessage.getURL()));
		values.put("data", fileDownLoadMessage.getURL());
		values.put("message_id",  fileDownLoadMessage.getMessage_id().toString());
		values.put("read_status", 0);
		values.put("send_status", 0);

		values.put("file_name", fileDownLoadMessage.getFileName());
		values.put("file_length", fileDownLoadMessage.getLength());
		values.put("file_send_length", fileDownLoadMessage.getLength());
		values.put("duration", fileDownLoadMessage.getDuration());
		if (fileDownLoadMessage.getSender_id() == UserInfoManager.getInstance().getId()){
			values.put("local_uri", fileDownLoadMessage.getURL());
		}
		return values;
	}
	
	
	/**
	 * 更改消息的发送状态
	 * @param messageId  消息的唯一id
	 * @param destSendStatus	出置的状态
	 */
	public static void updateChatMsgSendStatus(Context _context ,String messageId ,int destSendStatus ){
		// 修改消息状态
		ContentResolver resolver = _context.getContentResolver();
		// Only send_status changes; the message id is quote-escaped like the other id-based
		// updates.
		ContentValues values = new ContentValues();

		values.put("send_status",destSendStatus);
		StringBuffer where = new StringBuffer();
		where.append("message_id").append("=").append("'").append(String.valueOf(messageId).replace("'", "''")).append("'");
		// 执行修改
		resolver.update(CustomTextContentProvider.URI_SINGLE_CHAT, values, where.toString(), null);
	}

	/**
	 * 加载本地单聊聊天记录
	 * @param number 加载条目数
	 */
	public static List<ChatMsgItem> getLocalTextMessages(Context _context ,
														 long sender_id ,
														 long receiver_id,
														 int number) {

    	// Returns at most number messages plus their date labels, and null if the provider returns
    	// no cursor.
    	Logger.e(TAG, "--->UN getLocalTextMessages START!");
		List<ChatMsgItem>  chatMsgItemLinkedList = new LinkedList<ChatMsgItem>();
		ContentResolver resolver = _context.getContentResolver();
		String[] projection = new String[] {
											"sender_id",
											"sender_name",
											"receiver_id",
											"receiver_name",
											"data",
											"text_type",
											"read_status",
											"time",
											"file_name",
											"file_length",
											"file_send_length",
											"local_uri",
											"send_status",
											"duration",
											"message_id",
											};
		// 设置查询条件
		StringBuffer selection = new StringBuffer();
		// Matches the conversation in both directions; with sender 5 and receiver 9 this is
		// (receiver_id = 9 AND sender_id = 5) OR (receiver_id = 5 AND sender_id = 9).
		selection.append("(");
		selection.append("receiver_id").append(" = ").append(receiver_id);
		selection.append(" AND ");
		selection.append("sender_id").append(" = ").append(sender_id);
		selection.append(")");
		selection.append(" OR ");
		selection.append("(");
		selection.append("receiver_id").append(" = ").append(sender_id);
		selection.append(" AND ");
		selection.append("sender_id").append(" = ").append(receiver_id);
		selection.append(")");
		// 设置排序及其条目个数限制
		StringBuffer orderBy = new StringBuffer();
		// The row limit travels inside the sort-order string, giving "time desc limit N", so the
		// newest N rows come back first.
		orderBy.append("time").append(" desc").append(" limit ")
		.append(number);
		Cursor cursor = resolver.query(CustomTextContentProvider.URI_SINGLE_CHAT, projection, selection.toString(), null, orderBy.toString());
		//附加聊天时间标签
		if(cursor != null){
            //获取当前时间的零点时间
            Calendar curZeroTime = GeneralUtils.getTodayZeroTime();
            // Today's midnight in milliseconds is the reference formatterDataTime uses to build
            // each message's label text.
            long curZeroTimeLong = curZeroTime.getTime().getTime();	//获取零点long型值
			// Holds each label string already emitted; whether add succeeds decides between
			// inserting a new label and moving the existing one.
			Set<String> timeRecord = new HashSet<String>();
			ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();

			while(cursor.moveToNext()){
				ChatMsgItem chatMsgItem;

				ChatEntity chatEntity = new ChatEntity();
				chatEntity.setSenderId(cursor.getLong(0));
				chatEntity.setSenderName(cursor.getString(1));
				chatEntity.setReceiverId(cursor.getLong(2));
				chatEntity.setReceiverName(cursor.getString(3));
				chatEntity.setContent(cursor.getString(4));
				chatEntity.setTime(cursor.getLong(7));
				chatEntity.setFileName(cursor.getString(8));
				chatEntity.setFileSize(cursor.getLong(9));
				chatEntity.setFileSendLength(cursor.getLong(10));
				chatEntity.setLocalUri(cursor.getString(11));
				//合并阅读状态与发送状态
				chatEntity.setMsgStatus(GeneralUtils.changeState(chatEntity.getMsgStatus() , 0 , cursor.getInt(6) | cursor.getInt(12)));
				chatEntity.setDuration(cursor.getLong(13));
				chatEntity.setMessageId(cursor.getString(14));
				//查询本地消息是否被阅读，没有则修改数据库信息
				if ((chatEntity.getMsgStatus() & 4) == 0) {
					// Each row without bit 4 queues an update setting read_status to 4 by message
					// id; the writes happen later in one batch, not during the loop.
					ContentValues value = new ContentValues();
					value.put("read_status", 4);
					StringBuffer where = new StringBuffer();
					where.append("message_id").append(" = ").append("'" + String.valueOf(chatEntity.getMessageId()).replace("'", "''") + "'");
					operationList.add(ContentProviderOperation
							.newUpdate(CustomTextContentProvider.URI_SINGLE_CHAT)
							.withSelection(where.toString(),null)
							.withValues(value)
							.withYieldAllowed(true)
							.build());
				}

				int type = cursor.getInt(5);
				chatEntity.setTextType(type);
				// Column 0 is the sender id; together with the stored type it decides whether the
				// item shows as sent or received.
				long id = cursor.getLong(0);	//判断本地消息是接收方还是发送方
				chatMsgItem = new ChatMsgItem();
				chatMsgItem.setMsgType(ChatDBUtils.changeChatDBItem2ChatMessageItem(type, id));
				chatMsgItem.setChatEntity(chatEntity);
				// The cursor runs newest first, so inserting at the head leaves the finished list
				// oldest first.
				chatMsgItemLinkedList.add(0, chatMsgItem);

                long curMsgTime = chatEntity.getTime();
                //获取消息时间，拼接字符串返回
                String timeStr = GeneralUtils.formatterDataTime(curZeroTimeLong, curMsgTime);
                //返回true表明尚未存储需添加标签，返回false表明已存储需将标签移至本条消息之前
                boolean curStatus = timeRecord.add(timeStr);

                //判断返回的状态并录入时间消息
                if (curStatus) {
					// First message seen for a label: a type-12 item carrying the label text and
					// this message's time goes in front of it.
					ChatMsgItem timeChatMsgItem = new ChatMsgItem();
					ChatEntity timeChatEntity = new ChatEntity();

					timeChatMsgItem.setMsgType(12);
					timeChatEntity.setTime(curMsgTime);
					timeChatEntity.setContent(timeStr);
					timeChatMsgItem.setChatEntity(timeChatEntity);
					chatMsgItemLinkedList.add(0,timeChatMsgItem);
                } else {
					// Rows come sorted by time, so a date's rows run together and its label sits
					// right after the row just added, as in GroupChatSqlManager.
					ChatMsgItem timeChatMsgItem = chatMsgItemLinkedList.remove(1);
					timeChatMsgItem.getChatEntity().setTime(curMsgTime);
					chatMsgItemLinkedList.add(0,timeChatMsgItem);
                }
			}
			// The cursor is closed before any batch work starts, since only the collected
			// operations are needed from here on.
			cursor.close();
			// The session reset is added only when at least one read update was queued; the
			// session row is matched by session_id equal to receiver_id.
			if(operationList != null && operationList.size() != 0){
				//重置未读消息数目
				ContentValues value = new ContentValues();
				value.put("unread_msg_count", 0);
				value.put("unread_msg_count_local", 0);
				StringBuilder where = new StringBuilder();
				where.append("session_id").append(" = ").append(receiver_id);
				operationList.add(ContentProviderOperation
						.newUpdate(CustomTextContentProvider.URI_SESSIONS)
						.withSelection(where.toString(),null)
						.withValues(value)
						.withYieldAllowed(true)
						.build());
				// The operations go to Batch4DBThreadHelper with a WeakReference to the context,
				// and its success callback calls notifyChange on the sessions URI so observers
				// reload.
				Batch4DBThreadHelper batch4DBThreadHelper = new Batch4DBThreadHelper(new WeakReference<Context>(_context),
						operationList,
						CustomTextContentProvider.URI_SESSIONS,
						new Batch4DBThreadHelper.OnEventCallback() {
							@Override
							public void onSuccess(Context context) {
								ContentResolver resolver = context.getContentResolver();
								resolver.notifyChange(CustomTextContentProvider.URI_SESSIONS,null);
							}
						});
				// The list is returned right after start, without waiting, so the stored read
				// flags may still be unchanged when the caller receives it.
				batch4DBThreadHelper.start();
			}
			return chatMsgItemLinkedList;
		}else {
			// Callers must tell a null result (no cursor) apart from an empty list (no matching
			// messages).
			return null;
		}
	}
}
