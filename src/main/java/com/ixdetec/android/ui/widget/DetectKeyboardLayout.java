/*
 * Infers whether the soft keyboard is showing from how the layout's bottom edge moves between
 * layout passes. onLayout keeps the largest bottom seen so far and reports SHOW to the registered
 * listener when the bottom is above it, and HIDE when the bottom returns to it.
 * currentKyeBoardState filters out repeated reports of the same state.
 */
package com.ixdetec.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class DetectKeyboardLayout extends LinearLayout {
	private int mHeight;
	private boolean mHasInit;
	private boolean mHasKeybord;
	private OnKeyboardChangeListener mListener;

	public static final int KEYBOARD_STATE_INIT = 0;
	public static final int KEYBOARD_STATE_SHOW = 1;
	public static final int KEYBOARD_STATE_HIDE = 2;

	int currentKyeBoardState = KEYBOARD_STATE_INIT;

	public interface OnKeyboardChangeListener {
		public void onKeyBoardStateChange(int state);
	}

	public DetectKeyboardLayout(Context context) {
		super(context);
	}

	public DetectKeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DetectKeyboardLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnKeyboardStateListener(OnKeyboardChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// INIT is reported only on the very first layout, so a listener registered after that
		// never receives it.
		if (!mHasInit) {
			mHasInit = true;
			mHeight = b;
			if (mListener != null) {
				mListener.onKeyBoardStateChange(KEYBOARD_STATE_INIT);
			}
		} else {
			mHeight = mHeight < b ? b : mHeight;
		}
		// Example: a first pass with b=1920 reports INIT, a pass with b=1100 then reports SHOW
		// once, and b=1920 again reports HIDE. Further passes at the same height report nothing.
		if (mHasInit && mHeight > b) {
			mHasKeybord = true;
			if (mListener != null && currentKyeBoardState != KEYBOARD_STATE_SHOW) {
				mListener.onKeyBoardStateChange(KEYBOARD_STATE_SHOW);
				currentKyeBoardState = KEYBOARD_STATE_SHOW;
			}
		}
		if (mHasInit && mHasKeybord && mHeight == b) {
			mHasKeybord = false;
			if (mListener != null && currentKyeBoardState != KEYBOARD_STATE_HIDE) {
				mListener.onKeyBoardStateChange(KEYBOARD_STATE_HIDE);
				currentKyeBoardState = KEYBOARD_STATE_HIDE;
			}
		}
		super.onLayout(changed, l, t, r, b);
	}
}
