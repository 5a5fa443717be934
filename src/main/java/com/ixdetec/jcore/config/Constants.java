/*
 * Groups the app's fixed settings into nested static holder classes by feature: config switches,
 * service and job limits, user input minimums, payment signs and colors, currency codes, portfolio
 * upload limits and chat paging. Callers read the fields directly, and the one enum lists
 * preference keys. Every field is final except the two payment colors, which are parsed from hex
 * strings when Helopay is first initialized.
 */
package com.ixdetec.jcore.config;

import android.graphics.Color;

public final class Constants {
	
	/**
	 * Config相关常量
	 */
	public static class Config {
		/**
		 * 是否需要从服务器获得服务器地址
		 */
		public static final boolean needLoadServerUrlFromServer = false;

		/**
		 * 是否上传Crash日志
		 */
		public static final boolean ENABLE_CRASH_UPLOAD = true;

		/**
		 * 是否使用指定字体
		 */
		public static final boolean ENABLE_SPECIFIC_FONT = true;

		/**
		 * 分页加载数据 每页数量
		 */
		public static final int ONE_PAGE_COUNT = 20;
	}

	/**
	 * 设置相关常量
	 */
	public enum PREFERENCE {
		MELINK_URL, SOCKET_URL,
	}

	/**
	 * Service相关的常量
	 */
	public static class Service {

		public static final String DEFAULT_HEADER_KEY = "dev-head-default";		
		
		public static final int MAX_MY_SERVICE_COUNT = 5;
	}

	/**
	 * User相关的常量
	 */
	public static class User {
		
		public static final int CATEGORY_MAX_COUNT = 3;

		/**
		 * Lower bound paired with CATEGORY_MAX_COUNT, giving a category count range of 1 to 3.
		 */
		public static final int CATEGORY_MIN_COUNT = 1;
		
		/**
		 * The minimum lengths of 0 for the user name, comment and email let a length check against
		 * them pass even for empty input; only the password has a real minimum, 6.
		 */
		public static final int MIN_USRE_NAME_LENGTH = 0;

		public static final int MIN_PWD_LENGTH = 6;

		public static final int MIN_COMMENT_LENGTH = 0;

		public static final int MIN_EMAIL_LENGTH = 0;
	}

	/**
	 * Job相关的常量
	 */
	public static class Job {

		public static final int MAX_MY_JOB_COUNT = 5;
	}

	/**
	 * helopay
	 */
	public static class Helopay {
		public static final String INCOME_PRE = "+";

		public static final String EXPENSE_PRE = "-";

		/**
		 * Not final and computed by Color.parseColor, which needs the Android framework at
		 * runtime, so loading Helopay outside Android fails.
		 */
		public static int INCOME_COLOR = Color.parseColor("#3dbe8a");
		
		public static int EXPENSE_COLOR = Color.parseColor("#f2675a");
	}

	/**
	 * 货币类型
	 */
	public static class MoneyType {
		/**
		 * The currency codes are chained, each one the previous plus one, giving 0, 1 and 2;
		 * inserting a code in the middle shifts every code after it.
		 */
		public static final int REN_MIN_BI = 0;

		public static final int DOLLAR = REN_MIN_BI + 1;

		public static final int RUBLE = DOLLAR + 1;
	}

	/**
	 * 相册功能相关信息
	 */
	public static class Portfolio {
		public static final int IMAGE_UPLOAD_MAX_USER = 3;
		public static final int IMAGE_UPLOAD_MAX_SERVICE = 5;
		public static final int IMAGE_UPLOAD_MAX_JOB = 1;
		
		public static final int VIDEO_REC_TIME_MAX = 12000;
		public static final int VIDEO_REC_TIME_MIN = 6000;
	}

	/**
	 * 聊天相关信息
	 */
	public static class Chat {
		public static final int ONE_PAGE_MESSAGE_COUNT = 15;
		/** 超过这个时间，显示聊天消息时间 */
		public static final long SHOW_TIME_LINE_SEPARATE_MIN = 1000 * 60 * 3;
		
		public static final int MIN_VIDEO_FILE_SIZE = 0;
		/**
		 * Worked value: 1024 × 1024 × 10 = 10,485,760, that is 10 MiB if counted in bytes;
		 * MIN_VIDEO_FILE_SIZE of 0 sets no real lower limit.
		 */
		public static final int MAX_VIDEO_FILE_SIZE = 1024 * 1024 * 10;
		public static final int MAX_VIDEO_PLAY_LENGTH = 8;
		
		/**
		 * A fixed label shown as is; despite its name it holds no placeholder for String.format.
		 */
		public static final String MORE_THAN_99_UNREAD_MSG_FORMAT = "99+";
	}
}
