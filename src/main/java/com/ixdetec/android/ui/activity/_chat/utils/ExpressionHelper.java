package com.ixdetec.android.ui.activity._chat.utils;

import android.content.Context;

import com.ixdetec.android.ui.activity._chat.domain.Expression;
import com.ixdetec.android.ui.tools.TypefaceUtils;
import com.ixdetec.jcore.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The chat face list: one Expression for every picture the app ships in assets/smiley, in file
 * name order. The delete button picture (del_btn_nor.png) lives in the same folder but is not a
 * face. The list is read once from the AssetManager of the application context that App hands to
 * TypefaceUtils.init, and kept.
 */
public class ExpressionHelper {

	private static final String TAG = ExpressionHelper.class.getSimpleName();

	/** 表情图片所在的assets目录 */
	private static final String SMILEY_DIR = "smiley";
	private static final String SMILEY_SUFFIX = ".png";

	/** 删除按钮的图片，不是表情 */
	private static final String DELETE_BUTTON_NAME = "del_btn_nor";

	/** Names a [!name] flag can carry (ChatFaceUtils matches \w+). */
	private static final Pattern FACE_NAME_PATTERN = Pattern.compile("\\w+");

	private static ExpressionHelper sInstance;

	private final List<Expression> mExpList;

	private ExpressionHelper(List<Expression> expList) {
		mExpList = Collections.unmodifiableList(expList);
	}

	/**
	 * 取表情列表（首次调用时从assets/smiley读取）
	 */
	public static synchronized ExpressionHelper getFaceFileNameList() {
		if (sInstance != null) {
			return sInstance;
		}
		Context context = TypefaceUtils.mContext;
		if (context == null) {
			// Before the application is set up there is nothing to read from; not kept, so the
			// next call tries again.
			Logger.e(TAG, "getFaceFileNameList: no application context yet");
			return new ExpressionHelper(new ArrayList<Expression>());
		}
		sInstance = new ExpressionHelper(loadExpressions(context));
		return sInstance;
	}

	public List<Expression> getExpList() {
		return mExpList;
	}

	private static List<Expression> loadExpressions(Context context) {
		List<Expression> expList = new ArrayList<Expression>();
		String[] files = null;
		try {
			files = context.getAssets().list(SMILEY_DIR);
		} catch (IOException e) {
			Logger.e(TAG, "loadExpressions: can not list assets/" + SMILEY_DIR + ": " + e.getMessage());
		}
		if (files == null) {
			return expList;
		}
		Arrays.sort(files);
		for (String file : files) {
			if (!file.endsWith(SMILEY_SUFFIX)) {
				continue;
			}
			String name = file.substring(0, file.length() - SMILEY_SUFFIX.length());
			if (DELETE_BUTTON_NAME.equals(name) || !FACE_NAME_PATTERN.matcher(name).matches()) {
				continue;
			}
			Expression expression = new Expression();
			expression.setFileName(name);
			expression.setFlag("[!" + name + "]");
			expList.add(expression);
		}
		Logger.i(TAG, "loadExpressions size = " + expList.size());
		return expList;
	}
}
