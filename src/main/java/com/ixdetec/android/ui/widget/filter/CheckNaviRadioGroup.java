/*
 * Horizontal row of equally weighted text tabs in which one tab at a time is shown checked.
 * setDatas rebuilds the tabs from the given labels and checks the first. A tap moves the checked
 * state to the tapped tab through the shared mSelectedCustomTextView and reports that tab's child
 * index to the OnEventListener. The inner CustomTextView switches its text colour and background
 * resource between a default pair and a selected pair.
 */
package com.ixdetec.android.ui.widget.filter;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.tools.UITools;
import com.ixdetec.android.ui.view.typefaceview.FontTextView;

/**
 * 用户开放播求tab
 * 
 */
public class CheckNaviRadioGroup extends LinearLayout implements
		View.OnClickListener {

	private String[] names = null;

	/**
	 * Currently checked tab. It is null before setDatas runs and after setDatas is called with no
	 * labels.
	 */
	private CustomTextView mSelectedCustomTextView;
	private OnEventListener mOnEventListener;

	public CheckNaviRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public CheckNaviRadioGroup(Context context) {
		super(context);
		initViews();
	}

	public CheckNaviRadioGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		setOrientation(HORIZONTAL);
		setPadding(0, UITools.XW(18), 0, UITools.XW(9));
	}

	/**
	 * Replaces every tab. With an empty array no child exists, so getChildAt(0) returns null and
	 * nothing is checked. The first tab is checked silently here, and the listener is not called.
	 */
	public void setDatas(String... names) {
		this.names = names;
		removeAllViews();
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp.setMargins(UITools.XW(10), 0, UITools.XW(10), 0);
		// The same params with weight 1 are used for every tab, so each tab gets an equal share of
		// the row's width.
		lp.weight = 1;
		for (int i = 0; i < names.length; i++) {
			CustomTextView customTextView = new CustomTextView(getContext());
			customTextView.setText(names[i]);

			customTextView.setOnClickListener(this);

			// setBkg runs after the constructor's setChecked(false), so setBkg is what applies the
			// default background. Before it runs, both resource ids are 0.
			customTextView.setBkg(R.drawable.shap_nav_left_def,
					R.drawable.shap_nav_left_select);
			addView(customTextView, lp);

		}
		mSelectedCustomTextView = (CustomTextView) getChildAt(0);
		if (mSelectedCustomTextView != null) {
			mSelectedCustomTextView.setChecked(true);
		}
	}

	public void setOnEventListener(OnEventListener l) {
		mOnEventListener = l;
	}

	@Override
	public void onClick(View v) {
		if (v instanceof CustomTextView) {
			// Tapping the tab that is already checked unchecks it and checks it again. It stays
			// selected, and the listener still fires with the same index.
			if (mSelectedCustomTextView != null) {
				mSelectedCustomTextView.setChecked(false);
			}
			mSelectedCustomTextView = (CustomTextView) v;
			mSelectedCustomTextView.setChecked(true);
			if (mOnEventListener != null) {
				// The index is the child position. It matches the position in names because only
				// tabs are added as children.
				mOnEventListener.onClick(indexOfChild(v));
			}
		}
	}

	public interface OnEventListener {
		public void onClick(int index);
	}

	/**
	 * 定制的文本选中按钮
	 * 
	 */
	private class CustomTextView extends FontTextView {

		private int defBkgR;
		private int selBkgR;

		public CustomTextView(Context context) {
			super(context);
			init();
		}

		private void init() {
			setGravity(Gravity.CENTER);
			setPadding(0, UITools.XH(5), 0, UITools.XH(5));
			setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(21));
			setChecked(false);
		}

		public void setBkg(int defR, int selR) {
			defBkgR = defR;
			selBkgR = selR;
			setBackgroundResource(defBkgR);
		}

		/**
		 * A checked tab gets the themed text colour and the selected background. An unchecked tab
		 * gets white text and the default background.
		 */
		public void setChecked(boolean flag) {
			if (flag) {
				setTextColor(getResources().getColor(
						R.color.actionbar_bg_color));
				setBackgroundResource(selBkgR);
			} else {
				setTextColor(Color.WHITE);
				setBackgroundResource(defBkgR);
			}
		}
	}
}
