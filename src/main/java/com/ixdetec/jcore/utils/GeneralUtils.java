/*
 * Small static helpers with no shared state. getTodayZeroTime and formatterDataTime work as a pair
 * to label message times: the caller takes today's midnight once, then passes its millisecond
 * value with each message time. changeState edits bit flags, and the id methods pass their value
 * through unchanged.
 */
package com.ixdetec.jcore.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 通用工具类：语言编码、IM 编号适配、时间标签、状态位合并
 */
public class GeneralUtils {

    /** 服务端语言编码，与字典版本串的键一致：zh=1, en=2, fr=3, es=4, ru=5 */
    private static final String LOCALE_CODE_CHINESE = "1";
    private static final String LOCALE_CODE_ENGLISH = "2";
    private static final String LOCALE_CODE_FRENCH = "3";
    private static final String LOCALE_CODE_SPANISH = "4";
    private static final String LOCALE_CODE_RUSSIAN = "5";
    private static final String LOCALE_CODE_UNSUPPORTED = "-1";

    /**
     * 86,400,000 ms, so formatterDataTime treats the range from midnight up to but not including
     * the next midnight as today.
     */
    private static final long ONE_DAY = 24L * 60 * 60 * 1000;

    /**
     * 当前系统语言对应的服务端语言编码（请求参数 table_name_replace 及 language cookie）。
     * 不支持的语言返回 "-1"。
     */
    public static String getLocaleCode() {
        // Only the language part is compared, so every Chinese locale gives "1", and a language
        // such as "de" falls through to "-1".
        String language = Locale.getDefault().getLanguage();
        if ("zh".equals(language)) {
            return LOCALE_CODE_CHINESE;
        } else if ("en".equals(language)) {
            return LOCALE_CODE_ENGLISH;
        } else if ("fr".equals(language)) {
            return LOCALE_CODE_FRENCH;
        } else if ("es".equals(language)) {
            return LOCALE_CODE_SPANISH;
        } else if ("ru".equals(language)) {
            return LOCALE_CODE_RUSSIAN;
        }
        return LOCALE_CODE_UNSUPPORTED;
    }

    /**
     * 发送前的编号适配，目前服务端与本地编号一致，原样返回
     */
    public static long adaptiveIds(long id) {
        return id;
    }

    /**
     * 接收后的编号还原，与 adaptiveIds 互逆
     */
    public static long reAdaptiveIds(long id) {
        return id;
    }

    /**
     * 今天零点（本地时区）
     */
    public static Calendar getTodayZeroTime() {
        // Starts from the current moment in the default time zone and clears only the time-of-day
        // fields, so the date stays today's.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * 消息时间标签：今天的消息显示 "HH:mm"，今年更早的显示 "MM-dd"，往年的显示 "yyyy-MM-dd"。
     * 相同的标签表示同一时间段，聊天记录按此去重插入时间标签。
     *
     * @param todayZeroTime 今天零点的毫秒值
     * @param msgTime       消息时间的毫秒值
     */
    public static String formatterDataTime(long todayZeroTime, long msgTime) {
        String pattern;
        // For example, with midnight T, a message at T + 9.5 h formats as "09:30", while one at T
        // − 1 h is yesterday and goes to the year check.
        if (msgTime >= todayZeroTime && msgTime < todayZeroTime + ONE_DAY) {
            pattern = "HH:mm";
        } else {
            Calendar today = Calendar.getInstance();
            today.setTimeInMillis(todayZeroTime);
            Calendar msg = Calendar.getInstance();
            msg.setTimeInMillis(msgTime);
            if (today.get(Calendar.YEAR) == msg.get(Calendar.YEAR)) {
                pattern = "MM-dd";
            } else {
                pattern = "yyyy-MM-dd";
            }
        }
        // Every message from one earlier day of this year gets the same "MM-dd" label, which is
        // what lets equal labels mark one period.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(msgTime));
    }

    /**
     * 状态位修改：先清除 clearBits 中的位，再置上 setBits 中的位
     *
     * @param state     原状态
     * @param clearBits 需要清除的位
     * @param setBits   需要置上的位
     */
    public static int changeState(int state, int clearBits, int setBits) {
        // Bits are cleared first, so a bit in both masks ends up set: state 0b1011, clearBits
        // 0b0011 and setBits 0b0001 give 0b1000 | 0b0001 = 0b1001.
        return (state & ~clearBits) | setBits;
    }
}
