/*
 * Defines the group_info table, which maps a group id to a display name and header, and returns
 * its CREATE TABLE statement from getCreateTableSql.
 */
package com.ixdetec.jcore.database.table;

import android.provider.BaseColumns;

public class GroupInfoTalbe extends AbsBaseTable
{
    public static final String TABLE_NAME = "group_info";

    public interface Columns extends BaseColumns
    {

        /** 群id **/
        public static final String GROUP_ID = "group_id";

        /** 群名称 **/
        public static final String GROUP_NAME = "group_name";
        
        /** 群头像id **/
        public static final String GROUP_HEADER = "group_header";     
    }

    @Override
    protected String getTableName()
    {
        return TABLE_NAME;
    }

    @Override
    protected String getCreateTableSql()
    {
        StringBuffer sqlStatement = new StringBuffer();
        sqlStatement.append("CREATE TABLE ").append(GroupInfoTalbe.TABLE_NAME);
        sqlStatement.append(" (");

        // AUTOINCREMENT makes _id an alias of the rowid that never reuses a deleted id. group_id
        // is not unique, so one group can occupy several rows.
        sqlStatement.append(Columns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");

        sqlStatement.append(Columns.GROUP_ID).append(" LONG,");

        sqlStatement.append(Columns.GROUP_NAME).append(" TEXT,");

        sqlStatement.append(Columns.GROUP_HEADER).append(" TEXT");

        sqlStatement.append(");");
        return sqlStatement.toString();
    }
}
