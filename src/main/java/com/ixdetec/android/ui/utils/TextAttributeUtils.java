/*
 * Colours the first case-insensitive match of keywords inside name, for highlighting search hits.
 */
package com.ixdetec.android.ui.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

/** 获取关键字信息 **/
public class TextAttributeUtils {

	public static SpannableString ChangeTextColorByKeyWords(String keywords,String name,int color) {
		SpannableString ss=null;
		// Returns null when either string is empty or no match is found. For keywords "ab" and
		// name "xAbc", the span covers indexes 1 to 3, colouring "Ab".
		if(TextUtils.isEmpty(name)||TextUtils.isEmpty(keywords)){
			return null;
		}else{
			String lowerName = name.toLowerCase();// 全部换为小写
			String lowerKeywords = keywords.toLowerCase();
			int index = lowerName.indexOf(lowerKeywords);
			if (index != -1) {
				ss = new SpannableString(name);
				ss.setSpan(new ForegroundColorSpan(color), index, index+ keywords.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
		}
		return ss;
	}

}
