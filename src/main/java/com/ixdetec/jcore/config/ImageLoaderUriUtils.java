/*
 * Converts a local file path into a file URI string, with percent-escapes decoded back to plain
 * characters.
 */
package com.ixdetec.jcore.config;

import android.net.Uri;

import java.io.File;

public class ImageLoaderUriUtils {

	/**
	 * 获取本地文件的URI
	 * 
	 * @param strFile 文件路径
	 */
	public static String getUriFromLocalFile(String strFile) {
		return Uri.decode(Uri.fromFile(new File(strFile)).toString());
	}
}
