package com.ixdetec.android.ui.tools;

import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * 文本相关的小工具
 */
public class TextTools {

	/**
	 * name@host.domain: a local part of letters, digits and ._%+-, then a dot-separated host
	 * whose last label has at least two letters.
	 */
	private static final Pattern EMAIL_PATTERN = Pattern
			.compile("^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9](?:[A-Za-z0-9\\-]*[A-Za-z0-9])?(?:\\.[A-Za-z0-9](?:[A-Za-z0-9\\-]*[A-Za-z0-9])?)*\\.[A-Za-z]{2,}$");

	/**
	 * 判断是否是合法的邮箱地址，null和空串返回false
	 */
	public static boolean isEmail(String email) {
		if (TextUtils.isEmpty(email)) {
			return false;
		}
		return EMAIL_PATTERN.matcher(email).matches();
	}

	/**
	 * 将输入框的光标移到文字末尾
	 */
	public static void setEditTextEndSelection(EditText editText) {
		if (editText == null) {
			return;
		}
		Editable text = editText.getText();
		if (text != null) {
			Selection.setSelection(text, text.length());
		}
	}

	/**
	 * 取参数值，为null或空串时使用默认值
	 *
	 * @param value 参数值
	 * @param defaultValue 默认值
	 */
	public static String buildStringParams(String value, String defaultValue) {
		return TextUtils.isEmpty(value) ? defaultValue : value;
	}
}
