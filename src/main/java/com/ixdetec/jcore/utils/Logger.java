package com.ixdetec.jcore.utils;

import android.util.Log;

/**
 * 日志工具类，统一通过 android.util.Log 输出。
 * 不带 tag 的调用使用默认 tag；info 级别只有在 isPrintTagInInfo 为 true 时才使用调用方的 tag，
 * 否则所有 info 日志都归到默认 tag 下。
 */
public class Logger {

    /** 默认日志 tag */
    private static final String DEFAULT_TAG = "jcore";

    /** info 日志是否使用调用方传入的 tag */
    public static boolean isPrintTagInInfo = true;

    public static void d(String msg) {
        Log.d(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag == null ? DEFAULT_TAG : tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(isPrintTagInInfo && tag != null ? tag : DEFAULT_TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag == null ? DEFAULT_TAG : tag, String.valueOf(msg));
    }
}
