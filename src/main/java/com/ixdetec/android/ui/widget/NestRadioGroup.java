package com.ixdetec.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose RadioButtons may sit inside nested layouts (a RadioGroup only sees its
 * direct children). Checking any of them, by a tap or by setChecked, unchecks all the others.
 */
public class NestRadioGroup extends LinearLayout {

	/**
	 * 当前选中的按钮，没有时为null
	 */
	private RadioButton mCheckedButton;

	/**
	 * 正在取消其他按钮时为true，避免连锁回调
	 */
	private boolean mProtectFromCheckedChange = false;

	private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (mProtectFromCheckedChange) {
				return;
			}
			if (isChecked) {
				mProtectFromCheckedChange = true;
				if (mCheckedButton != null && mCheckedButton != buttonView) {
					mCheckedButton.setChecked(false);
				}
				mProtectFromCheckedChange = false;
				mCheckedButton = (RadioButton) buttonView;
			} else if (mCheckedButton == buttonView) {
				mCheckedButton = null;
			}
		}
	};

	public NestRadioGroup(Context context) {
		super(context);
	}

	public NestRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children written in the layout are only complete here.
		trackRadioButtons(this);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		trackRadioButtons(child);
	}

	/**
	 * Joins every RadioButton in the subtree to the group. When several start checked, the last
	 * one found stays checked.
	 */
	private void trackRadioButtons(View view) {
		if (view instanceof RadioButton) {
			RadioButton button = (RadioButton) view;
			button.setOnCheckedChangeListener(mChildListener);
			if (button.isChecked()) {
				mChildListener.onCheckedChanged(button, true);
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				trackRadioButtons(group.getChildAt(i));
			}
		}
	}
}
