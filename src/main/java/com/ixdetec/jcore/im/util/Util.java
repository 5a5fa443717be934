/*
 * Reads and writes one-to-one chat rows through the content provider at its single-chat URI, and
 * reports the top running activity. insertTextMessage stores a message with a timestamp. Stored
 * rows are read back either as a two-way conversation between two ids or as a list of distinct
 * partners seen in the rows. Each query copies cursor columns into beans by position, so the
 * projection order must match the indexes read from the cursor.
 */
package com.ixdetec.jcore.im.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.ixdetec.android.provider.CustomTextContentProvider;
import com.ixdetec.jcore.im.bean.TextMessage;
import com.ixdetec.jcore.im.bean.TextMsgUser;

import java.util.ArrayList;
import java.util.List;

public class Util {
	
	private final static String TAG = "Util";
	
	public static List<TextMessage> getLocalTextMessages(Context c,
			long sender_id, long receiver_id, String order) {
		List<TextMessage> messageList = new ArrayList<TextMessage>();
		ContentResolver resolver = c.getContentResolver();
		String[] projection = new String[] { "sender_id",
				"sender_name", "receiver_id",
				"receiver_name", "data" };
		// AND binds tighter than OR, so this matches rows sent either way between the two ids; for
		// ids 5 and 9 it keeps both 5→9 and 9→5 rows.
		String selection = "receiver_id" + " = " + receiver_id
				+ " AND " + "sender_id" + " = " + sender_id
				+ " OR " + "receiver_id" + " = " + sender_id
				+ " AND " + "sender_id" + " = " + receiver_id;
		Cursor cursor = resolver.query(CustomTextContentProvider.URI_SINGLE_CHAT, projection, selection,
				null, order);
		Log.i(TAG, "getLocalTextMessages  count：" + cursor.getCount());
		while (cursor.moveToNext()) {
			TextMessage msg = new TextMessage();
			// Columns are read by index into the projection above: 0 sender_id, 1 sender_name, 2
			// receiver_id, 3 receiver_name, 4 data.
			msg.setSender_id(cursor.getInt(0));
			msg.setSender_name(cursor.getString(1));
			msg.setReceiver_id(cursor.getInt(2));
			msg.setReceiver_name(cursor.getString(3));
			msg.setData(cursor.getString(4));
			Log.i(TAG, "getLocalTextMessages msg:" + msg);
			messageList.add(msg);
		}
		cursor.close();
		return messageList;
	}

	public static void insertTextMessage(Context c, long sender_id,
			String sender_name, long receiver_id, String receiver_name,
			String data) {
		ContentValues values = new ContentValues();
		values.put("sender_id", sender_id);
		values.put("sender_name", sender_name);
		values.put("receiver_id", receiver_id);
		values.put("receiver_name", receiver_name);
		values.put("data", data);
		// The insert time is taken here when the row is written, not supplied by the caller.
		values.put("time", System.currentTimeMillis());
		ContentResolver resolver = c.getContentResolver();
		resolver.insert(CustomTextContentProvider.URI_SINGLE_CHAT, values);
	}

	public static String getTopActivity(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
		if (null != runningTaskInfos && !runningTaskInfos.isEmpty()) {
			// Gives the component name string of the top activity of the first task returned, or
			// null when the list is null or empty.
			return (runningTaskInfos.get(0).topActivity).toString();
		} else {
			return null;
		}
	}

	public static List<TextMsgUser> getLastChat(Context context, int user_id) {
		List<TextMsgUser> messageList = new ArrayList<TextMsgUser>();
		ContentResolver resolver = context.getContentResolver();
		String[] projection = new String[] { "sender_id",
				"sender_name", "receiver_id",
				"receiver_name", "data" };
		Cursor cursor = resolver.query(CustomTextContentProvider.URI_SINGLE_CHAT, projection, null, null,
				"DESC");
		while (cursor.moveToNext()) {
			TextMsgUser msg = new TextMsgUser();
			long sender_id = cursor.getLong(0);
			// Rows the given user sent are skipped, so only other senders become chat partners.
			if (sender_id != user_id) {
				msg.setId(sender_id);
				msg.setName(cursor.getString(1));
				msg.setData(cursor.getString(4));
				// Duplicates are dropped through TextMsgUser's equals, so the first row seen for
				// each partner wins, in cursor order.
				if (!messageList.contains(msg)) {
					messageList.add(msg);
				}
			}
			Log.i(TAG, "getLastChatUserId msg:" + msg);
		}
		cursor.close();
		return messageList;
	}

}
