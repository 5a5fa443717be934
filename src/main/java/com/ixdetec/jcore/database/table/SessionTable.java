/*
 * Defines tb_session, the conversation list, with one row per conversation holding its last
 * message summary and unread counts. session_type holds TYPE_SINGLE_CHAT (1) or TYPE_GROUP_CHAT
 * (2). getCreateTableSql returns the statement that builds the table.
 */
package com.ixdetec.jcore.database.table;

import android.provider.BaseColumns;

/**
 * SESSION_TYPE  ,   SESSION_ID  , SESSION_NAME   ,        LAST_SENDER_ID,    LAST_SENDER_NAME, LAST_MSG_ID, LAST_MSG_DATA,   LAST_MSG_TIME, UNREAD_COUNT
 * 群聊/一对一       会话的ID      会话的NAME            最新消息的用户ID        发送者的NAME     消息ID,         消息内容,       时间戳          未读消息的数量
 * 
 *
 */
public class SessionTable extends AbsBaseTable
{
    /** 群聊 **/
    public static final int TYPE_GROUP_CHAT = 2;

    /** 一对一聊天 **/
    public static final int TYPE_SINGLE_CHAT = 1;

    public static final String TABLE_NAME = "tb_session";

    public SessionTable()
    {
        super();
    }

    public interface Columns extends BaseColumns
    {
        /** 会话类型:群聊/一对一 **/
        public static final String SESSION_TYPE = "session_type";

        /** 会话的ID **/
        public static final String SESSION_ID = "session_id";

        /** 会话的NAME **/
        public static final String SESSION_NAME = "session_name";

        /** 会话头像ID **/
        public static final String SESSION_HEADER = "session_header";

        /** 最新消息的用户ID **/
        public static final String LAST_SENDER_ID = "last_sender_id";

        /** 最新消息的用户NAME **/
        public static final String LAST_SENDER_NAME = "last_sender_name";

        /** 最新消息的ID **/
        public static final String LAST_MSG_ID = "last_msg_id";

        /** 最新消息的内容 data的内容 或者 引导语**/
        public static final String LAST_MSG_DATA = "last_msg_data";

        /** 最新消息的时间戳 **/
        public static final String LAST_MSG_TIME = "last_msg_time";

        /** 未读消息的数量 **/
        public static final String UNREAD_MSG_COUNT = "unread_msg_count";

        /** 未读消息的数量NTM本身 **/
        public static final String UNREAD_MSG_COUNT_LOCAL = "unread_msg_count_local";
    }

    @Override
    protected String getTableName()
    {
        return TABLE_NAME;
    }

    @Override
    protected String getCreateTableSql()
    {
        //字段名，字段类型，PRIMARY KEY：主键；

        StringBuffer sqlStatement = new StringBuffer();

        sqlStatement.append("CREATE TABLE ").append(SessionTable.TABLE_NAME);
        sqlStatement.append(" (");
        // INT gives INTEGER affinity, unlike the LONG columns, which get NUMERIC.
        sqlStatement.append(Columns.SESSION_TYPE).append(" INT,");
        // The key is session_id alone, so a group session and a one-to-one session with the same
        // id cannot both be stored. Because the type is LONG rather than INTEGER, the key is not a
        // rowid alias, and the table keeps a separate hidden rowid.
        sqlStatement.append(Columns.SESSION_ID).append(" LONG PRIMARY KEY,");
        sqlStatement.append(Columns.SESSION_NAME).append(" TEXT,");
        sqlStatement.append(Columns.SESSION_HEADER).append(" TEXT,");
        sqlStatement.append(Columns.LAST_SENDER_ID).append(" LONG,");
        sqlStatement.append(Columns.LAST_SENDER_NAME).append(" TEXT,");
        // This has the same width as message_id in the chat tables, so it can hold any of their
        // keys. SQLite does not enforce the length.
        sqlStatement.append(Columns.LAST_MSG_ID).append(" VARCHAR(36),");
        sqlStatement.append(Columns.LAST_MSG_DATA).append(" TEXT,");
        sqlStatement.append(Columns.LAST_MSG_TIME).append(" LONG,");
        // The counts have no default, so a row inserted without them reads back NULL rather than
        // 0.
        sqlStatement.append(Columns.UNREAD_MSG_COUNT).append(" INT,");
        sqlStatement.append(Columns.UNREAD_MSG_COUNT_LOCAL).append(" INT");
        sqlStatement.append(");");

        return sqlStatement.toString();
    }


}
