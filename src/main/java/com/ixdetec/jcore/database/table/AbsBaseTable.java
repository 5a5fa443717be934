package com.ixdetec.jcore.database.table;

import android.database.sqlite.SQLiteDatabase;

import com.ixdetec.jcore.utils.Logger;

/**
 * Base of the chat database tables. A table names itself and gives its CREATE statement;
 * DatabaseHelper.onCreate then calls createTable for each one.
 */
public abstract class AbsBaseTable
{
    private static final String TAG = "AbsBaseTable";

    public AbsBaseTable()
    {
    }

    /**
     * @return the table name used in SQL and by the provider
     */
    protected abstract String getTableName();

    /**
     * @return the full "CREATE TABLE ..." statement of this table
     */
    protected abstract String getCreateTableSql();

    /**
     * Creates this table in db. Runs inside SQLiteOpenHelper.onCreate, so an error propagates
     * and the database creation is rolled back.
     */
    public void createTable(SQLiteDatabase db)
    {
        String sql = getCreateTableSql();
        Logger.i(TAG, "createTable " + getTableName() + " : " + sql);
        db.execSQL(sql);
    }
}
