/*
 * Opens one SQLite file per user and creates the single-chat, group-chat and session tables in it
 * the first time that file is created. Each table object supplies its own schema and is handed the
 * database through createTable.
 */
package com.ixdetec.jcore.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixdetec.jcore.database.table.GroupChatTable;
import com.ixdetec.jcore.database.table.SessionTable;
import com.ixdetec.jcore.database.table.SingleChatTable;
import com.ixdetec.jcore.manager.UserInfoManager;
import com.ixdetec.jcore.utils.Logger;

public class DatabaseHelper extends SQLiteOpenHelper
{

    private static final int DATABASE_VERSION = 1; // 数据库版本
    private static final String DATABASE_NAME = "MelinkChatRecord"; // 数据库名

    private static final String TAG = "DatabaseHelper";

    public DatabaseHelper(Context context)
    {
        // The file name is fixed here at construction, and the null factory selects the default
        // cursor factory.
        super(context, buildUserDB(), null, DATABASE_VERSION);
    }

    private static String buildUserDB()
    {
        // For user id 42 this yields MelinkChatRecord_42.db, so each logged-in user gets a
        // separate file.
        StringBuffer sb = new StringBuffer(DATABASE_NAME).append("_").append(UserInfoManager.getInstance().getId()).append(".db");

        return sb.toString();
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        Logger.i(TAG, "onCreate SQLiteDatabase = " + db);
        // SQLiteOpenHelper calls onCreate only when the file has no schema yet, so tables added
        // here reach new files only.
        createSingleChatMsgTable(db);
        createGroupChatMsgTable(db);
        createSessionTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        Logger.i(TAG, "onUpgrade newVersion = " + newVersion + " oldVersion = " + oldVersion);
        // With only a default branch, an upgrade changes no table, so existing files keep their
        // version-1 schema even if DATABASE_VERSION is raised.
        switch (oldVersion)
        {
            default:
                break;
        }
    }

    /**
     * 创建一对一会话消息存储table
     * 
     * @param db
     */
    private void createSingleChatMsgTable(SQLiteDatabase db)
    {
        // 创建 text_message tables
        Logger.i(TAG, "createSingleChatMsgTable SQLiteDatabase = " + db);

        SingleChatTable singleMsgTable = new SingleChatTable();
        singleMsgTable.createTable(db);

    }

    /**
     * 创建群聊会话消息存储table
     * 
     * @param db
     */
    private void createGroupChatMsgTable(SQLiteDatabase db)
    {
        // 创建 group_message tables
        Logger.i(TAG, "createGroupChatMsgTable SQLiteDatabase = " + db);

        GroupChatTable groupChatTable = new GroupChatTable();
        groupChatTable.createTable(db);
    }

    /**
     * 创建会话列表table记录
     * 
     * @param db
     */
    private void createSessionTable(SQLiteDatabase db)
    {
        SessionTable table = new SessionTable();
        table.createTable(db);
    }
}
