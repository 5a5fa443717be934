/*
 * Defines the group_message table: its column-name constants and the CREATE TABLE statement it
 * returns from getCreateTableSql, with getTableName giving the name, as a subclass of
 * AbsBaseTable. Each row is one group chat message keyed by message_id. Optional translation and
 * file fields sit alongside the text.
 */
package com.ixdetec.jcore.database.table;

import android.provider.BaseColumns;

public class GroupChatTable extends AbsBaseTable
{
    public static final String TABLE_NAME = "group_message";

    /**
     * The statement below declares no _id column, so the _ID constant inherited from BaseColumns
     * names no column of this table.
     */
    public interface Columns extends BaseColumns
    {
        /** 群主id **/
        public static final String GROUP_OWNER_ID = "group_owner_id";

        /** 群id **/
        public static final String GROUP_ID = "group_id";

        /** message id**/
        public static final String MESSAGE_ID = "message_id";

        /** 发送者uid **/
        public static final String SENDER_ID = "sender_id";

        /** 发送者姓名 **/
        public static final String SENDER_NAME = "sender_name";

        /** 文本内容 **/
        public static final String DATA = "data";

        /** 翻译后文件的地址 **/
        public static final String TRANSLATE_URI = "translate_uri";

        /** 翻译后文件时长 **/
        public static final String TRANSLATE_URI_DURATION = "translate_duration";

        /** 翻译后的数据 **/
        public static final String TRANSLATE_DATA = "translate_data";

        /** 翻译后Sender ID **/
        public static final String TRANSLATE_SENDER_ID = "translate_sender_id";

        /** 翻译后SENDER NAME **/
        public static final String TRANSLATE_SENDER_NAME = "translate_sender_name";

        /** 类型 normal:normal file: 1,2**/
        public static final String TEXT_TYPE = "text_type";

        /** 读取状态 0：未读1：已读 **/
        public static final String READ_STATUS = "read_status";

        /** 发送状态 未发送=0, 发送失败=1,发送成功=2 **/
        public static final String SEND_STATUS = "send_status";

        /** 时间 **/
        public static final String TIME = "time";

        /** 文件本地存储路径地址 **/
        public static final String LOCAL_URI = "local_uri";

        /** 文件名 **/
        public static final String FILE_NAME = "file_name";

        /** 文件长度  一行代码Long.parseLong()取出来**/
        public static final String FILE_LENGTH = "file_length";

        /** 文件发送长度 一行代码Long.parseLong()取出来**/
        public static final String FILE_SEND_LENGTH = "file_send_length";

        /** 文件时长**/
        public static final String FILE_DURATION = "duration";
    }

    @Override
    protected String getTableName()
    {
        return TABLE_NAME;
    }

    @Override
    protected String getCreateTableSql()
    {
        // Column order here differs from the Columns declarations, which matters only when a
        // SELECT * result is read by position.
        StringBuffer sqlStatement = new StringBuffer();

        //字段名，字段类型，PRIMARY KEY：主键;NOT NULL：非空；DEFAULT ：默认值；

        sqlStatement.append("CREATE TABLE ").append(GroupChatTable.TABLE_NAME);
        sqlStatement.append(" (");
        // LONG is not a SQLite type name, so by SQLite's affinity rules these columns get NUMERIC
        // affinity. A numeric string such as '123' is stored as the integer 123.
        sqlStatement.append(Columns.GROUP_ID).append(" LONG,");
        // SQLite does not enforce the 36 in VARCHAR(36), and the column has TEXT affinity. As
        // primary key it allows one row per message_id, so a plain insert of a repeated id fails.
        sqlStatement.append(Columns.MESSAGE_ID).append(" VARCHAR(36) PRIMARY KEY,");
        sqlStatement.append(Columns.SENDER_ID).append(" LONG,");
        sqlStatement.append(Columns.SENDER_NAME).append(" TEXT,");
        sqlStatement.append(Columns.DATA).append(" TEXT,");

        sqlStatement.append(Columns.TRANSLATE_URI).append(" TEXT,");
        sqlStatement.append(Columns.TRANSLATE_URI_DURATION).append(" LONG,");
        sqlStatement.append(Columns.TRANSLATE_DATA).append(" TEXT,");
        sqlStatement.append(Columns.TRANSLATE_SENDER_ID).append(" LONG,");
        sqlStatement.append(Columns.TRANSLATE_SENDER_NAME).append(" TEXT,");

        // Rows inserted without these columns get text_type 1, read_status 0 and send_status 0. An
        // explicit NULL violates NOT NULL and the insert fails.
        sqlStatement.append(Columns.TEXT_TYPE).append(" INTEGER not null default 1,");
        sqlStatement.append(Columns.READ_STATUS).append(" INTEGER not null default 0,");
        sqlStatement.append(Columns.SEND_STATUS).append(" INTEGER not null default 0,");
        sqlStatement.append(Columns.TIME).append(" LONG,");

        sqlStatement.append(Columns.GROUP_OWNER_ID).append(" LONG,");

        sqlStatement.append(Columns.LOCAL_URI).append(" TEXT,");
        sqlStatement.append(Columns.FILE_NAME).append(" TEXT,");
        // Unlike SingleChatTable, where these two columns are LONG, file lengths here are TEXT, so
        // 1024 is stored as the text '1024'.
        sqlStatement.append(Columns.FILE_LENGTH).append(" TEXT,");
        sqlStatement.append(Columns.FILE_SEND_LENGTH).append(" TEXT,");
        // The last column ends without a comma so that the statement closes with ")". A column
        // appended after it needs a comma added here.
        sqlStatement.append(Columns.FILE_DURATION).append(" LONG not null default 0");
        sqlStatement.append(");");
        return sqlStatement.toString();
    }
}
