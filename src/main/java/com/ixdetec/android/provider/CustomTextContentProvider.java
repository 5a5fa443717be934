/*
 * Exposes four SQLite tables from the database held by CustomDBHelper through content URIs:
 * single_chat maps to text_message, group_chat to group_message, group_info to group_info and
 * sessions to tb_session. Every operation resolves the URI through getType, picks the table, and
 * throws SQLException when nothing matches. Each call then asks the helper for a database, since
 * onCreate opens nothing. applyBatch wraps the standard batch in one transaction.
 */
package com.ixdetec.android.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.ixdetec.jcore.database.CustomDBHelper;
import com.ixdetec.jcore.utils.Logger;

import java.util.ArrayList;

/**
 * 用于对CustomDB进行操作的ContentProvider
 */
public class CustomTextContentProvider extends ContentProvider {

	private static final String TAG = CustomTextContentProvider.class
			.getSimpleName();
	public static final String AUTHORITY = "com.melinked.android.provider";
	private static final String URI_PREFIX = "content://";
	private static final String URI_SEPARATOR = "/";
	private static final String TYPE_SINGLE_CHAT = "single_chat";
	private static final String TYPE_GROUP_CHAT = "group_chat";
	private static final String TYPE_GROUP_INFO = "group_info";
	private static final String TYPE_SESSIONS = "sessions";
	/**
	 * These are the public URIs for the four tables; insert returns them with the new row id
	 * appended, but the matcher accepts only the bare paths.
	 */
	public static final Uri URI_SINGLE_CHAT = Uri.parse(URI_PREFIX + AUTHORITY
			+ URI_SEPARATOR + TYPE_SINGLE_CHAT);
	public static final Uri URI_GROUP_CHAT = Uri.parse(URI_PREFIX + AUTHORITY
			+ URI_SEPARATOR + TYPE_GROUP_CHAT);
	public static final Uri URI_GROUP_INFO = Uri.parse(URI_PREFIX + AUTHORITY
			+ URI_SEPARATOR + TYPE_GROUP_INFO);
	public static final Uri URI_SESSIONS = Uri.parse(URI_PREFIX + AUTHORITY
			+ URI_SEPARATOR + TYPE_SESSIONS);

	private static final int CODE_SINGLE_CHAT = 1;
	private static final int CODE_GROUP_CHAT = 2;
	private static final int CODE_GROUP_INFO = 3;
	private static final int CODE_SESSIONS = 4;

	/** 消息数据类型：文本 */
	public static final int DATA_TYPE_TEXT = 1;
	/** 消息数据类型：图片 */
	public static final int DATA_TYPE_IMG = 2;
	/** 消息数据类型：文件 */
	public static final int DATA_TYPE_FILE = 3;
	/** 消息数据类型：语音 */
	public static final int DATA_TYPE_VOICE = 4;
	/** 消息数据类型：视频文件 */
	public static final int DATA_TYPE_VIDEO_FILE = 5;
	/** 消息数据类型：视频通话 */
	public static final int DATA_TYPE_VIDEO_CALL = 6;
	/** 消息数据类型：语音通话 */
	public static final int DATA_TYPE_VOICE_CALL = 7;
	/** 消息数据类型：链接 */
	public static final int DATA_TYPE_LINK = 8;

	/**
	 * Only the four bare paths are registered, so a URI with an id appended, such as one returned
	 * by insert, gets NO_MATCH and every operation rejects it.
	 */
	private static UriMatcher mUriMacher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		mUriMacher.addURI(AUTHORITY, TYPE_SINGLE_CHAT, CODE_SINGLE_CHAT);
		mUriMacher.addURI(AUTHORITY, TYPE_GROUP_CHAT, CODE_GROUP_CHAT);
		mUriMacher.addURI(AUTHORITY, TYPE_GROUP_INFO, CODE_GROUP_INFO);
		mUriMacher.addURI(AUTHORITY, TYPE_SESSIONS, CODE_SESSIONS);
	}

	@Override
	public boolean onCreate() {
		// Nothing is opened here; each operation fetches the database from CustomDBHelper when it
		// runs.
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// Returns the path name itself rather than a MIME type, and null for an unknown URI; the
		// table-choosing branches in the other methods compare against these exact strings, and a
		// null falls into their else branch.
		String uriType = null;
		switch (mUriMacher.match(uri)) {
		case CODE_SINGLE_CHAT:
			uriType = TYPE_SINGLE_CHAT;
			break;
		case CODE_GROUP_CHAT:
			uriType = TYPE_GROUP_CHAT;
			break;
		case CODE_GROUP_INFO:
			uriType = TYPE_GROUP_INFO;
			break;
		case CODE_SESSIONS:
			uriType = TYPE_SESSIONS;
			break;
		}
		return uriType;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The type from getType decides both the target table and the builder used for the
		// returned row URI.
		String type = getType(uri);
		String tableName = null;
		Uri.Builder builder = null;

		if (TYPE_SINGLE_CHAT.equalsIgnoreCase(type)) {
			tableName = "text_message";
			builder = URI_SINGLE_CHAT.buildUpon();
		} else if (TYPE_GROUP_CHAT.equalsIgnoreCase(type)) {
			tableName = "group_message";
			builder = URI_GROUP_CHAT.buildUpon();
		} else if (TYPE_GROUP_INFO.equals(type)) {
			tableName = "group_info";
			builder = URI_GROUP_INFO.buildUpon();
		} else if (TYPE_SESSIONS.equals(type)) {
			tableName = "tb_session";
			builder = URI_SESSIONS.buildUpon();
		} else {
			throw new SQLException("Uri does not match " + uri);
		}

		SQLiteDatabase db = CustomDBHelper.getInstace().getDB()
				.getWritableDatabase();
		// 冲突时替换已有记录
		long rowId = db.insertWithOnConflict(tableName, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);

		// insertWithOnConflict returns -1 on error; a positive id, say 42 on single_chat, yields
		// URI_SINGLE_CHAT with /42 appended.
		if (rowId > 0) {
			return ContentUris.appendId(builder, rowId).build();
		}

		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String type = getType(uri);
		String tableName = null;
		Uri.Builder builder = null;

		if (TYPE_SINGLE_CHAT.equalsIgnoreCase(type)) {
			tableName = "text_message";
			builder = URI_SINGLE_CHAT.buildUpon();
		} else if (TYPE_GROUP_CHAT.equalsIgnoreCase(type)) {
			tableName = "group_message";
			builder = URI_GROUP_CHAT.buildUpon();
		} else if (TYPE_GROUP_INFO.equals(type)) {
			tableName = "group_info";
			builder = URI_GROUP_INFO.buildUpon();
		} else if (TYPE_SESSIONS.equals(type)) {
			tableName = "tb_session";
			builder = URI_SESSIONS.buildUpon();
		} else {
			throw new SQLException("Uri does not match " + uri);
		}

		SQLiteDatabase db = CustomDBHelper.getInstace().getDB()
				.getWritableDatabase();
		// Returns the number of rows removed, 0 when nothing matched; a null selection removes
		// every row of the table.
		int num = db.delete(tableName, selection, selectionArgs);
		if (num > 0) {
			Uri newUri = ContentUris.appendId(builder, num).build();
			return num;
		}

		return num;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		String type = getType(uri);
		String tableName = null;
		Uri.Builder builder = null;

		if (TYPE_SINGLE_CHAT.equalsIgnoreCase(type)) {
			tableName = "text_message";
			builder = URI_SINGLE_CHAT.buildUpon();
		} else if (TYPE_GROUP_CHAT.equalsIgnoreCase(type)) {
			tableName = "group_message";
			builder = URI_GROUP_CHAT.buildUpon();
		} else if (TYPE_GROUP_INFO.equalsIgnoreCase(type)) {
			tableName = "group_info";
			builder = URI_GROUP_INFO.buildUpon();
		} else if (TYPE_SESSIONS.equals(type)) {
			tableName = "tb_session";
			builder = URI_SESSIONS.buildUpon();
		} else {
			throw new SQLException("Uri does not match " + uri);
		}

		SQLiteDatabase db = CustomDBHelper.getInstace().getDB()
				.getWritableDatabase();
		// Returns the number of rows changed; a null selection updates every row of the table.
		return db.update(tableName, values, selection, selectionArgs);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Logger.i(TAG, "query Uri = " + uri);
		String type = getType(uri);
		String tableName = null;
		if (TYPE_SINGLE_CHAT.equalsIgnoreCase(type)) {
			tableName = "text_message";
		} else if (TYPE_GROUP_CHAT.equalsIgnoreCase(type)) {
			tableName = "group_message";
		} else if (TYPE_GROUP_INFO.equals(type)) {
			tableName = "group_info";
		} else if (TYPE_SESSIONS.equals(type)) {
			tableName = "tb_session";
		} else {
			throw new SQLException("Uri does not match " + uri);
		}

		Cursor c;
		// The selection and sort order go straight to SQLite with no grouping or having clause;
		// the caller owns and must close the returned cursor.
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		SQLiteDatabase db = CustomDBHelper.getInstace().getDB()
				.getReadableDatabase();
		qb.setTables(tableName);
		c = qb.query(db, projection, selection, selectionArgs, null, null,
				sortOrder);

		return c;
	}

	@Override
	public ContentProviderResult[] applyBatch(
			ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		SQLiteDatabase db = CustomDBHelper.getInstace().getDB()
				.getReadableDatabase();
		// super.applyBatch runs each operation through this provider's insert, update and delete,
		// and opening the transaction first lets those writes commit together when they share the
		// connection. If any operation throws, setTransactionSuccessful is skipped and
		// endTransaction in finally rolls the batch back.
		db.beginTransaction();
		try {
			ContentProviderResult[] result = super.applyBatch(operations);
			db.setTransactionSuccessful();
			return result;
		} finally {
			db.endTransaction();
		}
	}

}
