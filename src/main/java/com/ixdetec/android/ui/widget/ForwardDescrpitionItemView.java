/*
 * Builds a vertical form row in code: a title line, where the label takes the spare width and the
 * arrow from ForwardItemView sits at the right, above a value text of several lines. The label and
 * hint are read once at construction from the layout attributes through ForwardItemView.ATTRS, so
 * this row reads them in the same order as the single-line row. Afterwards only the value changes,
 * through setContent_text.
 */
package com.ixdetec.android.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.android.ui.tools.UITools;

/**
 * Tappable form row for a long text: a "label >" line with the value below it over several lines.
 * The label comes from android:text and the hint shown while the value is empty from
 * android:hint in the layout; the value is set with setContent_text.
 */
public class ForwardDescrpitionItemView extends LinearLayout {

	/**
	 * 内容最多显示的行数
	 */
	private static final int MAX_CONTENT_LINES = 5;

	private TextView mTxtTitle;
	private TextView mTxtContent;

	public ForwardDescrpitionItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(attrs);
	}

	public ForwardDescrpitionItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(attrs);
	}

	public ForwardDescrpitionItemView(Context context) {
		super(context);
		initViews(null);
	}

	private void initViews(AttributeSet attrs) {
		setOrientation(VERTICAL);
		setMinimumHeight(UITools.XH(80));
		// Padding given in the layout is kept.
		if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
			// The default applies only when left and right padding are both zero, and it then
			// replaces any top or bottom padding the layout set.
			setPadding(UITools.XW(20), UITools.XH(16), UITools.XW(20), UITools.XH(16));
		}

		CharSequence title = null;
		CharSequence hint = null;
		if (attrs != null) {
			// Index 0 is android:text and index 1 is android:hint, in the order of
			// ForwardItemView.ATTRS, and the array is recycled right after reading. With the
			// one-argument constructor attrs is null, so both stay null: no label and no hint.
			TypedArray a = getContext().obtainStyledAttributes(attrs, ForwardItemView.ATTRS);
			title = a.getText(0);
			hint = a.getText(1);
			a.recycle();
		}

		LinearLayout titleRow = new LinearLayout(getContext());
		titleRow.setOrientation(HORIZONTAL);
		titleRow.setGravity(Gravity.CENTER_VERTICAL);

		mTxtTitle = new TextView(getContext());
		mTxtTitle.setTextColor(0xFF333333);
		mTxtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(26));
		mTxtTitle.setSingleLine();
		mTxtTitle.setText(title);
		// Width 0 with weight 1 lets the label take all the width the arrow leaves, which keeps
		// the arrow at the right edge even for a short label.
		titleRow.addView(mTxtTitle, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		titleRow.addView(ForwardItemView.newArrowView(getContext()), ForwardItemView.newArrowParams());
		addView(titleRow, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mTxtContent = new TextView(getContext());
		mTxtContent.setTextColor(0xFF666666);
		mTxtContent.setHintTextColor(0xFFB3B3B3);
		mTxtContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(24));
		// A long description is cut after MAX_CONTENT_LINES lines with an ellipsis at the end, so
		// the row grows to at most five lines of text.
		mTxtContent.setMaxLines(MAX_CONTENT_LINES);
		mTxtContent.setEllipsize(TextUtils.TruncateAt.END);
		mTxtContent.setHint(hint);
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		contentParams.topMargin = UITools.XH(10);
		addView(mTxtContent, contentParams);
	}

	/**
	 * 设置下方显示的描述内容
	 */
	public void setContent_text(CharSequence text) {
		// A null or empty value leaves the text empty, so the hint from android:hint shows
		// instead.
		mTxtContent.setText(text);
	}
}
