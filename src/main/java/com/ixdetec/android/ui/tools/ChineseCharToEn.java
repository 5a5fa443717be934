package com.ixdetec.android.ui.tools;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.Normalizer;

/**
 * 取姓名的索引字母（通讯录按字母分组、排序用）：
 * 英文名取首字母的大写；汉字取拼音首字母的大写；其它（数字、符号、空名字等）返回"#"。
 * <p>
 * 汉字的拼音首字母用GB2312区位码求得：一级汉字（16区到55区）按拼音排序，
 * 每个声母的第一个字的区位码就是该字母的起点，落在两个起点之间的字属于前一个字母。
 * 二级汉字按部首排序，无法这样求，也归入"#"。
 * <p>
 * 作为Contact的字段随它一起序列化，所以实现Serializable。
 */
public class ChineseCharToEn implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 无法取得字母时的索引 */
	private static final String OTHER = "#";

	/** 各字母第一个字的区位码（啊 芭 擦 搭 蛾 发 噶 哈 击 喀 垃 妈 拿 哦 啪 期 然 撒 塌 挖 昔 压 匝），I、U、V没有汉字 */
	private static final int[] SEC_POS_VALUES = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472, 3635,
			3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249 };

	/** 与SEC_POS_VALUES一一对应的字母 */
	private static final char[] FIRST_LETTERS = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q',
			'R', 'S', 'T', 'W', 'X', 'Y', 'Z' };

	/** 一级汉字结束后的第一个区位码（55区只有89个字） */
	private static final int SEC_POS_END = 5590;

	/**
	 * 取名字第一个字符的索引字母
	 *
	 * @param name 名字，可以为null
	 * @return "A"到"Z"中的一个，或者"#"
	 */
	public String getFirstLetter(String name) {
		if (name == null) {
			return OTHER;
		}
		String str = name.trim();
		if (str.length() == 0) {
			return OTHER;
		}
		char ch = str.charAt(0);

		if (ch < 0x80) {
			return latinLetter(ch);
		}
		// Accented Latin letters (É, ü, ...) take the letter they are based on.
		String decomposed = Normalizer.normalize(String.valueOf(ch), Normalizer.Form.NFD);
		if (decomposed.length() > 0 && decomposed.charAt(0) < 0x80) {
			return latinLetter(decomposed.charAt(0));
		}
		return chineseLetter(ch);
	}

	private String latinLetter(char ch) {
		if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')) {
			return String.valueOf(Character.toUpperCase(ch));
		}
		return OTHER;
	}

	private String chineseLetter(char ch) {
		byte[] bytes;
		try {
			bytes = String.valueOf(ch).getBytes("GB2312");
		} catch (UnsupportedEncodingException e) {
			return OTHER;
		}
		// A character GB2312 lacks is encoded as a single '?'.
		if (bytes.length != 2) {
			return OTHER;
		}
		// 区码、位码 = 字节值 - 0xA0
		int secPos = ((bytes[0] & 0xff) - 0xa0) * 100 + ((bytes[1] & 0xff) - 0xa0);
		if (secPos < SEC_POS_VALUES[0] || secPos >= SEC_POS_END) {
			return OTHER;
		}
		for (int i = SEC_POS_VALUES.length - 1; i >= 0; i--) {
			if (secPos >= SEC_POS_VALUES[i]) {
				return String.valueOf(FIRST_LETTERS[i]);
			}
		}
		return OTHER;
	}
}
