/*
 * Wraps one SharedPreferences file in a lazily created, process-wide singleton. init must run once
 * with a Context before any read or write. Until then, each accessor goes through checkInit, logs
 * an error and returns the default or false. Reads go through getAll, so a key stored as one type
 * can be read as another. Writes use commit, so they finish before returning and report whether
 * they succeeded.
 */
package com.ixdetec.jcore.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 封装，进程内单例。使用前先调用 init(Context)。
 */
public class PreferenceTools {

    private static final String TAG = "PreferenceTools";
    /** 配置文件名 */
    private static final String PREFERENCES_NAME = "jcore_preferences";

    private static PreferenceTools mPreferenceTools;
    private SharedPreferences mPreferences;

    private PreferenceTools() {
    }

    public static synchronized PreferenceTools getInstance() {
        if (mPreferenceTools == null) {
            mPreferenceTools = new PreferenceTools();
        }
        return mPreferenceTools;
    }

    /**
     * 初始化，使用 Application Context 打开配置文件
     */
    public void init(Context context) {
        // The application context is used when available; the fallback keeps the passed context if
        // getApplicationContext returns null.
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }
        mPreferences = appContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private boolean checkInit() {
        if (mPreferences == null) {
            Logger.e(TAG, "--->PreferenceTools used before init!");
            return false;
        }
        return true;
    }

    /**
     * 读取字符串，未保存时返回 defValue。以数字保存的值转成字符串返回。
     */
    public String readPreferences(String key, String defValue) {
        if (!checkInit()) {
            return defValue;
        }
        // getAll returns values of any stored type, so an int saved with the int writer reads here
        // as, say, "42".
        Object value = mPreferences.getAll().get(key);
        if (value == null) {
            return defValue;
        }
        return String.valueOf(value);
    }

    /**
     * 读取整数，未保存时返回 defValue。以字符串保存的数字（如 "3.0"）按数值解析并取整，无法解析时返回 defValue。
     */
    public int readPreferences(String key, int defValue) {
        if (!checkInit()) {
            return defValue;
        }
        Object value = mPreferences.getAll().get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                // For example, "7" parses directly. " 3.0 " fails parseInt, then parseFloat gives
                // 3.0 and the cast truncates it to 3. "abc" fails both parses and returns
                // defValue.
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                try {
                    return (int) Float.parseFloat(((String) value).trim());
                } catch (NumberFormatException e2) {
                    return defValue;
                }
            }
        }
        // A missing key (null) and other stored types such as Boolean end here.
        return defValue;
    }

    /**
     * 保存字符串；value 为 null 时删除该项
     */
    public boolean writePreferences(String key, String value) {
        if (!checkInit()) {
            return false;
        }
        if (value == null) {
            // Removing the entry instead of storing null means later reads return the caller's
            // default.
            return mPreferences.edit().remove(key).commit();
        }
        return mPreferences.edit().putString(key, value).commit();
    }

    public boolean writePreferences(String key, int value) {
        if (!checkInit()) {
            return false;
        }
        return mPreferences.edit().putInt(key, value).commit();
    }

    /**
     * 删除一项
     */
    public boolean deletePreferences(String key) {
        if (!checkInit()) {
            return false;
        }
        return mPreferences.edit().remove(key).commit();
    }
}
