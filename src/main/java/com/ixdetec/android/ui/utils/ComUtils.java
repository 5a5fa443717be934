/*
 * Static helpers for time and click handling: the default time zone's offset in minutes, the
 * current local time as a millisecond-precision string, the current Unix time in seconds, and a
 * two-second guard against repeated clicks whose last accepted click time is kept in one static
 * field shared by all callers.
 */
package com.ixdetec.android.ui.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ComUtils {
	
	private static final String LOCALE_CODE_CHINESE = "1";
	private static final String LOCALE_CODE_ENGLISH = "2";
	private static final String LOCALE_CODE_UNSUPPORTED = "-1";
	private static String sLOCALE_CODE_CURRENT = LOCALE_CODE_UNSUPPORTED;

	/**
	 * 解析默认时区的短名称（如 GMT+08:00），返回偏移的分钟数
	 */
	public static  int getTimeZone() {
		int time_zone = 0;
		String nameOfTimeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);

		// The code looks for a plus sign first, then a minus. For "GMT+08:00" the text after the
		// sign splits into "08" and "00", giving 8*60+0 = 480, and "GMT-05:30" gives -330. When
		// there is no sign, the offset stays 0.
		int indexOfPlus = nameOfTimeZone.indexOf("+");
		if (indexOfPlus < 0) {
			indexOfPlus = nameOfTimeZone.indexOf("-");
		}
		if (indexOfPlus >= 0) {
			String[] temp = nameOfTimeZone.substring(indexOfPlus + 1).split(":");
			int hour = 0;
			int minute = 0;
			for (int i = 0; i < temp.length; i++) {
				// Only the first two characters of the hour part are read as hours.
				if (i == 0 && temp[0] != null)
					hour = Integer.valueOf(temp[0].substring(0, 2));
				if (i == 1 && temp[1] != null)
					minute = Integer.valueOf(temp[1]);
			}
			time_zone = hour * 60 + minute;
			if (nameOfTimeZone.charAt(indexOfPlus) == '-')
				time_zone = -time_zone;
		}
		return time_zone;
	}

	@SuppressLint("SimpleDateFormat")
	public static String getTime() {
		SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		String cur_date = dateformat1.format(new Date(System.currentTimeMillis()));// 当前时间
		try {
			Date parse = dateformat1.parse(cur_date);
			long time = parse.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return cur_date;
	}

	public static long adaptiveIds(long id) {
		return id;
	}

	public static long reAdaptiveIds(long id) {
		return id;
	}

	/**
	 * Returns true when less than 2000 ms have passed since the last accepted click. Only a false
	 * result moves lastClickTime, so a burst of clicks is measured from its first click. The first
	 * call (lastClickTime is 0) and a clock that went back both give false.
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if ( 0 < timeD && timeD < 2000) {   
		    return true;   
		}
		lastClickTime = time;   
		return false;   
    }
	
	private static long lastClickTime; 
	
	public static long getTimeStamp(){
		return System.currentTimeMillis()/1000;
	}
	
}
