/*
 * Turns chat text containing face markers such as [!e01] into displayable text with inline images.
 * subString cuts the text into plain pieces and marker pieces. setExpressionTextView appends the
 * pieces to a TextView, and getExpressionCharSequenceList returns them as a list. Both look up
 * each marker by flag in ExpressionHelper's expression list, load the matching PNG from the assets
 * smiley folder, and wrap it in an ImageSpan. A marker with no matching flag stays plain text.
 * getClearFaceContent strips markers with a regex instead.
 */
package com.ixdetec.android.ui.activity._chat.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.ixdetec.android.ui.activity._chat.domain.Expression;
import com.ixdetec.jcore.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatFaceUtils {

	private static final String TAG = ChatFaceUtils.class.getSimpleName();

	/**
	 * Matches "[!", one or more word characters, then "]", so "hi[!e01]!" becomes "hi!" after
	 * stripping.
	 */
	private static final String CLEAR_FACE_PATTERN = "\\[\\!(\\w+)\\]";
	private static final Pattern sClearFacePattern = Pattern.compile(CLEAR_FACE_PATTERN);

	/**
	 * 负责解析字符串，处理表情
	 */
	public static void setExpressionTextView(Context context, String strContent,
			TextView textView ) {
		Logger.i(TAG, "setExpressionTextView strContent:"+strContent);
		// Clearing first keeps repeated calls from piling text onto the previous content.
		textView.setText("");
		if (strContent != null) {
			List<String> list = subString(strContent);

			for (int index = 0; index < list.size(); index++) {
				String strrel = list.get(index);
				Logger.i(TAG, "isExpMessage strrel:"+strrel);
				// Only pieces that start with "[!" and end with "]" are looked up; everything else
				// is appended unchanged.
				if (strrel!=null&&strrel.startsWith("[!")&&strrel.endsWith("]")) {
					boolean isSet = false;
					List<Expression> mList=ExpressionHelper.getFaceFileNameList().getExpList();
					for (int i = 0; i < mList.size(); i++) {
						// The loop does not stop at the first match, so each entry whose flag
						// equals the piece appends its own span.
						if (strrel.equals(mList.get(i).getFlag())) {
							Expression exp = mList.get(i);
							String faceid = mList.get(i).getFileName();
							// loadImageSync blocks the calling thread until the bitmap is loaded.
							Bitmap bitmap=ImageLoader.getInstance().loadImageSync("assets://smiley/"+faceid+".png");
							 ImageSpan span=new ImageSpan(context,bitmap);
							 // The span covers the flag text, so the underlying characters stay
							 // the marker string while the image is drawn over them.
							 SpannableString spannableText=new SpannableString(exp.getFlag());
							 spannableText.setSpan(span, 0, exp.getFlag().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							 Logger.i(TAG, "isExpMessage equal str:"+strrel+"   mList.get(i).getFlag():"+mList.get(i).getFlag()+"  spannableText:"+spannableText);
							 textView.append(spannableText);
							 isSet = true;
						}
					}
					if (!isSet) {
						textView.append(strrel);
					}
					
				} else {
					// 不是表情，正常显示即可
					textView.append(strrel);
				}
			}
		}
	}

	/**
	 * 分割字符串，表情标记 [!xxx] 单独成段
	 * 
	 * @param old
	 * @return 分割后的字符串列表
	 */
	private static List<String> subString(String old) {
		// Example: "ab[!e01]cd" splits on "[!" into "ab" and "e01]cd". The second piece gets "[!"
		// back and splits on "]" into "[!e01" and "cd", and "]" is restored. The result is "ab",
		// "[!e01]", "cd". An empty piece before a "]" becomes "]", other empty pieces are dropped.
		List<String> list = new ArrayList<String>();

		String[] strs = old.split("\\[!");
		for (int i = 0; i < strs.length; i++) {
			String str = strs[i];
			if (!TextUtils.isEmpty(str)) {
				// The check runs against the whole input, so "[!" is restored whenever "[!" plus
				// this piece appears anywhere in the original.
				if(old.contains("[!"+str)){
					str = "[!" + str;	
				}
			} else {
				continue;
			}

			// A limit of -1 keeps trailing empty strings, so "[!e01]" splits into "[!e01" and "",
			// and the last empty piece is skipped by the j check below.
			String[] ends = str.split("\\]", -1);
			for (int j = 0; j < ends.length; j++) {
				str = ends[j];
				if (!TextUtils.isEmpty(str)) {
					if(old.contains(str+"]")){
						str = str + "]";
					}
					list.add(str);
				} else if (j < ends.length - 1) {
					list.add("]");
				}
			}
		}
		return list;
	}

	/**功能描述：解析字符串，处理表情并返回CharSequence列表
	 * @param context
	 * @param strContent
	 * @return List<CharSequence>
	 */
	public static List<CharSequence> getExpressionCharSequenceList(Context context,
			String strContent) {

		List<CharSequence> csList = new ArrayList<CharSequence>();
		// Null input gives an empty list rather than an exception.
		if (strContent == null) {
			return csList;
		}
		List<String> list = subString(strContent);

		for (int index = 0; index < list.size(); index++) {
			String strrel = list.get(index);
			if (strrel!=null&&strrel.startsWith("[!")&&strrel.endsWith("]")) {
				boolean isSet = false;
				List<Expression> mList=ExpressionHelper.getFaceFileNameList().getExpList();
				for (int i = 0; i < mList.size(); i++) {
					if (strrel.equals(mList.get(i).getFlag())) {
						Expression exp = mList.get(i);
						String faceid = mList.get(i).getFileName();
						Bitmap bitmap=ImageLoader.getInstance().loadImageSync("assets://smiley/"+faceid+".png");
						 ImageSpan span=new ImageSpan(context,bitmap);
						 SpannableString spannableText=new SpannableString(exp.getFlag());
						 spannableText.setSpan(span, 0, exp.getFlag().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						 csList.add(spannableText);
						 isSet = true;
					}
				}
				// An unmatched marker such as "[!zzz]" is added as the plain string.
				if (!isSet) {
					csList.add(strrel);
				}
				
			} else {
				// 不是表情，原样加入
				csList.add(strrel);
			}
		}

		return csList;
	}
	
	/**功能描述：去除表情字串  [!e01]这类的
	 * @param content 
	 * @return String 返回去除所有表情后的内容
	 */
	public static String getClearFaceContent(String content){
		Matcher matcher = sClearFacePattern.matcher(content);
		return matcher.replaceAll("");
	}
	
}
