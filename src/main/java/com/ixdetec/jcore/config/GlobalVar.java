/*
 * String keys under which update details and version values (forced, scalable and newest version,
 * APK download link and dictionary version) are stored and read.
 */
package com.ixdetec.jcore.config;

public class GlobalVar {
	
	public static final String KEY_UPDATE_INFO = "update_info";
	public static final String KEY_FORCE_VERSION = "force_version";
	public static final String KEY_SCALABLE_VERSION = "scalable_version";
	public static final String KEY_NEWEST_VERSION = "newest_version";
	public static final String KEY_APK_DNOWLOAD_URL = "apk_download_url";
	public static final String KEY_DICT_VERSION = "dict_version";
	
}
