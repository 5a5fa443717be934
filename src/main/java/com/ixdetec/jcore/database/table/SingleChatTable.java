/*
 * Defines the text_message table for one-to-one chat messages, with one row per message_id holding
 * sender, receiver, text, status flags and file transfer fields. It returns its CREATE TABLE
 * statement from getCreateTableSql.
 */
package com.ixdetec.jcore.database.table;

import android.provider.BaseColumns;

public class SingleChatTable extends AbsBaseTable
{
    public static final String TABLE_NAME = "text_message";

    /**
     * The statement declares no _id column, so the inherited _ID constant names no column of this
     * table.
     */
    public interface Columns extends BaseColumns
    {

        /** 发送者uid **/
        public static final String SENDER_ID = "sender_id";

        /** 发送者姓名 **/
        public static final String SENDER_NAME = "sender_name";

        /** 接收者id **/
        public static final String RECEIVER_ID = "receiver_id";

        /** 接收者姓名 **/
        public static final String RECEIVER_NAME = "receiver_name";

        /** 消息ID **/
        public static final String MESSAGE_ID = "message_id";

        /** 文本内容 **/
        public static final String DATA = "data";

        /** 类型 normal:normal file:text,picture,gif,videp,voice 1,2,3,4,5,6**/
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
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE ").append(SingleChatTable.TABLE_NAME);
        sb.append("(");
        sb.append(Columns.SENDER_ID).append(" LONG,"); //L
        sb.append(Columns.SENDER_NAME).append(" TEXT,"); //S

        sb.append(Columns.RECEIVER_ID).append(" LONG,");
        sb.append(Columns.RECEIVER_NAME).append(" TEXT,");

        sb.append(Columns.DATA).append(" TEXT,"); //S

        // Missing values default to text_type 1, read_status 0 and send_status 0, so a new row
        // starts as unread and unsent. NOT NULL makes an explicit NULL fail the insert.
        sb.append(Columns.TEXT_TYPE).append(" INTEGER NOT NULL DEFAULT 1,"); //I
        sb.append(Columns.READ_STATUS).append(" INTEGER NOT NULL DEFAULT 0,"); //I
        sb.append(Columns.SEND_STATUS).append(" INTEGER NOT NULL DEFAULT 0,"); //I

        //uri
        sb.append(Columns.LOCAL_URI).append(" TEXT,");
        sb.append(Columns.FILE_NAME).append(" TEXT,");
        // LONG gives NUMERIC affinity, so a length inserted as the string '2048' is stored as the
        // integer 2048, unlike the TEXT length columns of GroupChatTable.
        sb.append(Columns.FILE_LENGTH).append(" LONG,");
        sb.append(Columns.FILE_SEND_LENGTH).append(" LONG,");

        sb.append(Columns.TIME).append(" LONG,"); //L

        // This is a primary key with TEXT affinity, so a second insert with the same message_id
        // conflicts. SQLite does not check the 36.
        sb.append(Columns.MESSAGE_ID).append(" VARCHAR(36) PRIMARY KEY,"); //S
        // Duration defaults to 0 for messages without media. As the last column, it closes the
        // list with no trailing comma.
        sb.append(Columns.FILE_DURATION).append(" LONG not null default 0"); //L
        sb.append(");");

        return sb.toString();
    }
}
