/*
 * Loads bundled font assets on demand, caches them in static fields for the life of the process,
 * and applies a typeface to a TextView. init must receive a Context before getOswaldTypeface is
 * first called.
 */
package com.ixdetec.android.ui.tools;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class TypefaceUtils {

	private static final String FONT_REGULAR_CN = "fonts/roboto-medium.ttf";
	private static final String FONT_REGULAR = "fonts/roboto-regular.ttf";
	private static final String FONT_MEDIUM = "fonts/roboto-medium.ttf";
	private static Typeface mTypeface = null;
	public static Context mContext;
	private static Typeface mTypefaceBold = null;

	public static void init(Context context) {
		mContext = context;
	}

	/**
	 * Throws if init was never called. Otherwise the first call loads both assets, and every later
	 * call returns the same cached Typeface objects.
	 */
	public static Typeface getOswaldTypeface(boolean isBold) {
		if (mContext == null) {
			throw new RuntimeException("context is null, do init() in application!");
		}

		if (mTypeface == null) {
			mTypeface = Typeface.createFromAsset(mContext.getAssets(), FONT_REGULAR_CN);
		}
		
		if (mTypefaceBold == null) {
			mTypefaceBold = Typeface.createFromAsset(mContext.getAssets(),
					FONT_MEDIUM);
		}
		return isBold ? mTypefaceBold : mTypeface;
	}

	public static void setTextTypeface(TextView tv, Typeface t) {
		// A null TextView is ignored.
		if (tv != null) {
			tv.setTypeface(t);
		}
	}
}
