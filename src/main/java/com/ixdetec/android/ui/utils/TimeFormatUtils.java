package com.ixdetec.android.ui.utils;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 时间显示格式工具
 */
public class TimeFormatUtils {

	/** 经历时间的显示格式，DatePickActivity按同样的格式解析 */
	private static final String EXPERIENCE_DATE_PATTERN = "yyyy/MM";

	/** 以年、月开头的日期，如 2014/03、2014-3、2014-03-01 00:00:00、2014.03、2014年3月 */
	private static final Pattern YEAR_MONTH_PATTERN = Pattern.compile("^(\\d{4})\\s*[-/.年]\\s*(\\d{1,2})(?!\\d).*$");

	/** 纯数字的时间戳（秒或毫秒） */
	private static final Pattern TIMESTAMP_PATTERN = Pattern.compile("^\\d{9,13}$");

	/**
	 * 把教育、工作经历的时间转成"yyyy/MM"显示。
	 * 已经是"yyyy/MM"的原样返回；null或空串返回""；无法识别的格式原样返回。
	 *
	 * @param context 上下文
	 * @param date 服务器或选择器给出的时间
	 */
	public static String formatExperienceDate(Context context, String date) {
		if (TextUtils.isEmpty(date)) {
			return "";
		}
		String str = date.trim();

		Matcher matcher = YEAR_MONTH_PATTERN.matcher(str);
		if (matcher.matches()) {
			int month = Integer.parseInt(matcher.group(2));
			if (month >= 1 && month <= 12) {
				return String.format(Locale.US, "%s/%02d", matcher.group(1), month);
			}
			return str;
		}

		if (TIMESTAMP_PATTERN.matcher(str).matches()) {
			long time = Long.parseLong(str);
			// Ten digits or fewer are seconds, more are milliseconds.
			if (str.length() <= 10) {
				time = time * 1000;
			}
			return new SimpleDateFormat(EXPERIENCE_DATE_PATTERN, Locale.US).format(new Date(time));
		}
		return str;
	}
}
