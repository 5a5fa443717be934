/*
 * Keeps one lazily created instance that owns the current user's DatabaseHelper. It opens the
 * helper only while a user is logged in and closes or replaces it around login and logout. initDB
 * must run first, because userlogin and getDB build the helper from the stored context.
 */
package com.ixdetec.jcore.database;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixdetec.jcore.manager.UserInfoManager;

import java.lang.ref.WeakReference;

public class CustomDBHelper
{
    public static CustomDBHelper mCustomDBHelper = null;

    private DatabaseHelper mDatabaseHelper;

    private WeakReference<Context> mContext;

    public static CustomDBHelper getInstace()
    {
        if (mCustomDBHelper == null)
        {
            mCustomDBHelper = new CustomDBHelper();
        }
        return mCustomDBHelper;
    }

    public void initDB(Context context)
    {
        // The context is held weakly, so mContext.get() returns null once the context is
        // collected.
        mContext = new WeakReference<Context>(context);

        if (UserInfoManager.getInstance().isLoginStatus())
        {
            mDatabaseHelper = new DatabaseHelper(context);
        }
    }

    public void unInit(Context context)
    {
        if (mDatabaseHelper != null)
        {
            mDatabaseHelper.close();
        }
        mDatabaseHelper = null;
    }

    public void userlogin()
    {
        if (mDatabaseHelper != null)
        {
            mDatabaseHelper.close();
        }
        // A fresh helper is needed because DatabaseHelper reads the user id for its file name only
        // when it is constructed.
        mDatabaseHelper = new DatabaseHelper(mContext.get());
    }

    public void userLogout()
    {
        if (mDatabaseHelper != null)
        {
            mDatabaseHelper.close();
        }
        mDatabaseHelper = null;
    }

    public SQLiteOpenHelper getDB()
    {
        if (mDatabaseHelper == null)
        {
            mDatabaseHelper = new DatabaseHelper(mContext.get());
        }

        return mDatabaseHelper;
    }
}
